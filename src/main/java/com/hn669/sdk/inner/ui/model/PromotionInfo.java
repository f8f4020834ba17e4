package com.hn669.sdk.inner.ui.model;

/**
 * 活动页通过 callDownloadDownUrl 传来的推广游戏信息；本版本不下载推广包，不读取其字段。
 */
public class PromotionInfo {
}

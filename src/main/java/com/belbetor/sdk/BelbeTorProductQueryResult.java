package com.belbetor.sdk;

/**
 * 商品查询结果，经 BelbeTorInitListener.onProductQueryResult 交给游戏
 */
public class BelbeTorProductQueryResult {
}

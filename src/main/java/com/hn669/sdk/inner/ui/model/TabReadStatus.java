package com.hn669.sdk.inner.ui.model;

/**
 * 网页通过 readCall 上报的标签未读状态：position 从1开始 (1 个人信息 ... 4 游戏礼包)，
 * readStatus 为 true 时显示该标签的小红点。
 */
public class TabReadStatus {

    private int position;

    private boolean readStatus;

    public int getPosition() {
        return position;
    }

    public boolean isReadStatus() {
        return readStatus;
    }
}

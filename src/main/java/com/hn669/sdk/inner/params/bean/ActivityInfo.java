/*
 * Read-only holder for one activity entry: four string fields with getters, no setters, and only
 * the default constructor.
 */
package com.hn669.sdk.inner.params.bean;

/**
 * 游戏活动：标题、图片、角标 (如"新")与详情页地址
 */
public class ActivityInfo {

    private String title;

    private String imageUrl;

    private String mark;

    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMark() {
        return mark;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}

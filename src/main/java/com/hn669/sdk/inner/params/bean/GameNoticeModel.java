/*
 * A parcelable notice entry, so a list of them can travel inside PopupConfig through intents. The
 * Parcel constructor, writeToParcel and CREATOR must agree on the field order.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后显示的一条游戏公告：标题、html 正文、客服按钮开关，以及跳往浮窗的页签与附带参数。
 */
public class GameNoticeModel implements Parcelable {

    private String title;

    private String content;

    /* 1：显示客服按钮 */
    private int kfbtSwitch;

    private String jumpToTab;

    private String extraField;

    private String articleId;

    /**
     * Reads the title, the content, the switch as an int, then three strings, matching
     * writeToParcel one for one. Reordering either side shifts every later field.
     */
    protected GameNoticeModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        kfbtSwitch = in.readInt();
        jumpToTab = in.readString();
        extraField = in.readString();
        articleId = in.readString();
    }

    /**
     * Lets createTypedArrayList and intent extras rebuild instances; PopupConfig uses it for its
     * notice list.
     */
    public static final Creator<GameNoticeModel> CREATOR = new Creator<GameNoticeModel>() {
        @Override
        public GameNoticeModel createFromParcel(Parcel in) {
            return new GameNoticeModel(in);
        }

        @Override
        public GameNoticeModel[] newArray(int size) {
            return new GameNoticeModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(kfbtSwitch);
        dest.writeString(jumpToTab);
        dest.writeString(extraField);
        dest.writeString(articleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the raw int. Only the value 1 shows the button, so callers compare against 1
     * themselves.
     */
    public int getKFBTSwitch() {
        return kfbtSwitch;
    }

    public String getJumpToTab() {
        return jumpToTab;
    }

    public String getExtraField() {
        return extraField;
    }

    public String getArticleId() {
        return articleId;
    }
}

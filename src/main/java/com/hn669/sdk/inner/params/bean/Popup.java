/*
 * A parcelable title and content pair, nested inside PopupConfig so it crosses screens within that
 * object's parcel.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后的通知弹框内容：标题与正文。
 */
public class Popup implements Parcelable {

    private String title;

    private String content;

    /**
     * Reads the title before the content, matching writeToParcel. The constructor is protected, so
     * other code outside the package rebuilds instances through CREATOR.
     */
    protected Popup(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<Popup> CREATOR = new Creator<Popup>() {
        @Override
        public Popup createFromParcel(Parcel in) {
            return new Popup(in);
        }

        @Override
        public Popup[] newArray(int size) {
            return new Popup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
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
}

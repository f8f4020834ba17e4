/*
 * A parcelable push message whose jump type string is turned into a WindowMessageType by
 * toMessageType. Setters let callers rewrite the jump type and the appended text before use.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 悬浮窗推送消息：content 显示在浮标上，点击后按 jumpType 打开扩展信息条的标签页
 * (appendString 附加到页面地址后)，jumpType 为 normal 时打开 jumpUrl。
 */
public class WindowMessage implements Parcelable {

    private String content;

    private String jumpType;

    private String jumpUrl;

    private String appendString;

    /**
     * No-arg constructor for building a message in code and then setting jumpType and
     * appendString.
     */
    public WindowMessage() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected WindowMessage(Parcel in) {
        content = in.readString();
        jumpType = in.readString();
        jumpUrl = in.readString();
        appendString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(jumpType);
        dest.writeString(jumpUrl);
        dest.writeString(appendString);
    }

    public static final Creator<WindowMessage> CREATOR = new Creator<WindowMessage>() {
        @Override
        public WindowMessage createFromParcel(Parcel in) {
            return new WindowMessage(in);
        }

        @Override
        public WindowMessage[] newArray(int size) {
            return new WindowMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * jumpType 不区分大小写；为空或未知时为 USER (个人信息)。
     */
    public WindowMessageType toMessageType() {
        // Scans the WindowMessageType values in declaration order and returns the first whose
        // value matches, ignoring case, so "Abc" and "abc" pick the same type.
        for (WindowMessageType type : WindowMessageType.values()) {
            // equalsIgnoreCase returns false for a null argument, so a null jumpType matches
            // nothing and falls through to the loop's end.
            if (type.getValue().equalsIgnoreCase(jumpType)) {
                return type;
            }
        }
        return WindowMessageType.USER;
    }

    public String getContent() {
        return content;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getAppendString() {
        return appendString;
    }

    public void setAppendString(String appendString) {
        this.appendString = appendString;
    }
}

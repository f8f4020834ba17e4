/*
 * An immutable login result that can be passed as a Parcel and turned into JSON text. It has no
 * getters, so callers read it through toString or the parcel.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 登录成功交给接入方的结果：用户id、登录票据与其有效期（秒）。toString 为其 json 文本，
 * 即登录回调的结果串。
 */
public class LoginInfo implements Parcelable {

    private String id;

    private String ticket;

    private long expires_in;

    public LoginInfo(String id, String ticket, long expires_in) {
        this.id = id;
        this.ticket = ticket;
        this.expires_in = expires_in;
    }

    protected LoginInfo(Parcel in) {
        id = in.readString();
        ticket = in.readString();
        expires_in = in.readLong();
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ticket);
        dest.writeLong(expires_in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Gson serializes the three fields under their own names, so the output keys are id,
        // ticket and expires_in. Renaming a field changes the string handed to the game.
        return new Gson().toJson(this);
    }
}

/*
 * Parcelable, read-only account data made of four strings. CREATOR rebuilds it from the parcel
 * that writeToParcel writes.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器下发的账号：用户id、账号、加密密码，第三方（游戏盒子）登录时另有登录码。
 */
public class SimpleUserInfo implements Parcelable {

    private String id;

    private String name;

    private String password;

    private String code;

    /**
     * Reads id, name, password and code in the same order writeToParcel writes them. A null string
     * is carried through as null by writeString and readString.
     */
    protected SimpleUserInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        password = in.readString();
        code = in.readString();
    }

    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel in) {
            return new SimpleUserInfo(in);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * There are getters only and no setters, so the four values stay as delivered.
     */
    public String getCode() {
        return code;
    }
}

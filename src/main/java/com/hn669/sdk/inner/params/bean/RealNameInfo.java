/*
 * Parcelable real-name status with derived checks. All three fields are ints, read and written in
 * the same order by the Parcel constructor and writeToParcel.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 当前用户的实名（防沉迷）信息，随登录结果下发：是否已实名、年龄、支付前是否必须实名。
 * toString 为其 json 文本，防沉迷查询原样交给游戏。
 */
public class RealNameInfo implements Parcelable {

    /* 1：已实名认证 */
    private int realNameStatus;

    private int age;

    /* 1：未实名时支付前须先实名认证 */
    private int payNeedRealName;

    protected RealNameInfo(Parcel in) {
        realNameStatus = in.readInt();
        age = in.readInt();
        payNeedRealName = in.readInt();
    }

    public static final Creator<RealNameInfo> CREATOR = new Creator<RealNameInfo>() {
        @Override
        public RealNameInfo createFromParcel(Parcel in) {
            return new RealNameInfo(in);
        }

        @Override
        public RealNameInfo[] newArray(int size) {
            return new RealNameInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realNameStatus);
        dest.writeInt(age);
        dest.writeInt(payNeedRealName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isRealNameCertified() {
        return realNameStatus == 1;
    }

    /**
     * True only when the user is not certified and payNeedRealName is 1. For example, status 1
     * gives false whatever the pay flag, and status 0 with flag 1 gives true.
     */
    public boolean isNeedRealNameCertifiesBeforePayment() {
        return !isRealNameCertified() && payNeedRealName == 1;
    }

    @Override
    public String toString() {
        // Gson writes the raw int fields, so the JSON holds realNameStatus, age and
        // payNeedRealName, not the derived booleans.
        return new Gson().toJson(this);
    }
}

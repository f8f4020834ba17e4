/*
 * A parcelable pair of user name and balance text. CREATOR rebuilds it from the two strings that
 * writeToParcel writes.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account a platform-coin purchase goes to and its balance; handed on to the history screen.
 */
public class PayChannelPlatCoin implements Parcelable {

    private String userName;

    /* 平台币余额 */
    private String currency;

    /**
     * This is the only constructor and it is protected, so code outside the package and subclasses
     * must go through CREATOR. It reads the name, then the balance, in the order writeToParcel
     * writes them.
     */
    protected PayChannelPlatCoin(Parcel in) {
        userName = in.readString();
        currency = in.readString();
    }

    public static final Creator<PayChannelPlatCoin> CREATOR = new Creator<PayChannelPlatCoin>() {
        @Override
        public PayChannelPlatCoin createFromParcel(Parcel in) {
            return new PayChannelPlatCoin(in);
        }

        @Override
        public PayChannelPlatCoin[] newArray(int size) {
            return new PayChannelPlatCoin[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The balance is a string, not a number, so it is passed on as text.
     */
    public String getCurrency() {
        return currency;
    }
}

/*
 * A mutable, parcelable order description. A caller fills it through the no-arg constructor and
 * setters, and then it moves between screens as a Parcel. The Parcel constructor and writeToParcel
 * keep one fixed field order, and CREATOR rebuilds the object on the receiving side.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the game pays for: the caller's order id, the product and its price in yuan. Travels in the
 * "goods" extra of the payment and platform-coin intents.
 */
public class Goods implements Parcelable {

    /* 游戏方（平台）订单号 */
    private String orderId;

    private String goodsId;

    private String goodsName;

    private String goodsDesc;

    /* 价格，单位元 */
    private float goodsPrice;

    /* 透传参数 */
    private String extension;

    /**
     * Needed because the Parcel constructor is protected; callers start with an empty object and
     * fill it with setters.
     */
    public Goods() {
    }

    protected Goods(Parcel in) {
        orderId = in.readString();
        goodsId = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        // Read as a float in the fifth slot, the same type and position that writeToParcel uses.
        // Writing a double instead would misalign the extension string after it.
        goodsPrice = in.readFloat();
        extension = in.readString();
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: four strings, a float, then the extension
        // string.
        dest.writeString(orderId);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeFloat(goodsPrice);
        dest.writeString(extension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    /**
     * Stores the value as given, with no check against zero or negative prices.
     */
    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

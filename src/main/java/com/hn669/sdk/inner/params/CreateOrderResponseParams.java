/*
 * Reply shape for order creation; its data is Parcelable so that it can be put into an Intent or
 * Bundle. The three strings go in one fixed order, orderId, pay_info, type, in both writeToParcel
 * and the Parcel constructor, so a new field must be added at the same position in both.
 */
package com.hn669.sdk.inner.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of createOrder and createPlatformOrder: the channel's order id and what pays it.
 */
public class CreateOrderResponseParams extends ResponseParams {

    private CreateOrderResponseData data;

    public CreateOrderResponseData getData() {
        return data;
    }

    /**
     * pay_info is the pay URL (H5 page, browser or app scheme); handed on to the H5 pay screen.
     */
    public static class CreateOrderResponseData implements Parcelable {

        private String orderId;

        private String pay_info;

        private String type;

        /**
         * Must read in the order they were written; a mismatch puts each value into the wrong
         * field without any error.
         */
        protected CreateOrderResponseData(Parcel in) {
            orderId = in.readString();
            pay_info = in.readString();
            type = in.readString();
        }

        /**
         * Android rebuilds the object through this public static CREATOR field; renaming or
         * removing it breaks unparceling.
         */
        public static final Creator<CreateOrderResponseData> CREATOR = new Creator<CreateOrderResponseData>() {
            @Override
            public CreateOrderResponseData createFromParcel(Parcel in) {
                return new CreateOrderResponseData(in);
            }

            @Override
            public CreateOrderResponseData[] newArray(int size) {
                return new CreateOrderResponseData[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderId);
            dest.writeString(pay_info);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getPay_info() {
            return pay_info;
        }

        public String getType() {
            return type;
        }
    }
}

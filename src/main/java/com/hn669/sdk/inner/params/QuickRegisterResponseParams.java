/*
 * Models the quick-register reply. The outer class holds the data object, and the nested data
 * class implements Parcelable so it can be put into an intent or bundle. The Parcel constructor
 * and writeToParcel must touch the same fields in the same order with matching types, and CREATOR
 * rebuilds instances from that stream.
 */
package com.hn669.sdk.inner.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.RealNameInfo;

import java.util.ArrayList;

/**
 * 一键注册（quickRegister）的返回：服务器生成的账号与密码、用户id、登录票据与有效期、弹框配置与实名信息。
 * 数据随账号显示界面的参数传递，关闭该界面后才继续登录流程。
 */
public class QuickRegisterResponseParams extends ResponseParams {

    private QuickRegisterResponseData data;

    public QuickRegisterResponseData getData() {
        return data;
    }

    public static class QuickRegisterResponseData implements Parcelable {

        private String id;

        private String name;

        private String password;

        private String ticket;

        private long expires_in;

        private PopupConfig popupConfig;

        private ArrayList<PopupConfig> popupConfigs;

        private RealNameInfo realNameInfo;

        /**
         * Reads fields in exactly the order writeToParcel writes them: four strings, a long, a
         * parcelable, a typed list, then a parcelable. A new field must go at the same position on
         * both sides, or every later field is read from the wrong bytes.
         */
        protected QuickRegisterResponseData(Parcel in) {
            id = in.readString();
            name = in.readString();
            password = in.readString();
            ticket = in.readString();
            expires_in = in.readLong();
            popupConfig = in.readParcelable(PopupConfig.class.getClassLoader());
            // createTypedArrayList gives null when a null list was written, so getPopupConfigs may
            // return null after a round trip.
            popupConfigs = in.createTypedArrayList(PopupConfig.CREATOR);
            realNameInfo = in.readParcelable(RealNameInfo.class.getClassLoader());
        }

        public static final Creator<QuickRegisterResponseData> CREATOR = new Creator<QuickRegisterResponseData>() {
            @Override
            public QuickRegisterResponseData createFromParcel(Parcel in) {
                return new QuickRegisterResponseData(in);
            }

            @Override
            public QuickRegisterResponseData[] newArray(int size) {
                return new QuickRegisterResponseData[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(password);
            dest.writeString(ticket);
            dest.writeLong(expires_in);
            // writeParcelable records the class name, which is why the reading side passes the
            // class loaders of PopupConfig and RealNameInfo.
            dest.writeParcelable(popupConfig, flags);
            dest.writeTypedList(popupConfigs);
            dest.writeParcelable(realNameInfo, flags);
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

        public String getTicket() {
            return ticket;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public PopupConfig getPopupConfig() {
            return popupConfig;
        }

        public ArrayList<PopupConfig> getPopupConfigs() {
            return popupConfigs;
        }

        public RealNameInfo getRealNameInfo() {
            return realNameInfo;
        }
    }
}

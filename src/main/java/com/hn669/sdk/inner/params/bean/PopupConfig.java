/*
 * Parcelable popup settings. The int flags are stored raw and exposed as booleans that are true
 * only for the value 1, alongside nested Popup and GameNoticeModel parcelables. The Parcel
 * constructor and writeToParcel share one field order, and the nested objects are written with
 * their own writers inside this parcel.
 */
package com.hn669.sdk.inner.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 登录后的弹框配置：通知、绑定手机、实名认证各自是否弹出（1 弹出，2 不弹），实名弹框可否关闭，
 * 定时提醒的间隔（intervalUnit 为 "s" 时按秒，否则按分钟），游戏公告列表与公告样式。
 * 随登录结果下发，也经 intent 交给定时提醒与实名界面。
 */
public class PopupConfig implements Parcelable {

    /**
     * A raw flag. isNoticePopup turns it into true only for 1, so 2, 0 or any other value means no
     * popup.
     */
    private int noticePopup;

    /* 通知弹框内容 */
    private Popup notice;

    private int phonePopup;

    private int idcardPopup;

    private int idcardPopupCloseEnable;

    private int intervalTimes;

    private String intervalUnit;

    private ArrayList<GameNoticeModel> gameNoticeList;

    private int noticeUIType;

    public PopupConfig() {
    }

    /**
     * Reads in writeToParcel order: an int, a Popup, four ints, a string, the notice list, then an
     * int. Changing one side without the other misreads every later field.
     */
    protected PopupConfig(Parcel in) {
        noticePopup = in.readInt();
        notice = in.readParcelable(Popup.class.getClassLoader());
        phonePopup = in.readInt();
        idcardPopup = in.readInt();
        idcardPopupCloseEnable = in.readInt();
        intervalTimes = in.readInt();
        intervalUnit = in.readString();
        // Null when a null list was written, so getGameNoticeList can return null after a round
        // trip.
        gameNoticeList = in.createTypedArrayList(GameNoticeModel.CREATOR);
        noticeUIType = in.readInt();
    }

    public static final Creator<PopupConfig> CREATOR = new Creator<PopupConfig>() {
        @Override
        public PopupConfig createFromParcel(Parcel in) {
            return new PopupConfig(in);
        }

        @Override
        public PopupConfig[] newArray(int size) {
            return new PopupConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticePopup);
        dest.writeParcelable(notice, flags);
        dest.writeInt(phonePopup);
        dest.writeInt(idcardPopup);
        dest.writeInt(idcardPopupCloseEnable);
        dest.writeInt(intervalTimes);
        dest.writeString(intervalUnit);
        dest.writeTypedList(gameNoticeList);
        dest.writeInt(noticeUIType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isNoticePopup() {
        return noticePopup == 1;
    }

    /**
     * The setters take the raw int, so pass 1 to turn a popup on; any other value, such as 2,
     * turns it off.
     */
    public void setNoticePopup(int noticePopup) {
        this.noticePopup = noticePopup;
    }

    public Popup getNoticePopup() {
        return notice;
    }

    public boolean isPhonePopup() {
        return phonePopup == 1;
    }

    public void setPhonePopup(int phonePopup) {
        this.phonePopup = phonePopup;
    }

    public boolean isIdcardPopup() {
        return idcardPopup == 1;
    }

    public void setIdcardPopup(int idcardPopup) {
        this.idcardPopup = idcardPopup;
    }

    public boolean isIdcardPopupCloseEnable() {
        return idcardPopupCloseEnable == 1;
    }

    public void setIdcardPopupCloseEnable(int idcardPopupCloseEnable) {
        this.idcardPopupCloseEnable = idcardPopupCloseEnable;
    }

    public int getIntervalTimes() {
        return intervalTimes;
    }

    public String getIntervalUnit() {
        return intervalUnit;
    }

    public ArrayList<GameNoticeModel> getGameNoticeList() {
        return gameNoticeList;
    }

    /**
     * Stores the list reference, not a copy, so later changes to the passed list show through
     * here.
     */
    public void setGameNoticeList(ArrayList<GameNoticeModel> gameNoticeList) {
        this.gameNoticeList = gameNoticeList;
    }

    public int getNoticeUIType() {
        return noticeUIType;
    }
}

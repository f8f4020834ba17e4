/*
 * Holds a list of page URLs and a selected index, filled from JSON through Gson's serialized names
 * and passed between Android components as a Parcelable. getCurrentPageUrl resolves the stored
 * index through getPageUrl, which never indexes outside the list and falls back to DEFAULT_URL
 * when the list is null or empty.
 */
package com.hn669.sdk.inner.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityPageInfo implements Parcelable {

    public static final String DEFAULT_URL = "https://www.gamecenter.example";

    /**
     * Not bounds-checked when set; getPageUrl clamps it each time a URL is read.
     */
    @SerializedName("key")
    private int currentUrlIndex;

    @SerializedName("show_url_list")
    private List<String> activityPageUrlList;

    public ActivityPageInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (int, then string list);
     * changing the order on one side only corrupts the restored object.
     */
    protected ActivityPageInfo(Parcel in) {
        currentUrlIndex = in.readInt();
        activityPageUrlList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentUrlIndex);
        dest.writeStringList(activityPageUrlList);
    }

    public static final Creator<ActivityPageInfo> CREATOR = new Creator<ActivityPageInfo>() {
        @Override
        public ActivityPageInfo createFromParcel(Parcel in) {
            return new ActivityPageInfo(in);
        }

        @Override
        public ActivityPageInfo[] newArray(int size) {
            return new ActivityPageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getActivityPageUrlList() {
        return activityPageUrlList;
    }

    public String getCurrentPageUrl() {
        return getPageUrl(currentUrlIndex);
    }

    public int getCurrentUrlIndex() {
        return currentUrlIndex;
    }

    public String getPageUrl(int index) {
        if (activityPageUrlList == null || activityPageUrlList.isEmpty()) {
            return DEFAULT_URL;
        }
        // clamp the index into the list's bounds
        index = Math.max(Math.min(index, activityPageUrlList.size() - 1), 0);
        // With three URLs, index 5 becomes min(5, 2) = 2 and index -1 becomes max(-1, 0) = 0, so
        // the last or first URL is returned instead of an exception.
        return activityPageUrlList.get(index);
    }

    public void setActivityPageUrlList(List<String> activityPageUrlList) {
        this.activityPageUrlList = activityPageUrlList;
    }

    public void setCurrentUrlIndex(int currentUrlIndex) {
        this.currentUrlIndex = currentUrlIndex;
    }

    /**
     * Reports zero for a null list, so callers can check the size without a null test.
     */
    public int urlSize() {
        return activityPageUrlList != null ? activityPageUrlList.size() : 0;
    }

}

/*
 * Reply shape with a list of ActivityInfo under data; Gson leaves data or the list null when the
 * reply lacks them.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.ActivityInfo;

import java.util.List;

/**
 * 当前用户可见的游戏活动（/activity）
 */
public class ActivityResponseParams extends ResponseParams {

    private ActivityResponseData data;

    public ActivityResponseData getData() {
        return data;
    }

    public static class ActivityResponseData {

        private List<ActivityInfo> activityInfos;

        public List<ActivityInfo> getActivityInfos() {
            return activityInfos;
        }

        /**
         * True for both a missing list and an empty one, so callers need no null check on
         * getActivityInfos before testing.
         */
        public boolean isEmpty() {
            return activityInfos == null || activityInfos.isEmpty();
        }
    }
}

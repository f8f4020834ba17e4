/*
 * Wraps the /pushInfo reply. The outer class only exposes the nested data, whose list of window
 * messages can be read directly or tested for emptiness in one call.
 */
package com.hn669.sdk.inner.params;

import com.hn669.sdk.inner.params.bean.WindowMessage;

import java.util.ArrayList;

/**
 * 悬浮窗推送消息（/pushInfo）
 */
public class PushInfoResponseParams extends ResponseParams {

    private PushInfoResponseData data;

    public PushInfoResponseData getData() {
        return data;
    }

    public static class PushInfoResponseData {

        private ArrayList<WindowMessage> windowMessages;

        public ArrayList<WindowMessage> getWindowMessages() {
            return windowMessages;
        }

        /**
         * True when the list field is null and also when it has no entries, so callers do not need
         * a separate null check.
         */
        public boolean isEmpty() {
            return windowMessages == null || windowMessages.isEmpty();
        }
    }
}

/*
 * A horizontal LinearLayout holding a ball icon and a message text, only one of which is visible
 * at a time. setWindowMessageData swaps in the message and schedules mHideMessageTask. hideMessage
 * swaps the ball back, either from that task or from a click. Each swap is reported through
 * onWindowBallVisibleChanged, and the mMessage field is the single record of which side is
 * showing.
 */
package com.hn669.sdk.inner.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.utils.ResUtils;

/**
 * 悬浮窗视图：平时显示浮标，收到推送消息时浮标换成消息条，
 * 点击消息条或显示5秒后 (未取消自动隐藏时) 换回浮标。
 * 点击由本视图自己处理，FloatWindowManager 的触摸监听才能先拿到拖动事件。
 */
public class FloatWindowView extends LinearLayout implements View.OnClickListener {

    public interface OnFloatWindowClickListener {

        void onWindowClick(View view);

        void onWindowMessageClick(View view, WindowMessage message);

        /**
         * 浮标与消息条互换时回调，isVisible 为浮标是否显示
         */
        void onWindowBallVisibleChanged(boolean isVisible);
    }

    /**
     * Messages stay up for 5 seconds unless auto-hide is cancelled.
     */
    private static final long MESSAGE_SHOW_MILLIS = 5000;

    private final ImageView mBallView;

    private final TextView mMessageView;

    private WindowMessage mMessage;

    /**
     * When true, no hide is scheduled, and a message stays until clicked. Changing it affects only
     * later messages; a hide already scheduled still runs.
     */
    private boolean isCancelAutoHide = false;

    private OnFloatWindowClickListener mListener;

    /**
     * A single Runnable is reused so removeCallbacks can cancel the pending hide before a new one
     * is posted.
     */
    private final Runnable mHideMessageTask = new Runnable() {
        @Override
        public void run() {
            hideMessage();
        }
    };

    public FloatWindowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        inflate(context, ResUtils.getLayoutIdentifier(context, "inner_customview_float_window"), this);
        mBallView = (ImageView) findViewById(ResUtils.getViewIdentifier(context, "customview_float_window_icon"));
        mMessageView = (TextView) findViewById(ResUtils.getViewIdentifier(context, "customview_float_window_message"));
        setOnClickListener(this);
        // Starts with the full ball icon at full opacity.
        setImageResource();
    }

    private void setBallImage(String name) {
        mBallView.setImageResource(ResUtils.getDrawableIdentifier(getContext(), name));
    }

    /**
     * 完整浮标，取消半透明
     */
    public void setImageResource() {
        setBallImage("wan_icon_float_window");
        setAlpha(1f);
    }

    /**
     * The edge icons leave alpha as it is; setImageResource is the call that restores full
     * opacity.
     */
    public void setLeftImageResource() {
        setBallImage("wan_icon_float_window_left");
    }

    public void setRightImageResource() {
        setBallImage("wan_icon_float_window_right");
    }

    /**
     * 显示消息条时不支持拖动，触摸直接作为点击
     */
    public boolean isSupportGesture() {
        return mMessage == null;
    }

    /**
     * 内容靠向所停靠的屏幕边缘
     */
    public void setWindowGravity(int gravity) {
        setGravity(Gravity.CENTER_VERTICAL | gravity);
    }

    public void setOnFloatWindowClickListener(OnFloatWindowClickListener listener) {
        mListener = listener;
    }

    public void setCancelAutoHide(boolean cancelAutoHide) {
        isCancelAutoHide = cancelAutoHide;
    }

    public void setWindowMessageData(WindowMessage message) {
        // Read before mMessage is overwritten, so the listener hears only the ball-to-message
        // change. A second message while one is showing just replaces the text.
        final boolean ballWasVisible = mMessage == null;
        mMessage = message;
        mMessageView.setText(message.getContent());
        mMessageView.setVisibility(VISIBLE);
        mBallView.setVisibility(GONE);
        setAlpha(1f);
        if (ballWasVisible && mListener != null) {
            mListener.onWindowBallVisibleChanged(false);
        }
        // Each message restarts the timer. A message at 0 s and another at 3 s hide together at 8
        // s.
        removeCallbacks(mHideMessageTask);
        if (!isCancelAutoHide) {
            postDelayed(mHideMessageTask, MESSAGE_SHOW_MILLIS);
        }
    }

    private void hideMessage() {
        removeCallbacks(mHideMessageTask);
        // Returns early when no message is shown, so a timer firing after a click cannot report
        // the ball change twice.
        if (mMessage == null) {
            return;
        }
        mMessage = null;
        mMessageView.setVisibility(GONE);
        mBallView.setVisibility(VISIBLE);
        // 窗口已移除时不能再更新其位置
        if (mListener != null && isAttachedToWindow()) {
            mListener.onWindowBallVisibleChanged(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Copied before hideMessage clears mMessage, so the listener receives the message that was
        // on screen.
        final WindowMessage message = mMessage;
        if (message != null) {
            hideMessage();
            mListener.onWindowMessageClick(this, message);
        } else {
            mListener.onWindowClick(this);
        }
    }
}

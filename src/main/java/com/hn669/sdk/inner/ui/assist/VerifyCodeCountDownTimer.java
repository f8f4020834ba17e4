/*
 * Counts down 60 seconds in one-second ticks on a verification-code button. The first tick
 * disables the button and greys its background, each tick shows the seconds left, and onFinish
 * restores it.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.hn669.sdk.inner.utils.ResUtils;

public final class VerifyCodeCountDownTimer extends CountDownTimer {
    
    /**
     * 60,000 ms in total, with a tick every 1,000 ms.
     */
    private static final long MILLIS_FUTURE = 60 * 1000L;
    
    private static final long COUNT_DOWN_INTERVAL = 1 * 1000L;
    
    private final Button countDownView;
    private final Context context;

    public VerifyCodeCountDownTimer(Button view) {
        super(MILLIS_FUTURE, COUNT_DOWN_INTERVAL);
        this.countDownView = view;
        this.context = countDownView.getContext();
    }

    @Override
    public void onFinish() {
        if(!countDownView.isClickable()) {
            countDownView.setClickable(true);
            countDownView.setBackgroundResource(ResUtils.getDrawableIdentifier(context, "wan_shape_forget_bg"));
        }
        countDownView.setText(ResUtils.getStringIdentifier(context, "hnssn_get_captcha"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The clickable state acts as a flag, so the grey background is applied only once per
        // countdown.
        if(countDownView.isClickable()) {
            countDownView.setClickable(false);
            countDownView.setBackgroundResource(ResUtils.getDrawableIdentifier(context, "wan_selector_button_bg_code_gray"));
        }
        // Integer division truncates, so 59,980 ms left shows as 59.
        countDownView.setText(countDownView.getContext().getString(ResUtils.getStringIdentifier(context, "hnssn_hint_surplus"), 
                millisUntilFinished / 1000));
    }
}

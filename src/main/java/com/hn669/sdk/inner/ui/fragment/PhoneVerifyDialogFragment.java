/*
 * Provides the verification-code base for dialog fragments. It passes code requests to a host
 * activity that implements OnRequestVerifyCodeListener, writes a code received through
 * onCallbackVerifyCode into the subclass's edit text, and drives a countdown on the subclass's
 * send button. The timer is created on first start, reused while held, and cancelled and cleared
 * by onCancelCountDownTimer, which onStop also calls.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.assist.OnPhoneVerifyCodeListener;
import com.hn669.sdk.inner.ui.assist.OnRequestVerifyCodeListener;
import com.hn669.sdk.inner.ui.assist.VerifyCodeCountDownTimer;

/**
 * <b>手机验证基类</b>
 * <p>
 * 处理请求验证码逻辑，注册手机验证码
 */
public abstract class PhoneVerifyDialogFragment extends BaseDialogFragment implements OnPhoneVerifyCodeListener {

    private VerifyCodeCountDownTimer mCountDownTimer;

    private OnRequestVerifyCodeListener getOnRequestVerifyCodeListener() {
        // isNullContext is checked before the activity is read; when it reports no context, null
        // is returned and requestVerifyCode drops the request.
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnRequestVerifyCodeListener) {
                return (OnRequestVerifyCodeListener) activity;
            }
        }
        return null;
    }

    /**
     * 获取验证码编辑框
     *
     * @return 验证码编辑框
     */
    protected abstract EditText getEditorVerifyCodeView();

    /**
     * 获取发送验证码Button
     *
     * @return 发送验证码Button
     */
    protected abstract Button getSendVerifyCodeView();

    /**
     * 请求服务器验证码
     *
     * @param userCellphone 用户手机号
     * @param type          验证码类型
     */
    protected void requestVerifyCode(String userCellphone, VerifyType type) {
        OnRequestVerifyCodeListener listener = getOnRequestVerifyCodeListener();
        if (listener != null) {
            listener.doRequestPhoneVerifyCode(userCellphone, type);
        }
    }

    @Override
    public void onCallbackVerifyCode(String verifyCode) {
        getEditorVerifyCodeView().setText(verifyCode);
    }

    @Override
    public void onCancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        Button sendButton = getSendVerifyCodeView();
        // The label is only restored when the button was made unclickable, i.e. after a countdown
        // started; otherwise the current text is left alone.
        if (!sendButton.isClickable()) {
            sendButton.setClickable(true);
            sendButton.setText(getStringIdentifier("hnssn_get_captcha"));
        }
    }

    @Override
    public void onStartCountDownTimer() {
        Button sendButton = getSendVerifyCodeView();
        if (sendButton.isClickable()) {
            sendButton.setClickable(false);
        }

        // The timer is bound to the send button when constructed and kept across starts until a
        // cancel clears it.
        if (mCountDownTimer == null) {
            mCountDownTimer = new VerifyCodeCountDownTimer(sendButton);
        }
        mCountDownTimer.start();
    }

    @Override
    public void onStop() {
        // Stopping the dialog cancels the countdown and makes the send button clickable again.
        super.onStop();
        //取消倒计时
        onCancelCountDownTimer();
    }
}

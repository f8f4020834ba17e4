/*
 * Serves as the verification-code base for ordinary fragments such as PhoneLoginFragment.
 * requestVerifyCode forwards a phone number and VerifyType to the host activity when it implements
 * OnRequestVerifyCodeListener. The host then drives this class through OnPhoneVerifyCodeListener:
 * onCallbackVerifyCode fills the subclass's code field, and onStartCountDownTimer and
 * onCancelCountDownTimer lock and unlock the subclass's send button. A single timer field is
 * shared by start and cancel, and onStop always cancels it.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.ui.assist.OnPhoneVerifyCodeListener;
import com.hn669.sdk.inner.ui.assist.OnRequestVerifyCodeListener;
import com.hn669.sdk.inner.ui.assist.VerifyCodeCountDownTimer;
import com.hn669.sdk.inner.utils.ResUtils;

/**
 * <b>PhoneVerifyFragment class</b>
 * <p>
 * 获取手机验证码基类，负责请求验证码及倒计时的开启与取消
 */
public abstract class PhoneVerifyFragment extends Fragment implements OnPhoneVerifyCodeListener {

    private VerifyCodeCountDownTimer mCountDownTimer;

    /**
     * 获取请求验证码的监听接口
     *
     * @return 宿主Activity实现的监听接口，没有则为null
     */
    private OnRequestVerifyCodeListener getOnRequestVerifyCodeListener() {
        // Returns null when the host does not implement the listener, and requestVerifyCode then
        // sends nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof OnRequestVerifyCodeListener) {
            return (OnRequestVerifyCodeListener) activity;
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

        // Setting the text fires any TextWatcher on the field; in PhoneLoginFragment that
        // re-enables the login button once a phone number is present.
        getEditorVerifyCodeView().setText(verifyCode);
    }


    @Override
    public void onCancelCountDownTimer() {
        // The timer is nulled after cancel, so the next start builds a fresh one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        Button sendButton = getSendVerifyCodeView();
        if (!sendButton.isClickable()) {
            sendButton.setClickable(true);
            // The label comes from the "hnssn_get_captcha" string resource; this runs only if the
            // button had been made unclickable.
            sendButton.setText(ResUtils.getStringIdentifier(getActivity(), "hnssn_get_captcha"));
        }
    }

    @Override
    public void onStartCountDownTimer() {
        Button sendButton = getSendVerifyCodeView();
        if (sendButton.isClickable()) {
            sendButton.setClickable(false);
        }

        // Repeated starts reuse the existing timer instead of creating another one on the same
        // button.
        if (mCountDownTimer == null) {
            mCountDownTimer = new VerifyCodeCountDownTimer(sendButton);
        }
        mCountDownTimer.start();
    }

    @Override
    public void onStop() {
        // Ensures the send button is unlocked whenever the fragment stops mid-countdown.
        super.onStop();
        //取消倒计时
        onCancelCountDownTimer();
    }
}

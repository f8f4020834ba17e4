/*
 * Shows the first stored account and, after a 3.5-second delay, logs in with its stored encrypted
 * password through the host activity. The handler is built in onAttach, the account read in
 * onCreate, and the delayed message queued in each onStart. That message triggers login only while
 * the fragment is resumed. The switch button, or a stored account without an encrypted password,
 * cancels the pending login and asks the host to finish through doFinishActivity.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

import java.util.List;

public class AutoLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener, Handler.Callback {

    /**
     * Only message type the handler acts on; it marks the pending auto-login.
     */
    private static final int AUTO_LOGIN_MESSAGE_WHAT = 0;

    private Handler mAutoLoginHandler;
    /**
     * First stored record, read in onCreate; null when none is stored.
     */
    private AccountInfo mAutoLoginAccountInfo;


    public final static AutoLoginDialogFragment newInstance() {
        return new AutoLoginDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach precedes create, so the handler already exists when onCreate may call
        // switchAccount.
        mAutoLoginHandler = new Handler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_fragment_auto_login"));
        TextView autoAccountText = (TextView) rootView.findViewById(getViewIdentifier("fragment_auto_login_account_text"));
        // Without a record the account line keeps its layout text; otherwise the formatted string
        // receives the username.
        if (mAutoLoginAccountInfo != null) {
            autoAccountText.setText(getString(getStringIdentifier("hnssn_sdk_auto_login_account"), mAutoLoginAccountInfo.getUsername()));
        }
        Button switchAccountBtn = (Button) rootView.findViewById(getViewIdentifier("fragment_auto_login_switch_account"));
        switchAccountBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Portrait uses a 200 px top offset; any other orientation uses 50 px.
        if (Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation) {
            setEnterAnimationFromTopStyle(50, true);
        } else {
            setEnterAnimationFromTopStyle(200, true);
        }

        // Sent on every start, replacing one still pending. handleMessage ignores it unless the
        // fragment is still resumed.
        mAutoLoginHandler.removeMessages(AUTO_LOGIN_MESSAGE_WHAT);
        // During this delay the switch button can still cancel, since switchAccount removes the
        // pending message.
        mAutoLoginHandler.sendEmptyMessageDelayed(AUTO_LOGIN_MESSAGE_WHAT, 3500);
    }

    @Override
    public void onClick(View v) {
        // Only the switch button registers this listener.
        switchAccount();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as consumed whether or not login ran.
        if (msg.what == AUTO_LOGIN_MESSAGE_WHAT && isResumed()) {
            doAutoLogin();
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<AccountInfo> recordAccounts = HttpEngineApi.getInstance().getEngineConduits().readAllUserAccountInfo();
        mAutoLoginAccountInfo = recordAccounts.isEmpty() ? null : recordAccounts.get(0);
        // Without an encrypted password auto-login can't run, so control goes back to the host.
        // switchAccount acts only when a record exists.
        if (mAutoLoginAccountInfo == null || TextUtils.isEmpty(mAutoLoginAccountInfo.getEncryptPassword())) {
            switchAccount();
        }
    }

    /**
     * Shows the dialog pinned to the top at a y offset of top pixels, full width, wrapping its
     * content. Both callers pass true, so the default dim is kept.
     */
    protected void setEnterAnimationFromTopStyle(int top, boolean showBackgroundBlack) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(getStyleIdentifier("HN669GlobalAutoDialogTheme"));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            lp.y = top; // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            if (!showBackgroundBlack) {
                lp.dimAmount = 0;
            }
            window.setAttributes(lp);
        }
    }

    /**
     * Sends the username with the stored encrypted password. It does nothing when detached or when
     * no record was read.
     */
    private void doAutoLogin() {
        OnAutoLoginActionListener listener = getOnAutoLoginActionListener();
        if (listener != null && mAutoLoginAccountInfo != null) {
            listener.doAutoLoginInfo(mAutoLoginAccountInfo.getUsername(), mAutoLoginAccountInfo.getEncryptPassword());
        }
    }

    private void switchAccount() {
        OnAutoLoginActionListener listener = getOnAutoLoginActionListener();
        if (listener != null && mAutoLoginAccountInfo != null) {
            // Cancelled before finishing, so a queued message can't start a login after the user
            // chose to switch.
            mAutoLoginHandler.removeMessages(AUTO_LOGIN_MESSAGE_WHAT);
            listener.doFinishActivity(this);
        }
    }

    /**
     * Null when detached, or when the host activity doesn't implement OnAutoLoginActionListener.
     */
    private OnAutoLoginActionListener getOnAutoLoginActionListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnAutoLoginActionListener) {
                return (OnAutoLoginActionListener) activity;
            }
        }

        return null;
    }

    /**
     * Host contract: doAutoLoginInfo receives the username and encrypted password, and
     * doFinishActivity comes from the parent interface.
     */
    public interface OnAutoLoginActionListener extends OnFinishActivityListener {

        public void doAutoLoginInfo(String account, String password);
    }
}

/*
 * Builds the login dialog from layout resources looked up by name and puts a
 * LoginTypeSwitchAdapter into the pager. A LoginTypeSwitchWatcher over the title and switch texts
 * reports login-type changes back to this fragment, which moves the pager and tells a
 * UserLoginActivity host. Close and quick-register clicks go to the host activity through
 * OnUserActionListener. When the host does not implement that interface, those clicks do nothing.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.ui.activity.UserLoginActivity;
import com.hn669.sdk.inner.ui.assist.LoginTypeSwitchAdapter;
import com.hn669.sdk.inner.ui.assist.LoginTypeSwitchWatcher;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;
import com.hn669.sdk.inner.ui.view.ExViewPager;

/**
 * 登录弹框：手机号登录页(0)与账号登录页(1)放在 ExViewPager 中，由标题旁的切换按钮切换，
 * 打开时显示传入的登录方式
 */
public class LoginDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        LoginTypeSwitchWatcher.OnLoginTypeSwitchChangeListener {

    /**
     * Argument key for the page index. newInstance stores it, and onCreateView reads it back,
     * using the watcher's account mode when it is absent.
     */
    private static final String KEY_LOGIN_TYPE = "loginType";

    private ExViewPager mViewPager;
    private View mFinishBtn;
    private View mOneKeyRegisterBtn;

    /**
     * The type travels in the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static LoginDialogFragment newInstance(int loginType) {
        LoginDialogFragment f = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LOGIN_TYPE, loginType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_login"));
        TextView titleText = (TextView) contentView.findViewById(getViewIdentifier("activity_login_title_text"));
        TextView switchText = (TextView) contentView.findViewById(getViewIdentifier("activity_login_switch_text"));
        mFinishBtn = contentView.findViewById(getViewIdentifier("activity_login_finish_btn"));
        mOneKeyRegisterBtn = contentView.findViewById(getViewIdentifier("activity_login_onekey_register_btn"));
        mViewPager = (ExViewPager) contentView.findViewById(getViewIdentifier("activity_login_type_viewpager"));
        mFinishBtn.setOnClickListener(this);
        mOneKeyRegisterBtn.setOnClickListener(this);
        // The quick-register button is shown only when the SDK instance allows it. While it is
        // hidden, its branch in onClick cannot be reached.
        mOneKeyRegisterBtn.setVisibility(WanSDK.getInstance().isShowQuickRegister() ? View.VISIBLE : View.GONE);

        // 0 手机号页，1 账号页
        int loginType = getNotNullArguments().getInt(KEY_LOGIN_TYPE, LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_ACCOUNT);
        // The adapter is set before setCurrentItem so the pager has pages to move to. Passing
        // false skips the scroll animation.
        mViewPager.setAdapter(new LoginTypeSwitchAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(loginType, false);
        // The watcher starts at the same index as the pager, so the title, the switch text and the
        // page agree when the dialog opens.
        LoginTypeSwitchWatcher watcher = new LoginTypeSwitchWatcher(titleText, switchText);
        watcher.setCurrentLoginType(loginType);
        watcher.setOnLoginTypeSwitchChangeListener(this);
        return contentView;
    }

    @Override
    public void OnLoginTypeSwitchChanged(View view, int value) {
        // The pager jumps without animation. Only a UserLoginActivity host is told the new type;
        // other hosts are left unchanged.
        mViewPager.setCurrentItem(value, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof UserLoginActivity) {
            ((UserLoginActivity) activity).setCurrentLoginType(value);
        }
    }

    @Override
    public void onClick(View v) {
        // Looked up on every click, so a host that is detached or lacks the interface makes the
        // click a no-op.
        OnUserActionListener listener = getOnUserActionListener();
        if (listener == null) {
            return;
        }
        if (v == mFinishBtn) {
            listener.doFinishActivity(this);
        } else if (v == mOneKeyRegisterBtn) {
            listener.doNextToOneKeyLogin();
        }
    }

    /**
     * Returns null when the context is gone or the host activity does not implement
     * OnUserActionListener.
     */
    private OnUserActionListener getOnUserActionListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnUserActionListener) {
                return (OnUserActionListener) activity;
            }
        }
        return null;
    }

    /**
     * 登录弹框及其两个登录页的操作，由宿主Activity实现
     */
    public interface OnUserActionListener extends OnFinishActivityListener {

        public void doSubmitLoginInfo(String username, String password);

        public void doSubmitCellPhoneNumber(String telphone, String verifyCode);

        public void doNextToQuickRegister();

        public void doNextToChangePassword(String username);

        public void doNextToOneKeyLogin();
    }
}

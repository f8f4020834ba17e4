/*
 * Reads the parcelable "quickRegister" argument and shows its name and password. When the
 * enter-game button is tapped, the fragment hands itself to the host through
 * OnFinishActivityListener. Build it with newInstance so the arguments are set before onCreateView
 * reads them.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.QuickRegisterResponseParams;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

/**
 * 一键注册成功后显示服务器生成的账号与密码，点进入游戏后由宿主继续登录后续步骤
 */
public class AccountDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static AccountDialogFragment newInstance(Bundle arguments) {
        AccountDialogFragment f = new AccountDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first, but the view it returns is not used; the view from
        // doInflateContentView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_quick_register"));
        TextView account = (TextView) contentView.findViewById(getViewIdentifier("activity_quick_register_account_content"));
        TextView password = (TextView) contentView.findViewById(getViewIdentifier("activity_quick_register_password_content"));
        QuickRegisterResponseParams.QuickRegisterResponseData data = getNotNullArguments().getParcelable("quickRegister");
        // Without data, both fields keep the layout's text instead of failing.
        if (data != null) {
            account.setText(data.getName());
            password.setText(data.getPassword());
        }
        contentView.findViewById(getViewIdentifier("activity_quick_register_enter_game")).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The tap does nothing once the fragment has lost its context, or when the host does not
        // implement the listener.
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnFinishActivityListener) {
                ((OnFinishActivityListener) activity).doFinishActivity(this);
            }
        }
    }
}

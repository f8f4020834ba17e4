/*
 * Reads the accounts, an optional "phone" and a "code" from the arguments. It lists the accounts
 * with check marks that follow mSelectedIndex and routes the two buttons to the host. Row taps
 * only move the selection and redraw. The login button sends the selected account with the "code"
 * argument, and the return button asks the host to close this dialog. The host must implement
 * AccountListDialogFragment.OnUserLoginActionListener; otherwise both buttons do nothing.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.SimpleUserInfo;

import java.util.ArrayList;

/**
 * 账号列表弹框：从参数 "userInfos" 的账号中选一个登录(默认第一个)，返回则回到登录弹框。
 * 盒子登录取得的账号直接用本类；手机号查到的账号用 AccountListDialogFragment，另显示手机号并带上验证码。
 */
public class AccountListTokenDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<SimpleUserInfo> mUserInfos;
    /**
     * Starts at 0, so the first account is chosen until a row is tapped. It indexes mUserInfos
     * directly.
     */
    private int mSelectedIndex;
    private BaseAdapter mAdapter;
    private View mLoginBtn;
    private View mReturnBtn;

    public static AccountListTokenDialogFragment newInstance(Bundle arguments) {
        AccountListTokenDialogFragment f = new AccountListTokenDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_account_lists"));
        Bundle args = getNotNullArguments();
        mUserInfos = args.getParcelableArrayList("userInfos");
        // A missing list becomes an empty one, so the adapter and the isEmpty check below never
        // see null.
        if (mUserInfos == null) {
            mUserInfos = new ArrayList<>();
        }
        TextView phoneText = (TextView) contentView.findViewById(getViewIdentifier("activity_account_user_cellphone"));
        String phone = args.getString("phone");
        // A null or empty phone hides the phone line entirely.
        if (TextUtils.isEmpty(phone)) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setText(phone);
        }
        ListView listView = (ListView) contentView.findViewById(getViewIdentifier("activity_account_user_account_lv"));
        mAdapter = new AccountAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mLoginBtn = contentView.findViewById(getViewIdentifier("activity_account_login_btn"));
        mReturnBtn = contentView.findViewById(getViewIdentifier("activity_account_return_login"));
        mLoginBtn.setOnClickListener(this);
        mReturnBtn.setOnClickListener(this);
        // With no accounts the login button is disabled, so onClick never calls
        // get(mSelectedIndex) on an empty list.
        mLoginBtn.setEnabled(!mUserInfos.isEmpty());
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the new index and redraws, so only the tapped row shows as checked.
        mSelectedIndex = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up on every click rather than stored, so a detached fragment
        // finds none and ignores the tap.
        AccountListDialogFragment.OnUserLoginActionListener listener = getOnUserLoginActionListener();
        if (listener == null) {
            return;
        }
        if (v == mLoginBtn) {
            // If the "code" argument is absent, null is passed to the host as the code.
            listener.doSubmitLoginAccountInfo(mUserInfos.get(mSelectedIndex), getNotNullArguments().getString("code"));
        } else if (v == mReturnBtn) {
            listener.doFinishActivity(this);
        }
    }

    private AccountListDialogFragment.OnUserLoginActionListener getOnUserLoginActionListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AccountListDialogFragment.OnUserLoginActionListener) {
                return (AccountListDialogFragment.OnUserLoginActionListener) activity;
            }
        }
        return null;
    }

    /**
     * An inner class, so it reads mUserInfos and mSelectedIndex straight from the fragment instead
     * of holding its own copy.
     */
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserInfos.size();
        }

        @Override
        public SimpleUserInfo getItem(int position) {
            return mUserInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, but the name and check state are set on every bind, so a recycled
            // row never shows a stale check.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutIdentifier("inner_item_account_info"), parent, false);
            }
            ((TextView) convertView.findViewById(getViewIdentifier("hnssn_item_account_name"))).setText(getItem(position).getName());
            ((CheckBox) convertView.findViewById(getViewIdentifier("hnssn_item_account_checkbox"))).setChecked(position == mSelectedIndex);
            return convertView;
        }
    }
}

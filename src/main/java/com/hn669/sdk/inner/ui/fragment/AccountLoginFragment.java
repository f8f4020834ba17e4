/*
 * Drives the account-and-password login form. On creation it inflates one of two layouts,
 * depending on the private-mode flag, and fills the fields from the first stored account. A
 * dropdown popup lists the other stored accounts. Picking one fills the fields and moves that
 * account to the front of mAdapterData. Removing one deletes it from storage. Both text fields
 * feed a watcher that enables submit only while both trimmed values are non-empty. Submit is gated
 * by the protocol checkbox, then validated, and then handed to the host activity through
 * LoginDialogFragment.OnUserActionListener.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.ui.assist.OnItemRemoveListener;
import com.hn669.sdk.inner.ui.assist.SpinnerListAdapter;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.ui.view.SwitchView;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click and text-watcher interfaces itself, so every button click goes through one
 * onClick and edits in both fields go through one onTextChanged.
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private static final String TAG = AccountLoginFragment.class.getSimpleName();

    /**
     * Fallback for the protocol link when the platform config is missing or its deal URL is empty.
     */
    private static final String DEFAULT_LINK_URL = "https://www.baidu.com";

    /**
     * Stored accounts in display order. Index 0 is the one shown in the fields, and the popup
     * lists indexes 1 onward, so popup position p maps to index p + 1.
     */
    private List<AccountInfo> mAdapterData = new ArrayList<>();

    private View mLoginUserAccountParentView;

    private EditText mLoginUserAccountEt;

    private EditText mLoginUserPasswordEt;

    private ImageButton mLoginSpinnerDropdownBtn;

    private SwitchView mSwitchView;

    private Button mLoginSubmitBtn;

    private Button mChangePasswordBtn;

    private Button mRegisterBtn;

    private CheckBox mUserProtocolBox;

    private View mUserProtocolBtn;

    /**
     * Non-null from createAndShowSpinnerPopup until it is closed through
     * destroyAndDismissSpinnerPopup; a new popup and adapter are built on each open.
     */
    private ListPopupWindow mPopupWindow;

    private SpinnerListAdapter mPopupWindowAdatper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both layout variants are searched for the same view names below. A variant missing one
        // of them yields a null view that fails at its first use.
        View contentView = inflater.inflate(ResUtils.getLayoutIdentifier(getActivity(), XmlUtils.isNeedPrivate() ? "inner_include_viewstub_login_account_private" : "inner_include_viewstub_login_account"), null);
        mLoginUserAccountParentView = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_account_parent"));
        mLoginUserAccountEt = (EditText) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_account_et"));
        mLoginUserPasswordEt = (EditText) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_password_et"));
        // Masked by default; switchUserLoginPasswordDisplayType swaps it with the visible variant.
        mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginSpinnerDropdownBtn = (ImageButton) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_spinner_imgbtn"));
        mSwitchView = (SwitchView) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_switch_btn"));
        mLoginSubmitBtn = (Button) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_submit_btn"));
        mChangePasswordBtn = (Button) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_forget_password_btn"));
        mRegisterBtn = (Button) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_login_register_btn"));
        mUserProtocolBox = (CheckBox) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_register_user_protocol_cbox"));
        mUserProtocolBtn = contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_register_user_protocol_btn"));
        mUserProtocolBtn.setOnClickListener(this);
        // In private mode the protocol row is shown unchecked, so the user must tick it before
        // submit. Otherwise it is hidden and pre-checked, so the submit test in onClick always
        // passes.
        if (XmlUtils.isNeedPrivate()) {
            ((LinearLayout) mUserProtocolBox.getParent()).setVisibility(View.VISIBLE);
            mUserProtocolBox.setChecked(false);
            // The privacy link is added only for a non-empty URL. LinkMovementMethod is what makes
            // the anchor respond to taps.
            if (!TextUtils.isEmpty(XmlUtils.getPrivateUrl())) {
                TextView privateTextView = (TextView) contentView.findViewById(ResUtils.getViewIdentifier(getActivity(), "activity_register_private"));
                privateTextView.setText(Html.fromHtml("<a href='" + XmlUtils.getPrivateUrl() + "'>《隐私协议》</a>"));
                privateTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            ((LinearLayout) mUserProtocolBox.getParent()).setVisibility(View.GONE);
            mUserProtocolBox.setChecked(true);
        }

        // Register is hidden only when the channel flag is on and the SDK version name equals this
        // exact string; in every other case it is shown.
        if (XmlUtils.isPutInChannel() && XmlUtils.isPutInChannel() && "3.1.12".equals(XmlUtils.getSdkVersionName())) {
            mRegisterBtn.setVisibility(View.GONE);
        } else {
            mRegisterBtn.setVisibility(View.VISIBLE);
        }

        mSwitchView.setOnClickListener(this);
        mLoginSpinnerDropdownBtn.setOnClickListener(this);
        mLoginSubmitBtn.setOnClickListener(this);
        mChangePasswordBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mLoginUserAccountEt.addTextChangedListener(this);
        mLoginUserPasswordEt.addTextChangedListener(this);
        mLoginUserPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //登录框中键盘的回车键
            @Override
            public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                // Only IME_ACTION_DONE submits, and only while submit is enabled, through the same
                // protocol checkbox test as the button. Returning false lets the default editor
                // action run too.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mLoginSubmitBtn.isEnabled()) {
                        onClick(mLoginSubmitBtn);
                    }
                }
                Log.e("CodeEtOnKeyListener", actionId + ".." + (event == null));
                return false;
            }
        });

        // Runs after the text listeners are attached, so filling the fields from a stored account
        // also updates the submit button's enabled state.
        onInitData();


        return contentView;
    }

    @Override
    public void onClick(View v) {

        if (v == mSwitchView) {
            switchUserLoginPasswordDisplayType();
        } else if (v == mLoginSpinnerDropdownBtn) {
            openSpinnerPopup(mLoginSpinnerDropdownBtn);
        } else if (v == mLoginSubmitBtn) {
            // The protocol checkbox gates submit here and, through this same branch, the keyboard
            // DONE action.
            if (mUserProtocolBox.isChecked()) {
                submitUserLoginInfoByAccount();
            } else {
                Toast.makeText(getActivity(), "请先阅读并同意协议", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mChangePasswordBtn) {
            // Passes whatever account is typed so far, trimmed and possibly empty, to the host's
            // change-password flow.
            nextToForgetPasswordActivity(getInputAccountUserName());
        } else if (v == mRegisterBtn) {  //立即注册
            nextToRegisterActivity();
        } else if (v == mUserProtocolBtn) {
            // A null config and an empty deal URL both end at DEFAULT_LINK_URL, and the link is
            // opened with a generic VIEW intent.
            ConfigInfo configInfo = WanSDK.getInstance().getPlatformConfigInfo();
            String link = DEFAULT_LINK_URL;
            if (configInfo != null) {
                link = configInfo.getDealUrl();
            }
            link = TextUtils.isEmpty(link) ? DEFAULT_LINK_URL : link;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field, keeping the submit button in step with the content.
        checkSumbitButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Trimmed, so outer spaces never reach validation or submit, and whitespace-only input reads
     * as empty.
     */
    public final String getInputAccountUserName() {
        return mLoginUserAccountEt.getText().toString().trim();
    }

    public final String getInputAccountPassword() {
        return mLoginUserPasswordEt.getText().toString().trim();
    }

    public boolean isChecked() {
        return mUserProtocolBox.isChecked();
    }

    /**
     * Example: account "a" with password "  " trims the password to empty, so submit stays
     * disabled.
     */
    private void checkSumbitButtonState() {
        String accountNameStr = getInputAccountUserName();
        String accoutnPwdStr = getInputAccountPassword();
        if (!TextUtils.isEmpty(accountNameStr) && !TextUtils.isEmpty(accoutnPwdStr)) {
            mLoginSubmitBtn.setEnabled(true);
        } else {
            mLoginSubmitBtn.setEnabled(false);
        }
    }


    /**
     * With at least one stored record, the first fills both fields. The dropdown is enabled only
     * with two or more, since the popup lists only the records after the first.
     */
    private void onInitData() {
        List<AccountInfo> recordAccounts = HttpEngineApi.getInstance().getEngineConduits().readAllUserAccountInfo();
        initAdapterData(recordAccounts);
        if (!mAdapterData.isEmpty()) {
            mLoginSpinnerDropdownBtn.setEnabled(mAdapterData.size() > 1);
            mLoginUserAccountEt.setText(mAdapterData.get(0).getUsername());
            mLoginUserPasswordEt.setText(mAdapterData.get(0).getPassword());
            mLoginUserAccountEt.setSelection(mAdapterData.get(0).getUsername().length());
        } else {
            mLoginSpinnerDropdownBtn.setEnabled(false);
        }
    }


    /**
     * Null or empty input leaves mAdapterData as it was instead of clearing it.
     */
    private void initAdapterData(List<AccountInfo> originData) {
        if (originData != null && !originData.isEmpty()) {
            mAdapterData.clear();
            mAdapterData.addAll(originData);
        }
    }

    /**
     * The button's selected state tracks whether the popup is open: one click opens, the next
     * closes. The popup's dismiss listener clears it when the popup closes any other way.
     */
    private void openSpinnerPopup(View dropdownBtn) {
        if (dropdownBtn.isSelected()) {
            dropdownBtn.setSelected(false);
            destroyAndDismissSpinnerPopup();
        } else {
            dropdownBtn.setSelected(true);
            createAndShowSpinnerPopup();
        }
    }

    /**
     * The reference is cleared only for a showing popup; an already-dismissed one stays referenced
     * until the next open replaces it.
     */
    private void destroyAndDismissSpinnerPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }


    private void createAndShowSpinnerPopup() {
        int popupBgId = ResUtils.getDrawableIdentifier(getActivity(), "wan_layerlist_login_dropdown_popup");
        Drawable popupBg = ContextCompat.getDrawable(getActivity(), popupBgId);
        // Skips index 0, the account already in the fields. Example: stored [A, B, C] lists [B,
        // C].
        mPopupWindowAdatper = new SpinnerListAdapter(mAdapterData.subList(1, mAdapterData.size()));
        mPopupWindow = new ListPopupWindow(getActivity());

        mPopupWindow.setBackgroundDrawable(popupBg);
        mPopupWindow.setAdapter(mPopupWindowAdatper);
        // Modal, so a touch outside dismisses the popup instead of reaching the views beneath, and
        // onDismiss then resets the dropdown button.
        mPopupWindow.setModal(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mLoginSpinnerDropdownBtn.setSelected(false);
            }
        });

        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with [A, B, C]: tapping C at p = 1 fills the fields with C and closes
                // the popup. regenerateAdapteData(2) then reorders to [C, A, B], so the next open
                // lists [A, B].
                Object selectItem = parent.getItemAtPosition(position);
                if (selectItem instanceof AccountInfo) {
                    mLoginUserAccountEt.setText(((AccountInfo) selectItem).getUsername());
                    mLoginUserPasswordEt.setText(((AccountInfo) selectItem).getPassword());
                    mLoginUserAccountEt.setSelection(((AccountInfo) selectItem).getUsername().length());
                    destroyAndDismissSpinnerPopup();
                    regenerateAdapteData(position + 1);
                }
            }
        });

        mPopupWindowAdatper.setOnItemRemoveListener(new OnItemRemoveListener() {

            @Override
            public void OnItemRemove(View removeItem, int position) {
                // The record is removed from the adapter and from storage, then from mAdapterData
                // by equality. Example: [A, B], removing B, leaves [A]. With one record or fewer
                // the popup would be empty, so the dropdown is disabled and the popup closed.
                AccountInfo removedAccount = mPopupWindowAdatper.removeItem(position);
                HttpEngineApi.getInstance().getEngineConduits().deleteUserAccount(removedAccount);
                mAdapterData.remove(removedAccount);
                mLoginSpinnerDropdownBtn.setEnabled(mAdapterData.size() > 1);
                if (mAdapterData.size() > 1) {
                    mPopupWindowAdatper.notifyDataSetChanged();
                } else {
                    mPopupWindowAdatper.notifyDataSetChanged();
                    destroyAndDismissSpinnerPopup();
                }
            }
        });

        mPopupWindow.setAnchorView(mLoginUserAccountParentView);
        mPopupWindow.show();

        // The popup's ListView exists only once shown, so divider styling waits until after
        // show().
        if (mPopupWindow.isShowing()) {
            ListView listView = mPopupWindow.getListView();
            listView.setDivider(new ColorDrawable(0x80FFFFFF));
            listView.setDividerHeight(1);
        }
    }

    /**
     * Moves the record at currentIndex to the front. An index past the end is clamped to the last
     * one: size 3 with index 5 gives 2. Index 0 or an empty list (refreshIndex -1) changes
     * nothing.
     */
    private void regenerateAdapteData(int currentIndex) {
        int size = mAdapterData.size();
        int refreshIndex = currentIndex >= size ? size - 1 : currentIndex;
        if (refreshIndex > 0) {
            AccountInfo selectAccount = mAdapterData.remove(refreshIndex);
            mAdapterData.add(0, selectAccount);
        }
    }

    private void switchUserLoginPasswordDisplayType() {
        // While isOpened is true the password shows as plain text; otherwise it is masked.
        if (mSwitchView.isOpened()) {
            mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing a confirm dialog: empty
     * account, empty password, then a space inside either value. Outer spaces were already
     * trimmed, so "ab cd" fails here while " abcd " passes.
     */
    private void submitUserLoginInfoByAccount() {
        String inputAccount = getInputAccountUserName();
        String inputPassword = getInputAccountPassword();
        WL.d(TAG, "submitUserLoginInfoByAccount  username: " + inputAccount);
        if (TextUtils.isEmpty(inputAccount)) {
            DialogFactory.createConfirmDialog(getActivity(), getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_account"))).show();
        } else if (TextUtils.isEmpty(inputPassword)) {
            DialogFactory.createConfirmDialog(getActivity(), getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_password"))).show();
        } else if (inputPassword.contains(" ") || inputAccount.contains(" ")) {
            DialogFactory.createConfirmDialog(getActivity(), getString(ResUtils.getStringIdentifier(getActivity(), "hnssn_hint_password_blank"))).show();
        } else {
            // Submit silently does nothing when the host activity doesn't implement the listener.
            LoginDialogFragment.OnUserActionListener listener = getOnUserActionListener();
            if (listener != null) {
                listener.doSubmitLoginInfo(inputAccount, inputPassword);
            }
        }
    }

    /**
     * Like nextToForgetPasswordActivity, this forwards only when the host implements the listener.
     */
    private void nextToRegisterActivity() {
        LoginDialogFragment.OnUserActionListener listener = getOnUserActionListener();
        if (listener != null) {
            listener.doNextToQuickRegister();
        }
    }

    private void nextToForgetPasswordActivity(String accoutnName) {
        LoginDialogFragment.OnUserActionListener listener = getOnUserActionListener();
        if (listener != null) {
            listener.doNextToChangePassword(accoutnName);
        }
    }


    /**
     * The listener is the host activity itself. Null comes back when detached, since getActivity
     * is null, or when the activity doesn't implement the interface.
     */
    private LoginDialogFragment.OnUserActionListener getOnUserActionListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginDialogFragment.OnUserActionListener) {
            return (LoginDialogFragment.OnUserActionListener) activity;
        }
        return null;
    }
}

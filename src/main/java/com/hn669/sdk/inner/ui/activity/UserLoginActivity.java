/*
 * Drives the SDK login screen as a chain of dialog fragments, then reports the outcome once
 * through CallbackObservable and closes. onCreate chooses one of three entries: real-name before
 * payment (a "goods" extra), real-name only, or the normal login flow picked from stored accounts
 * and flags. Dialogs call back through the listener interfaces. Each callback starts an
 * HttpEngineApi request and keeps its task id, and onAsyncRequestResult routes a response to a
 * parser by task id and response class. Parsers store account data through HttpEngineConduits, and
 * judgeLoginNextOperationSteps then chains game notice, phone/real-name binding and notice tip
 * before the success callback. Closing a dialog goes through doFinishActivity, which picks the
 * next dialog or ends the flow.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.AccountInfosResponseParams;
import com.hn669.sdk.inner.params.AccountInfosTokenResponseParams;
import com.hn669.sdk.inner.params.AlipayAuthResponseParams;
import com.hn669.sdk.inner.params.BindPhoneResponseParams;
import com.hn669.sdk.inner.params.GetUuidResponseParams;
import com.hn669.sdk.inner.params.LoginResponseParams;
import com.hn669.sdk.inner.params.ModifyPasswordResponseParams;
import com.hn669.sdk.inner.params.QuickRegisterResponseParams;
import com.hn669.sdk.inner.params.RegisterResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.GameNoticeModel;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.LoginInfo;
import com.hn669.sdk.inner.params.bean.Popup;
import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.SimpleUserInfo;
import com.hn669.sdk.inner.ui.assist.LoginTypeSwitchWatcher;
import com.hn669.sdk.inner.ui.assist.OnThirdLoginListener;
import com.hn669.sdk.inner.ui.assist.ThirdLoginUtil;
import com.hn669.sdk.inner.ui.content.TimeTaskService;
import com.hn669.sdk.inner.ui.fragment.AccountDialogFragment;
import com.hn669.sdk.inner.ui.fragment.AccountListDialogFragment;
import com.hn669.sdk.inner.ui.fragment.AccountListTokenDialogFragment;
import com.hn669.sdk.inner.ui.fragment.AutoLoginDialogFragment;
import com.hn669.sdk.inner.ui.fragment.BaseDialogFragment;
import com.hn669.sdk.inner.ui.fragment.CertifiesChooseDialogFragment;
import com.hn669.sdk.inner.ui.fragment.CertifiesTipDialogFragment;
import com.hn669.sdk.inner.ui.fragment.ChangePwdDialogFragment;
import com.hn669.sdk.inner.ui.fragment.GameNoticeFragment;
import com.hn669.sdk.inner.ui.fragment.GuestRegisterDialogFragment;
import com.hn669.sdk.inner.ui.fragment.LoginBindDialogFragment;
import com.hn669.sdk.inner.ui.fragment.LoginDialogFragment;
import com.hn669.sdk.inner.ui.fragment.NoticeTipDialogFragment;
import com.hn669.sdk.inner.ui.fragment.RegisterDialogFragment;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends PhoneVerifyActivity implements LoginDialogFragment.OnUserActionListener,
        ChangePwdDialogFragment.OnChangeUserPasswordListener, RegisterDialogFragment.OnQuickRegisterListener,
        LoginBindDialogFragment.OnRealNameVerifyListener, AccountListDialogFragment.OnUserLoginActionListener,
        GuestRegisterDialogFragment.OnGuestActionListener, AutoLoginDialogFragment.OnAutoLoginActionListener, CertifiesChooseDialogFragment.OnAlipayAuthListener {

    private static final String TAG = UserLoginActivity.class.getSimpleName();
    /**
     * Each task id field holds the id of the latest request of its kind and is compared in
     * onAsyncRequestResult; starting a new request of the same kind overwrites it, so only the
     * newest response of that kind matches. This one is shared by password login, auto login,
     * third-party login, one-key register and both account-list lookups.
     */
    private int mSubmitLoginInfoTaskId;
    private int mSumbitUserPasswordInfoTaskId;
    private int mSumbitRegisterInfoTaskId;
    private int mSumbitVerifyInfoTaskId;
    private int mAlipayAuthTaskId;
    private int mAlipayRealnameTaskId;

    /**
     * Id of the uuid request sent in onCreate when third-party login is enabled; its success
     * starts ThirdLoginUtil.
     */
    private int thirdAuthTaskId;

    /**
     * Tags passed to DialogFragment.show for each dialog; the two account list dialogs share
     * FLAG_ACCOUNT_LIST_FRAGMENT.
     */
    private static final String FLAG_LOGIN_FRAGMENT = "login";
    private static final String FLAG_REGISTER_FRAGMENT = "register";
    private static final String FLAG_PASSWORD_FRAGMENT = "password";
    private static final String FLAG_ACCOUNT_FRAGMENT = "account";
    private static final String FLAG_NOTICE_FRAGMENT = "notice";
    private static final String FLAG_REALNAME_FRAGMENT = "realname";
    private static final String FLAG_ACCOUNT_LIST_FRAGMENT = "account_list";
    private static final String FLAG_AUTO_LOGIN_FRAGMENT = "auto_login";
    private static final String FLAG_CERTIFIES_FRAGMENT = "certifies";
    private static final String FLAG_CERTIFIES_CHOOSE_FRAGMENT = "certifies_choose";
    private static final String FLAG_GUEST_REGISTER_FRAGMENT = "guest";
    private static final String FLAG_GAME_NOTICE_FRAGMENT = "game_notice";
    private static final String FLAG_VERSION_UPDATE_FRAGMENT = "version_update";

    // 成员变量：
    private BaseDialogFragment mLoginFragment; // 登录界面
    private ChangePwdDialogFragment mChangePasswordFragment; // 修改密码界面
    private RegisterDialogFragment mQuickRegisterFragment; // 快速注册界面
    private AccountDialogFragment mAccountFragment; // 账号显示界面
    private NoticeTipDialogFragment mNoticeTipFragment; // 公告提示
    private LoginBindDialogFragment mRealNameVerifyFragment; // 实名认证界面
    private CertifiesTipDialogFragment mCertifiesTipFragment;
    private CertifiesChooseDialogFragment mCertifiesChooseFragment;
    private AccountListDialogFragment mAccountListDialogFragment; // 账号列表界面
    private AutoLoginDialogFragment mAutoLoginDialogFragment; // 快速登录界面
    private GuestRegisterDialogFragment mGuestRegisterFragment;//游客登录界面
    private GameNoticeFragment mGameNoticeFragment;//游戏公告界面

    /**
     * The starting type is cellphone login only for a channel build whose SDK version name is
     * exactly "3.1.12". Otherwise it is account login.
     */
    private int mCurrentLoginType = XmlUtils.isPutInChannel() && "3.1.12".equals(XmlUtils.getSdkVersionName()) ? LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_CELLPHONE : LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_ACCOUNT;
    /**
     * Used instead of mAccountListDialogFragment when XmlUtils.showThirdLogin() is true;
     * parseLoginResponseResult checks this one first.
     */
    private AccountListTokenDialogFragment mAccountListTokenDialogFragment;

    /**
     * The "goods" extra is tested before "login_init_position", so an intent carrying both takes
     * the payment path. The uuid request is sent after the first dialog is chosen and whatever
     * that entry path is.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRealNameVerifyBeforePayment()) { // 处理支付跳转
            // The payment path builds its own PopupConfig rather than reading one from the intent;
            // the goods travel in the same Bundle so judgeBindingNextOperationSteps can read them
            // back from the dialog arguments after real-name verification.
            PopupConfig popupConfig = new PopupConfig();
            popupConfig.setNoticePopup(2);
            popupConfig.setPhonePopup(2);
            popupConfig.setIdcardPopup(1);
            popupConfig.setIdcardPopupCloseEnable(1);
            Bundle paramsBundle = new Bundle();
            paramsBundle.putParcelable("goods", getIntent().getParcelableExtra("goods"));
            paramsBundle.putParcelable("PopupConfig", popupConfig);
            doNextToCertifiesTip(null, paramsBundle);
        } else if (isOnlyRealNameVerify()) { // 实名认证跳转
            // The real-name-only entry forwards the caller's PopupConfig under the key
            // "PopupConfig", the same key the login flow uses for the real-name dialog.
            PopupConfig bindingData = getIntent().getParcelableExtra("login_binding_data");
            Bundle paramsBundle = new Bundle();
            paramsBundle.putParcelable("PopupConfig", bindingData);
            doNextToCertifiesTip(null, paramsBundle);
        } else { // 正常登录逻辑
            // A null current dialog means nothing is dismissed; only the first dialog is shown.
            executeLoginProcess(null);
        }

        if (XmlUtils.showThirdLogin()) { // 盒子登录先取uuid
            thirdAuthTaskId = HttpEngineApi.getInstance().getUuid(requestCallbackHandler(GetUuidResponseParams.class));
        }
    }

    /**
     * Cancels the pending requests of four task id fields so their responses are not routed into a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpEngineApi.getInstance().cancel(mSubmitLoginInfoTaskId);
        HttpEngineApi.getInstance().cancel(mSumbitUserPasswordInfoTaskId);
        HttpEngineApi.getInstance().cancel(mSumbitRegisterInfoTaskId);
        HttpEngineApi.getInstance().cancel(mSumbitVerifyInfoTaskId);
    }

    // 功能函数：
    private void doCallbackLoginResult(int resultCode, String message, LoginInfo loginInfo) {
        // The LoginInfo is passed on as its toString() form, or null for failure and cancel. Every
        // caller ends here with code 1 and the success message or code 2 and the cancel message,
        // and finish() makes this report the last step of the screen.
        String loginInfoJSON = (loginInfo == null ? null : loginInfo.toString());
        CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, resultCode, message, loginInfoJSON);
        finish();
    }

    /**
     * 切换弹框
     *
     * @param current 当前弹框
     * @param next    下一个弹框
     */
    private void switchDialogFragment(DialogFragment current, DialogFragment next, String tag) {
        // While isSaveInstanceState() reports true, neither the dismiss nor the show runs, so the
        // screen keeps its current dialog. Dismissing allows state loss, while show uses the
        // normal commit.
        if (current != null && !isSaveInstanceState()) {
            current.dismissAllowingStateLoss();
        }
        if (next != null && !isSaveInstanceState()) {
            next.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * 是否仅对用户实行实名认证; false:一般用户登陆流程; true:仅实现实名认证
     *
     * @return
     */
    private boolean isOnlyRealNameVerify() {
        // True only when the "login_init_position" extra equals "login_init_binding"; a missing
        // extra or null intent gives false.
        Intent intent = getIntent();
        if (intent != null) {
            return TextUtils.equals("login_init_binding",
                    intent.getStringExtra("login_init_position"));
        }
        return false;
    }

    /**
     * 支付前需先实名认证指令，true：处于支付流程，false:正常登陆流程
     *
     * @return
     */
    private boolean isRealNameVerifyBeforePayment() {
        // Only the presence of the "goods" key counts, so an extra stored with a null value still
        // selects the payment path.
        Intent intent = getIntent();
        if (intent != null) {
            return intent.hasExtra("goods");
        }
        return false;
    }

    private void doNextToLogin(DialogFragment current, int loginType) {
        // The type is stored before the dialog is built so that a later successful login writes it
        // via writeLastLoginType, and so that closing change-password, register or list dialogs
        // returns to the same type.
        this.mCurrentLoginType = loginType;
        Log.e("loginType", "doNextToLogin." + loginType);
        mLoginFragment = LoginDialogFragment.newInstance(loginType);
        switchDialogFragment(current, mLoginFragment, FLAG_LOGIN_FRAGMENT);
    }

    /**
     * 跳转至修改密码界面
     *
     * @param username 用户账号
     */
    @Override
    public void doNextToChangePassword(String username) {
        // The dialog is registered as the verify-code listener before showing, so codes requested
        // from it are delivered there. It always replaces mLoginFragment.
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        mChangePasswordFragment = ChangePwdDialogFragment.newInstance(bundle);
        setOnPhoneVerifyCodeListener(mChangePasswordFragment);
        switchDialogFragment(mLoginFragment, mChangePasswordFragment, FLAG_PASSWORD_FRAGMENT);
    }

    /**
     * 请求一键注册，成功后跳转至登录信息显示界面
     */
    @Override
    public void doNextToOneKeyLogin() {
        // When third-party login is on, this callback sends nothing. Otherwise the
        // QuickRegisterResponseParams response arrives under mSubmitLoginInfoTaskId and goes to
        // parseOnekeyRegisterResponseResult.
        if (!XmlUtils.showThirdLogin()) {
            SimpleAsyncResponseHandler handler = requestCallbackHandler(QuickRegisterResponseParams.class);
            mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().quickRegister(handler);
        }

    }

    /**
     * 执行登录流程：开启自动登录且有账号记录时使用快速登录流程，否则采用常规登录流程
     *
     * @param current 当前操作弹框
     */
    private void executeLoginProcess(DialogFragment current) {
        // Three cases, checked in order. Auto login on with two stored accounts opens the
        // auto-login dialog. No stored accounts with quick register shown opens the guest dialog.
        // Any other case, such as auto login off with one stored account, opens the login dialog
        // with the last stored login type.
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        List<AccountInfo> allUserList = conduits.readAllUserAccountInfo();
        boolean isAutoLogin = conduits.readAutoLogin();
        if (isAutoLogin && (allUserList != null && !allUserList.isEmpty())) {
            doNextToAutoLogin(current);
        } else if ((allUserList == null || allUserList.isEmpty()) && WanSDK.getInstance().isShowQuickRegister()) { // 首次登录且开放游客注册
            doNextToGuestRegister(current);
        } else {
            doNextToLogin(current, conduits.readLastLoginType());
        }
    }

    /**
     * 跳转至快速登录界面
     *
     * @param current 当前操作弹框
     */
    private void doNextToAutoLogin(DialogFragment current) {
        mAutoLoginDialogFragment = AutoLoginDialogFragment.newInstance();
        switchDialogFragment(current, mAutoLoginDialogFragment, FLAG_AUTO_LOGIN_FRAGMENT);
    }

    /**
     * 跳转至游客登录界面
     *
     * @param current 当前操作弹框
     */
    private void doNextToGuestRegister(DialogFragment current) {
        mGuestRegisterFragment = GuestRegisterDialogFragment.newInstance();
        switchDialogFragment(current, mGuestRegisterFragment, FLAG_GUEST_REGISTER_FRAGMENT);
    }

    /**
     * 跳转至账号列表
     *
     * @param current 当前操作弹框
     * @param bundle  传递参数
     */
    private void doNextToAccountList(DialogFragment current, Bundle bundle) {
        // Both branches store the dialog in its own field, so parseLoginResponseResult and
        // doFinishActivity can tell which list is open.
        if (XmlUtils.showThirdLogin()) {
            mAccountListTokenDialogFragment = AccountListTokenDialogFragment.newInstance(bundle);
            switchDialogFragment(current, mAccountListTokenDialogFragment, FLAG_ACCOUNT_LIST_FRAGMENT);
        } else {
            mAccountListDialogFragment = AccountListDialogFragment.newInstance(bundle);
            switchDialogFragment(current, mAccountListDialogFragment, FLAG_ACCOUNT_LIST_FRAGMENT);

        }

    }

    /**
     * 跳转至实名认证界面
     *
     * @param dialog
     * @param args
     */
    private void doNextToRealNameVerify(DialogFragment dialog, Bundle args) {
        // The args Bundle carries "loginInfo", "PopupConfig" and optionally "infoPopup" from the
        // login flow, or "goods" and "PopupConfig" on the payment path;
        // judgeBindingNextOperationSteps reads them back through getArguments().
        mRealNameVerifyFragment = LoginBindDialogFragment.newInstance(args);
        switchDialogFragment(dialog, mRealNameVerifyFragment, FLAG_REALNAME_FRAGMENT);
    }



    // 处理请求响应函数：
    @Override
    public void onAsyncRequestResult(int taskId, ResponseParams result, Object... extras) {
        // The superclass sees every result first. A null result is dropped, and any code other
        // than 1 goes to the failure branch.
        super.onAsyncRequestResult(taskId, result, extras);
        if (result == null) {
            return;
        }
        int resultCode = result.getState().getCode();
        if (1 == resultCode) { // 请求成功
            // Because several request kinds share mSubmitLoginInfoTaskId, the response class picks
            // the parser here. A class not listed still reports code 1 with an error message and
            // does not finish the activity.
            if (taskId == mSubmitLoginInfoTaskId) {
                if (result instanceof LoginResponseParams) { // 处理登录结果
                    parseLoginResponseResult((LoginResponseParams) result, extras);
                } else if (result instanceof QuickRegisterResponseParams) { // 处理快速注册登录结果
                    parseOnekeyRegisterResponseResult((QuickRegisterResponseParams) result, extras);
                } else if (result instanceof AccountInfosResponseParams) { // 处理获取账号列表结果
                    parseAccountInfosResponseResult((AccountInfosResponseParams) result, extras);
                } else if (result instanceof AccountInfosTokenResponseParams) {
                    parseAccountInfosTokenResponseResult((AccountInfosTokenResponseParams) result, extras);
                } else { // 非预期的响应数据类型
                    String errorMessage = "response type is unknown.";
                    CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, 1, errorMessage, null);
                }
            } else if (taskId == mSumbitUserPasswordInfoTaskId) {
                if (result instanceof ModifyPasswordResponseParams) { // 处理修改密码结果
                    parseChangeUserPasswordResult((ModifyPasswordResponseParams) result, extras);
                }
            } else if (taskId == mSumbitRegisterInfoTaskId) {
                if (result instanceof RegisterResponseParams) {
                    parseQuickRegisterResponseResult((RegisterResponseParams) result, extras);
                }
            } else if (taskId == mSumbitVerifyInfoTaskId) {
                if (result instanceof BindPhoneResponseParams) { // 处理实名认证结果
                    parseRealNameVerifyResponseResult((BindPhoneResponseParams) result, extras);
                }
            } else if (taskId == thirdAuthTaskId) {
                if (result instanceof GetUuidResponseParams) { // 取得uuid后发起第三方登录
                    GetUuidResponseParams getUuidResponseParams = (GetUuidResponseParams) result;
                    // Third-party flow: uuid, then ThirdLoginUtil login, then token-based account
                    // lookup stored under mSubmitLoginInfoTaskId. Its response opens the token
                    // account list, and picking an account calls doSubmitLoginAccountInfo with an
                    // empty code, which sends thirdlogin.
                    String uuid = getUuidResponseParams.getData().getUuid();

                    ThirdLoginUtil.getInstance().startLogin(this, uuid, new OnThirdLoginListener() {
                        @Override
                        public void doLoginFinish(int resultCode, String userId) {
                            // Any result code from the third-party login other than 1 ends here
                            // with no request and no callback.
                            if (resultCode == 1) {
                                SimpleAsyncResponseHandler handler = requestCallbackHandler(AccountInfosTokenResponseParams.class);
                                mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().getAccountInfosByToken(userId, handler);
                            }
                        }
                    });
                }
            } else if (taskId == mAlipayRealnameTaskId) {
                // The Alipay real-name result goes through the same parser as the manual
                // phone/real-name binding.
                if (result instanceof BindPhoneResponseParams) { // 处理支付宝实名认证结果
                    parseRealNameVerifyResponseResult((BindPhoneResponseParams) result, extras);
                }
            }
        } else { // 当前操作无法继续并跳转至常规登录界面
            // A failed binding while the Alipay choose dialog is visible opens the manual
            // real-name dialog with the same arguments; the failure is still reported below.
            if (result instanceof BindPhoneResponseParams) {
                if (mCertifiesChooseFragment != null && mCertifiesChooseFragment.isVisible()) {
                    doNextToRealNameVerify(mCertifiesChooseFragment, mCertifiesChooseFragment.getArguments());
                }
            } else if (result instanceof LoginResponseParams) {
                // A failed login during auto login switches to the account login dialog and
                // returns, so no failure is reported to the game in that case.
                if (mAutoLoginDialogFragment != null && mAutoLoginDialogFragment.isResumed()) {
                    doNextToLogin(mAutoLoginDialogFragment, LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_ACCOUNT);
                    return;
                }
            }
            // The server's code and message are passed through unchanged, and the activity stays
            // open.
            CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, resultCode, result.getState().getMsg(), null);
        }
    }

    /**
     * For a password login from doSubmitLoginInfo("a", "p") the extras are ["a", "p", "false"]:
     * the flag parses to false, so AccountInfo(uid, "a", "p") is saved. Auto login passes "true"
     * and skips saving. Third-party login passes no extras, so the account is built from the
     * server's user name and password.
     */
    private void parseLoginResponseResult(LoginResponseParams result, Object... args) {
        LoginResponseParams.LoginResponseData data = result.getData();
        String uid = data.getUser().getId();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        // Login type, uid and real-name info are stored before any dialog moves on, so later steps
        // and dialogs read the new account state.
        conduits.writeLastLoginType(mCurrentLoginType); // 记录当前登录方式
        conduits.saveCurrentLoginUserUID(uid); // 记录当前登录的用户id
        conduits.setRealnameInfo(data.getRealNameInfo());

        boolean isAutoLogin = false;
        if (args != null && args.length >= 3) {
            isAutoLogin = Boolean.parseBoolean((String) args[2]);
        }
        Log.e("sampleSdk", "parseLoginResponseResult" + isAutoLogin);
        Log.e("sampleSdk", "uid" + uid);
        if (!isAutoLogin) {
            AccountInfo info;
            if (args == null || args.length == 0) {
                info = new AccountInfo(uid, data.getUser().getName(), data.getUser().getPassword());
            } else {
                info = new AccountInfo(uid, (String) args[0], (String) args[1]);
            }

            // The server's encrypted password is stored alongside the plain one on every non-auto
            // login.
            info.setEncryptPassword(data.getPassword());
            // 记录用户信息
            conduits.saveUserAccount(info);
        }

        LoginInfo loginInfo = new LoginInfo(uid, data.getTicket(), data.getExpires_in());
        PopupConfig popupConfig = data.getPopupConfig();

        // Scheduling the reminder work runs before the next dialog is picked and whatever step
        // follows.
        if (popupConfig.isIdcardPopup()) {//需要成年认证的提醒方式
            TimeTaskService.enqueueWork(this, data.getIdcardPopupConfigs());
        }

        // The resumed dialog is the one to dismiss: token list first, then the plain list, then
        // auto login, otherwise the login dialog.
        if (mAccountListTokenDialogFragment != null && mAccountListTokenDialogFragment.isResumed()) { // 更新列表项
            judgeLoginNextOperationSteps(popupConfig, loginInfo, mAccountListTokenDialogFragment);
        } else if (mAccountListDialogFragment != null && mAccountListDialogFragment.isResumed()) { // 更新列表项
            judgeLoginNextOperationSteps(popupConfig, loginInfo, mAccountListDialogFragment);
        } else if (mAutoLoginDialogFragment != null && mAutoLoginDialogFragment.isResumed()) { // 快速登录返回操作
            judgeLoginNextOperationSteps(popupConfig, loginInfo, mAutoLoginDialogFragment);
        } else {
            judgeLoginNextOperationSteps(popupConfig, loginInfo, mLoginFragment);
        }
    }

    /**
     * 判断登录之后的操作：
     * 1、有游戏公告则先显示游戏公告
     * 2、检查、认证手机号,如果开启了通知弹框则一并传递通知信息
     * 3、开启了通知弹框则显示通知
     * 4、否则直接进入游戏
     *
     * @param loginInfo
     * @param current
     */
    private void judgeLoginNextOperationSteps(PopupConfig popupConfig, LoginInfo loginInfo, DialogFragment current) {
        // A null popupConfig skips the notice steps, so the flow ends in the success callback
        // unless the real-name check applies.
        Popup infoPopup = null;
        ArrayList<GameNoticeModel> gameNoticeList = null;
        if (popupConfig != null) {
            infoPopup = popupConfig.getNoticePopup();
        }
        if (popupConfig != null) {
            gameNoticeList = popupConfig.getGameNoticeList();
        }

        // Game notices come first. The dialog gets the full PopupConfig, and when it closes
        // doFinishActivity clears the list and calls this method again, so the later steps then
        // run in the same order.
        if (gameNoticeList != null && gameNoticeList.size() > 0) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("notice", gameNoticeList);
            args.putParcelable("loginInfo", loginInfo);
            args.putParcelable("popupConfig", popupConfig);
            doNextToGameNotice(current, args);
        } else if (isGoToBindCellPhone(popupConfig)) {
            Bundle args = new Bundle();
            args.putParcelable("loginInfo", loginInfo);
            args.putParcelable("PopupConfig", popupConfig);
            if (popupConfig.isNoticePopup() && infoPopup != null) {
                args.putParcelable("infoPopup", infoPopup);
            }
            doNextToRealNameVerify(current, args);
        } else if (popupConfig != null && popupConfig.isNoticePopup() && infoPopup != null) { // 显示公告
            Bundle args = new Bundle();
            args.putParcelable("loginInfo", loginInfo);
            args.putParcelable("infoPopup", infoPopup);
            doNextToNoticeTip(current, args);
        } else {
            WL.w(TAG, "login finished.");
            doCallbackLoginResult(1,
                    getString(getStringIdentifier("hnssn_sdk_messag_login_successs")), loginInfo);
        }
    }

    /**
     * Receives "notice", "loginInfo" and "popupConfig"; note the lowercase key here differs from
     * the "PopupConfig" key used for the real-name dialog.
     */
    private void doNextToGameNotice(DialogFragment current, Bundle args) {
        mGameNoticeFragment = GameNoticeFragment.newInstance(args);
        switchDialogFragment(current, mGameNoticeFragment, FLAG_GAME_NOTICE_FRAGMENT);
    }


    /**
     * 帐号是否先绑定手机号后再绑定成年认证
     * 1、需要实名认证　
     * 2、未实名认证情况
     *
     * @param popupConfig
     * @return
     */
    private boolean isGoToBindCellPhone(PopupConfig popupConfig) {
        // True only when the stored ID card UI type is 0 and the popup config asks for a phone
        // popup; a null config gives false.
        boolean needIDCard = HttpEngineApi.getInstance().getEngineConduits().readIDcardUiType() == 0;
        return needIDCard && popupConfig != null
                && popupConfig.isPhonePopup();
    }


    /**
     * 跳转至实名认证选择界面
     *
     * @param current
     * @param bundle
     */
    private void doNextToRealNameChoose(DialogFragment current, Bundle bundle) {
        // Shown dialog is kept in mCertifiesChooseFragment so failure and exception handlers can
        // fall back from it to the manual real-name dialog.
        mCertifiesChooseFragment = CertifiesChooseDialogFragment.newInstance(bundle);
        switchDialogFragment(current, mCertifiesChooseFragment, FLAG_CERTIFIES_CHOOSE_FRAGMENT);
    }

    /**
     * 跳转公告显示界面
     *
     * @param current
     * @param bundle
     */
    private void doNextToNoticeTip(DialogFragment current, Bundle bundle) {
        // The Bundle must hold "loginInfo"; doFinishActivity reads it when this dialog closes and
        // reports success.
        mNoticeTipFragment = NoticeTipDialogFragment.newInstance(bundle);
        switchDialogFragment(current, mNoticeTipFragment, FLAG_NOTICE_FRAGMENT);
    }

    /**
     * 跳转实名认证弹框信息
     *
     * @param current
     * @param bundle
     */
    private void doNextToCertifiesTip(DialogFragment current, Bundle bundle) {
        // Closing this dialog opens the real-name dialog with the same arguments.
        mCertifiesTipFragment = CertifiesTipDialogFragment.newInstance(bundle);
        switchDialogFragment(current, mCertifiesTipFragment, FLAG_CERTIFIES_FRAGMENT);
    }


    /**
     * extras[0] and extras[1] are the username and password given to doQuickRegister, so the
     * stored account keeps the values the user typed.
     */
    private void parseQuickRegisterResponseResult(RegisterResponseParams result, Object... extras) {
        RegisterResponseParams.RegisterResponseData data = result.getData();
        String uid = data.getId();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        conduits.saveCurrentLoginUserUID(uid);
        conduits.setRealnameInfo(data.getRealNameInfo());
        AccountInfo info = new AccountInfo(uid, (String) extras[0], (String) extras[1]);
        info.setEncryptPassword(data.getPassword());
        conduits.saveUserAccount(info);
        LoginInfo loginInfo = new LoginInfo(uid, data.getTicket(), data.getExpires_in());
        PopupConfig popupConfig = data.getPopupConfig();
        // Next steps start from the register dialog, and the reminder work is scheduled after
        // them.
        judgeLoginNextOperationSteps(popupConfig, loginInfo, mQuickRegisterFragment);

        if (popupConfig.isIdcardPopup()) {//需要成年认证的提醒方式
            TimeTaskService.enqueueWork(this, data.getIdcardPopupConfigs());
        }

    }

    /**
     * The stored account uses the server-generated name and password, and the server password
     * doubles as the encrypted one.
     */
    private void parseOnekeyRegisterResponseResult(QuickRegisterResponseParams result, Object... extras) {
        QuickRegisterResponseParams.QuickRegisterResponseData data = result.getData();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        conduits.saveCurrentLoginUserUID(data.getId());
        conduits.setRealnameInfo(data.getRealNameInfo());
        AccountInfo info = new AccountInfo(data.getId(), data.getName(), data.getPassword());
        info.setEncryptPassword(data.getPassword());
        conduits.saveUserAccount(info);

        Bundle args = new Bundle();
        LoginInfo loginInfo = new LoginInfo(data.getId(), data.getTicket(), data.getExpires_in());
        args.putParcelable("loginInfo", loginInfo);
        args.putParcelable("quickRegister", data);
        // Login is not reported yet; the account dialog shows the new credentials, and closing it
        // resumes judgeLoginNextOperationSteps with the PopupConfig inside "quickRegister".
        doNextToOneKeyLogin(args);
    }

    /**
     * Always replaces mLoginFragment, since one-key register is started from the login dialog.
     */
    private void doNextToOneKeyLogin(Bundle args) {
        mAccountFragment = AccountDialogFragment.newInstance(args);
        switchDialogFragment(mLoginFragment, mAccountFragment, FLAG_ACCOUNT_FRAGMENT);
    }

    private void parseChangeUserPasswordResult(ModifyPasswordResponseParams result, Object... extras) {
        int resultCode = result.getState().getCode();
        if (1 == resultCode) {
            HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
            // extras[0] is the username passed by doChangeUserPassword. An account not yet stored
            // is created from the extras and saved. The server's encrypted form of the old
            // password no longer logs in, so it is dropped until the next login hands out a new one.
            AccountInfo info = conduits.findUserAccountByUsername((String) extras[0]);
            if (info != null) {
                info.setPassword((String) extras[1]);
                info.setEncryptPassword(null);
            } else {
                info = new AccountInfo((String) extras[0], (String) extras[1]);
            }
            conduits.saveUserAccount(info);

            // The change-password dialog is told of success only while it is resumed; the stored
            // account is updated either way.
            if (mChangePasswordFragment != null && mChangePasswordFragment.isResumed()) {
                mChangePasswordFragment.doCallbackSubmitReuslt();
            }
        }
    }

    /**
     * Real-name info is updated only when data is present; the next step runs in both cases.
     */
    private void parseRealNameVerifyResponseResult(BindPhoneResponseParams result, Object... extras) {
        if (result.getData() != null) {
            HttpEngineApi.getInstance().getEngineConduits().setRealnameInfo(result.getData().getRealNameInfo());
        }
        // Once the manual real-name dialog has been created it is used from then on, even when the
        // Alipay choose dialog produced the result; before that, the choose dialog's arguments are
        // used.
        BaseDialogFragment current = (mRealNameVerifyFragment == null ? mCertifiesChooseFragment : mRealNameVerifyFragment);
        judgeBindingNextOperationSteps(current, false);
    }

    /**
     * 判定账号实行实名认证后的后续步骤：
     * 1、处于支付流程时，未放弃认证则以GOODS数据开启支付界面，随后结束本界面
     * 2、正常登录流程时，有通知则显示通知，否则回调登录成功
     * 3、仅实名认证时直接结束本界面
     *
     * @param isAbandoned 指示用户是否放弃本次实名认证
     */
    private void judgeBindingNextOperationSteps(Fragment current, boolean isAbandoned) {
        // Payment flow: a completed verification opens the pay screen with the original goods,
        // while an abandoned one opens nothing; both finish this activity without a login
        // callback.
        boolean isPay = isRealNameVerifyBeforePayment();
        if (isPay) { // true:处于支付流程，false:正常登陆流程
            if (!isAbandoned) {
                Bundle args = current.getArguments();
                // The intent is limited to this app's package and started from the application
                // context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an
                // activity.
                Intent intent = new Intent("inner.intent.action.START_PAY_ACTIVITY");
                intent.setPackage(getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Goods goods = args.getParcelable("goods");
                intent.putExtra("goods", goods);
                getApplicationContext().startActivity(intent);
            }
            finish(); // 此处需要放弃流程
        } else {
            // Login flow: an "infoPopup" in the arguments leads to the notice dialog with the same
            // Bundle, whose close reports success; otherwise success is reported at once with
            // "loginInfo".
            if (!isOnlyRealNameVerify()) {
                Bundle loginBundle = current.getArguments();
                Popup infoPopup = loginBundle.getParcelable("infoPopup");
                if (infoPopup != null) {
                    doNextToNoticeTip(mRealNameVerifyFragment, loginBundle);
                } else { // 正常登陆流程
                    LoginInfo loginInfo = loginBundle.getParcelable("loginInfo");
                    doCallbackLoginResult(1,
                            getString(getStringIdentifier("hnssn_sdk_messag_login_successs")), loginInfo);
                }
            } else {
                // Real-name-only flow ends without a login callback.
                finish();
            }
        }
    }


    @Override
    public void onAsyncRequestException(int taskId, Exception e) {
        super.onAsyncRequestException(taskId, e);
        // A network error on the login task during auto login falls back to the account login
        // dialog. An error on the Alipay real-name request while the choose dialog is resumed
        // falls back to the manual real-name dialog.
        if (mSubmitLoginInfoTaskId == taskId) {
            if (mAutoLoginDialogFragment != null && mAutoLoginDialogFragment.isResumed()) {
                doNextToLogin(mAutoLoginDialogFragment, LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_ACCOUNT);
            }
        } else if (mAlipayRealnameTaskId == taskId) {
            if (mCertifiesChooseFragment != null && mCertifiesChooseFragment.isResumed()) {
                doNextToRealNameVerify(mCertifiesChooseFragment, mCertifiesChooseFragment.getArguments());
            }
        }
    }

    /**
     * 发起支付宝授权请求
     */
    @Override
    public void doAlipayAuth() {
        // The auth result arrives under mAlipayAuthTaskId and is handled only by the superclass.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(AlipayAuthResponseParams.class);
        mAlipayAuthTaskId = HttpEngineApi.getInstance().alipayAuth(handler);
    }

    /**
     * 提交支付宝实名认证信息
     *
     * @param json
     */
    public void doAlipayRealname(String json) {
        // The result is matched by mAlipayRealnameTaskId and parsed like a manual binding; a
        // failure or network error falls back to the manual dialog.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(BindPhoneResponseParams.class);
        mAlipayRealnameTaskId = HttpEngineApi.getInstance().alipayRealname(json, handler);
    }


    // 辅助功能函数：

    /**
     * 手机号一键登录．
     *
     * @param tel
     */
    public void doPhoneOneKeyLogin(String tel, String verifyToken) {
        // The empty second extra becomes the code in parseAccountInfosResponseResult. With one
        // account, e.g. tel "138...", doSubmitLoginAccountInfo gets "" and takes the password (or
        // third-party) login path instead of loginByVerify.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(AccountInfosResponseParams.class, tel, "");
        mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().txOnekeyLogin(tel, verifyToken, handler);
    }


    // 回调响应函数：
    @Override
    public void doChangeUserPassword(String username, String originPassword, String newPassword) {
        // Extras are username then the new password; parseChangeUserPasswordResult stores that new
        // password.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(ModifyPasswordResponseParams.class, username, newPassword);
        mSumbitUserPasswordInfoTaskId = HttpEngineApi.getInstance().modifyPassword(username, originPassword, newPassword, handler);
    }

    @Override
    public void doSubmitLoginInfo(String username, String password) {
        // Extras username, password, "false" mean the account is saved on success.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class, username, password, "false");
        mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().login(username, password, handler);
    }

    @Override
    public void doSubmitCellPhoneNumber(String telphone, String verifyCode) {
        // The verify code travels as extras[1]: it goes to the account list when several accounts
        // match, or to loginByVerify when only one does.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(AccountInfosResponseParams.class, telphone, verifyCode);
        mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().getAccountInfosByPhone(telphone, verifyCode, handler);
    }

    @Override
    public void doSubmitLoginAccountInfo(SimpleUserInfo account, String verifyCode) {
        // An empty code means an account picked without a verify code: third-party mode logs in by
        // the account's code with no extras, otherwise by stored name and password. A non-empty
        // code logs in by name and code.
        if (TextUtils.isEmpty(verifyCode)) {
            if (XmlUtils.showThirdLogin()) {
                SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class);
                mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().thirdlogin(account.getCode(), handler);
            } else {
                SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class, account.getName(), account.getPassword(), "false");
                mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().login(account.getName(), account.getPassword(), true, handler);
            }
        } else {
            SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class, account.getName(), verifyCode, "false");
            mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().loginByVerify(account.getName(), verifyCode, handler);

        }
    }

    /**
     * The phone number is stored before branching, whatever the number of accounts.
     */
    private void parseAccountInfosResponseResult(AccountInfosResponseParams result, Object... extras) {
        AccountInfosResponseParams.AccountInfosResponseData data = result.getData();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        conduits.saveLastLoginPhoneNumber(data.getPhone());
        ArrayList<SimpleUserInfo> userInfos = data.getUserInfoList();

        // More than one account opens the list with the phone and code; exactly one logs in
        // directly with that account and the code from extras[1].
        if (userInfos.size() > 1) { // 跳转至账号列表界面
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("userInfos", userInfos);

            bundle.putString("phone", data.getPhone());
            bundle.putString("code", (String) extras[1]);
            doNextToAccountList(mLoginFragment, bundle);
        } else {
            doSubmitLoginAccountInfo(userInfos.get(0), (String) extras[1]);
        }


    }

    /**
     * The token lookup always opens the list, even for a single account, and passes no phone or
     * code.
     */
    private void parseAccountInfosTokenResponseResult(AccountInfosTokenResponseParams result, Object... extras) {
        AccountInfosTokenResponseParams.AccountInfosResponseData data = result.getData();
        ArrayList<SimpleUserInfo> userInfos = data.getUserInfoList();
        // 跳转至账号列表界面
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("userInfos", userInfos);
        doNextToAccountList(mLoginFragment, bundle);

    }

    /**
     * Stores the type that parseLoginResponseResult writes as the last login type and that
     * doFinishActivity reuses when returning to the login dialog.
     */
    public final void setCurrentLoginType(int loginType) {
        Log.e("loginType", "" + loginType);
        this.mCurrentLoginType = loginType;
    }

    @Override
    public void doAutoLoginInfo(String username, String password) {
        // The "true" flag tells parseLoginResponseResult not to save the account again.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class, username, password, "true");
        mSubmitLoginInfoTaskId = HttpEngineApi.getInstance().login(username, password, true, handler);
    }

    @Override
    public void doNextToQuickRegister() {

        // The register dialog replaces the guest dialog when that is resumed, otherwise the login
        // dialog.
        mQuickRegisterFragment = RegisterDialogFragment.newInstance();
        if (mGuestRegisterFragment != null && mGuestRegisterFragment.isResumed()) {
            switchDialogFragment(mGuestRegisterFragment, mQuickRegisterFragment, FLAG_REGISTER_FRAGMENT);
        } else {
            switchDialogFragment(mLoginFragment, mQuickRegisterFragment, FLAG_REGISTER_FRAGMENT);
        }
    }

    @Override
    public void doQuickRegister(String username, String password) {
        // Username and password are passed as extras so the response parser can store them with
        // the new uid.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(RegisterResponseParams.class, username, password);
        mSumbitRegisterInfoTaskId = HttpEngineApi.getInstance().register(username, password, handler);
    }

    @Override
    public void doBindOrRealNameVerify(String telePhone, String verifyCode, String realName, String idCard) {
        // No extras are passed, so the next step reads all its data from the real-name dialog's
        // arguments.
        SimpleAsyncResponseHandler handler = requestCallbackHandler(BindPhoneResponseParams.class);
        mSumbitVerifyInfoTaskId = HttpEngineApi.getInstance().bindPhoneNumber(telePhone, verifyCode, realName, idCard, handler);

    }


    @Override
    public void doFinishActivity(Fragment fragment) {
        // Each dialog's close action maps to its next screen. Closing auto login opens the account
        // login dialog, closing the guest dialog opens it with the last stored type, and
        // closing the login dialog reports a cancel with code 2.
        if (fragment instanceof AutoLoginDialogFragment) {
            this.doNextToLogin(mAutoLoginDialogFragment, LoginTypeSwitchWatcher.SWITCH_MODE_WHICH_ACCOUNT);
        } else if (fragment instanceof GuestRegisterDialogFragment) {
            HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
            this.doNextToLogin(mGuestRegisterFragment, conduits.readLastLoginType());
        } else if (fragment instanceof LoginDialogFragment) {
            doCallbackLoginResult(2,
                    getString(getStringIdentifier("hnssn_sdk_messag_login_cancel")), null);
        } else if (fragment instanceof AccountDialogFragment) {
            // Without arguments nothing happens and the account dialog just closes. With them, the
            // stored one-key register data resumes the login steps, then reminder work is queued.
            Bundle args = fragment.getArguments();
            if (args != null) {
                QuickRegisterResponseParams.QuickRegisterResponseData data = args.getParcelable("quickRegister");
                WL.w(TAG, "login finished.");
                LoginInfo loginInfo = new LoginInfo(data.getId(), data.getTicket(), data.getExpires_in());
                judgeLoginNextOperationSteps(data.getPopupConfig(), loginInfo, (AccountDialogFragment) fragment);
                TimeTaskService.enqueueWork(this, data.getPopupConfigs());
            }
        } else if (fragment instanceof ChangePwdDialogFragment) {
            // Change-password, register and both list dialogs all return to the login dialog with
            // the current type.
            doNextToLogin(mChangePasswordFragment, mCurrentLoginType);
        } else if (fragment instanceof RegisterDialogFragment) {
            doNextToLogin(mQuickRegisterFragment, mCurrentLoginType);
        } else if (fragment instanceof AccountListDialogFragment) {
            doNextToLogin(mAccountListDialogFragment, mCurrentLoginType);
        } else if (fragment instanceof AccountListTokenDialogFragment) {
            doNextToLogin(mAccountListTokenDialogFragment, mCurrentLoginType);
        } else if (fragment instanceof NoticeTipDialogFragment) {
            // Closing the notice ends the login with the LoginInfo from its arguments.
            LoginInfo loginInfo = fragment.getArguments().getParcelable("loginInfo");
            doCallbackLoginResult(1,
                    getString(getStringIdentifier("hnssn_sdk_messag_login_successs")), loginInfo);
        } else if (fragment instanceof LoginBindDialogFragment) {
            // Closing the real-name dialog counts as abandoning verification.
            judgeBindingNextOperationSteps(fragment, true);
        } else if (fragment instanceof CertifiesTipDialogFragment) {//实名总提示弹框点击关闭
            // Closing either certification dialog opens the manual real-name dialog with the
            // closed dialog's arguments.
            doNextToRealNameVerify(mCertifiesTipFragment, fragment.getArguments());

        } else if (fragment instanceof CertifiesChooseDialogFragment) {
            doNextToRealNameVerify(mCertifiesChooseFragment, fragment.getArguments());
        } else if (fragment instanceof GameNoticeFragment) {
            Bundle arguments = fragment.getArguments();
            LoginInfo loginInfo = arguments.getParcelable("loginInfo");
            PopupConfig popupConfig = arguments.getParcelable("popupConfig");
            // Clearing the list makes the rerun skip the game notice step and go on to binding,
            // notice or success.
            popupConfig.setGameNoticeList(null);
            judgeLoginNextOperationSteps(popupConfig, loginInfo, (GameNoticeFragment) fragment);

        } else {
            // Any other dialog closes the activity without a login callback.
            this.finish();
        }
    }

}

/*
 * Shows the SDK's floating menu as a drawer of tabs over a shared WebView. The first global layout
 * on the divider view inflates the tab bar and sends the launch WindowMessage to a tab. Each tab
 * click inflates the content stub once and loads a server URL. Link taps are caught by the
 * WebViewClient: chat links go to external apps, other hosts open outside, and same-host pages are
 * recorded in mLoadUrlStack to drive the back button. Pages call back through the "h5Game" bridge.
 * Back, the close handler or a local broadcast plays a slide-out animation that finishes the
 * activity.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.params.ActivityResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.ActivityInfo;
import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.params.bean.WindowMessageType;
import com.hn669.sdk.inner.ui.assist.ActivityListAdapter;
import com.hn669.sdk.inner.ui.model.ActivityPageInfo;
import com.hn669.sdk.inner.ui.model.TabReadStatus;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 扩展信息条
 * 0 : 个人信息
 * 1 : 游戏攻略
 * 2 : 在线客服
 * 3 : 游戏礼包
 */
public class FloatExtensionBarActivity extends AppBase2Activity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = FloatExtensionBarActivity.class.getSimpleName();

    /**
     * Found in checkContentView; setActivityCenterVisible hides it when the activity center is
     * shown and shows it otherwise.
     */
    private FrameLayout mContentRemoteView;
    /**
     * Request code that links onShowFileChooser to onActivityResult, so the picker result reaches
     * onActivityResultFileChooser; the other code used here, 123, marks a return from the chat
     * app.
     */
    public static final int CHOOSER_REQUEST = 51;
    private TextView mContentTitle;

    /**
     * 用于监听布局完成
     */
    private View mDrawerDivider;

    /**
     * 执行关闭动画的内容区域
     */
    private View mDrawerContent;

    /**
     * 标签栏
     */
    private ViewStub mTabbarViewStub;

    /**
     * 内容栏
     */
    private ViewStub mContentViewStub;

    /**
     * Set once openDrawer inflates the tab stub; isDrawerOpen reads it, which keeps later
     * openDrawer calls from inflating the stub a second time.
     */
    private View mInflatedTabbarView;

    /**
     * Set by the first checkContentView; isDrawerOpen also treats it as a sign that the drawer is
     * open.
     */
    private View mInflatedContentView;

    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Web容器
     */
    private WebView mContentWebView;

    /**
     * Web容器的加载进度
     */
    private ProgressBar mContentProgressBar;

    /**
     * 加载数据栈，用于回退数据
     */
    private final HashMap<String, String> mLoadUrlStack = new HashMap<String, String>();

    /**
     * 标签栏的分割按钮
     */
    private List<Button> mDividers;

    /**
     * 标签Tab右上角的小红点
     */
    private List<ImageView> mDividerDots;

    /**
     * Back button in the content header; onPageFinished shows it only while mLoadUrlStack is
     * non-empty, and a click on it runs onClick.
     */
    private ImageButton mContentWebViewGoback;

    /**
     * 是否正在加载标签bar的动画
     */
    private boolean isAnimationLoading = false;
    /**
     * 活动信息列表
     */
    private List<ActivityInfo> mActivityInfoList = new ArrayList<>();
    /**
     * 监听广播
     */
    private ExtensionBarBroadcastReceiver mReceiver;

    /**
     * 监听器
     */
    private ViewTreeObserver mViewTreeObserver;

    /**
     * 网页文件选择器的回调
     */
    private ValueCallback<Uri[]> uploadFiles = null;

    /**
     * 定制客服账号
     */
    private static final String QQ_CUSTOMER_SERVICE = "http://wpd.b.qq.com/page/webchat.html";
    /**
     * Red-packet banner in the content area; setActivityCenterVisible hides it in every case
     * except a request for the activity center on a red-package channel, where it is left as it
     * is.
     */
    private FrameLayout redPackageLayout;
    /**
     * 公众号
     */
    private static final String WECHAT_PUBLIC_NUMBER = "http://www.public-account.example/";
    private ActivityListAdapter mActivityListAdapter;

    //定义一个receiver
    private class ExtensionBarBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the destroy action closes the drawer; the receiver is registered with
            // LocalBroadcastManager, so only senders in this process reach it.
            if (intent != null && TextUtils.equals(intent.getAction(), "wan669.intent.action.DESTROY_FLOAT_EXTENSIONBAR")) {
                closeDrawer();
            }
        }
    }

    /**
     * Attached by closeDrawer; its start and end callbacks bracket isAnimationLoading, so
     * openDrawer and closeDrawer do nothing while the slide-out runs.
     */
    private class DrawerCloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
                WL.d(TAG, "onDrawerOpened ----> ");
                // 设置当前正在异步动画中
                isAnimationLoading = true;
                // 移除布局监听
                if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
                    // From here on, layout passes no longer reach onGlobalLayout, so openDrawer is
                    // not called again during the close.
                    mViewTreeObserver.removeGlobalOnLayoutListener(FloatExtensionBarActivity.this);
                }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
                WL.d(TAG, "onDrawerClosed ----> ");
                // 已经处于关闭状态
                isAnimationLoading = false;
                // 关闭了TabBar，强制关闭当前界面
                FloatExtensionBarActivity.this.finish();
                // 不使用退出过渡动画
                overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * Feeds load progress into the progress bar, page titles into the header, and the page's file
     * input into a system picker.
     */
    private class ExtensionBarWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mContentProgressBar != null) {
                // At 100 the bar hides. Any lower value shows it again and sets it; for example,
                // 40 shows the bar at 40.
                if (newProgress == 100) {
                    mContentProgressBar.setVisibility(View.GONE);
                } else {
                    if (mContentProgressBar.getVisibility() != View.VISIBLE) {
                        mContentProgressBar.setVisibility(View.VISIBLE);
                    }
                    mContentProgressBar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title containing the checked literal is replaced with fixed text; an empty or null
            // title falls back to the string resource.
            if (!TextUtils.isEmpty(title)){
                if (title.contains("weixin")){
                    mContentTitle.setText("正在前往微信");
                }else {
                    mContentTitle.setText(title);
                }
            }else {
                mContentTitle.setText(getStringIdentifier("hnssn_float_message"));
            }
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Kept until onActivityResultFileChooser answers it; that method answers it once and
            // clears it.
            uploadFiles = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");//无类型限制
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "audio/*", "video/*", "*/*"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            FloatExtensionBarActivity.this.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), CHOOSER_REQUEST);
            // Returning true tells WebView that this activity has taken the request and will call
            // the callback.
            return true;
        }
    }


    private class ExtensionBarWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WL.d(TAG, "onPageFinished ----> url: " + url);
            // mLoadUrlStack holds the same-host URLs loaded from link taps since the last tab
            // switch, and invalidateViewsStates empties it, so the button shows only for pages
            // reached by links.
            if (mLoadUrlStack.isEmpty()) {
                mContentWebViewGoback.setVisibility(View.GONE);
            } else {
                mContentWebViewGoback.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WL.d(TAG, "shouldOverrideUrlLoading ---->url: " + url);
            // QQ客服页面通过QQ客户端打开
            if (url.startsWith(QQ_CUSTOMER_SERVICE)) {
                try {
                    // getValueByName returns an empty string when the parameter is absent, and the
                    // chat URI then carries an empty uin.
                    String qq = getValueByName(url, "nameAccount");
                    WL.d(TAG, "shouldOverrideUrlLoading ---->qq: " + qq);
                    // If no app handles the chat scheme, ActivityNotFoundException sends the
                    // original page URL to an external viewer instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa" + "&uin=" + qq)));
                } catch (android.content.ActivityNotFoundException ex) {
                    // 未安装QQ时，直接打开原链接
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } else if (url.startsWith(WECHAT_PUBLIC_NUMBER)) {
                // If the chat app is missing, a confirm dialog is shown instead; in both cases the
                // WebView stays on its current page.
                if (ToolsUtils.isInstallWeixin(getApplicationContext())) {
                    String id = getValueByName(url, "id");
                    String appId = getValueByName(url, "appId");
                    ToolsUtils.startWeChatPublicNumber(getApplicationContext(),appId,id);
                } else {
                    String remindMessage = getString(getStringIdentifier("hnssn_hint_wechat_uninstall"));
                    DialogFactory.createConfirmDialog(FloatExtensionBarActivity.this, remindMessage).show();
                }
            } else if (url.startsWith("weixin://")) {
                // 跳转到微信，返回时在onActivityResult中回退页面
                try {
                    // Request code 123 makes onActivityResult step the WebView back when the user
                    // returns, leaving the page that fired this scheme link.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 123);
                } catch (android.content.ActivityNotFoundException ex) {
                    String remindMessage = getString(getStringIdentifier("hnssn_hint_wechat_uninstall"));
                    DialogFactory.createConfirmDialog(FloatExtensionBarActivity.this, remindMessage).show();
                }
            } else if (!TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(XmlUtils.getSdkServerUrl()).getAuthority())) {
                // Other sites open outside, so the page bridge "h5Game" serves the SDK's own pages alone.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                if (mContentWebView != null) {
                    mContentWebView.loadUrl(url);
                }

                // The URL is both key and value, so the map works as a set: a repeated URL is
                // stored once, and onClick removes the current URL when going back.
                mLoadUrlStack.put(url, url);
            }

            // Every branch returns true, so WebView never loads the URL itself; the in-place case
            // is covered by the explicit loadUrl above.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout and its listeners are set up here; the drawer opens later, from
        // onGlobalLayout.
        setContentView(getLayoutIdentifier("inner_activity_float_extensionbar"));
        onInitViews();
        //第一步，创建BroadcastReceiver类下面的内部类对象
        mReceiver = new ExtensionBarBroadcastReceiver();
        //第二步，创建IntentFilter类对象
        IntentFilter filter = new IntentFilter("wan669.intent.action.DESTROY_FLOAT_EXTENSIONBAR");
        //第三步，把广播接收器（receiver）注册到广播中心（LocalBroadcastManager）
        LocalBroadcastManager.getInstance(FloatExtensionBarActivity.this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, so a late broadcast cannot call
        // closeDrawer on a destroyed activity.
        super.onDestroy();
        //把广播接收器从广播中心（LocalBroadcastManager）中移除
        LocalBroadcastManager.getInstance(FloatExtensionBarActivity.this).unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        WL.d(TAG, "onBackPressed  --->");
        // While the drawer is shown, back plays the close animation, which finishes the activity
        // at its end, instead of finishing at once.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从微信返回时，回退网页
        if (requestCode == 123) {
            if (mContentWebView.canGoBack() == true) {
                mContentWebView.goBack();
            }
        }else if (requestCode==CHOOSER_REQUEST){
            // Forwards picker results so the pending WebView file callback gets an answer.
            onActivityResultFileChooser(requestCode, resultCode , data );
        }
    }

    public void onActivityResultFileChooser(int requestCode, int resultCode, Intent intent) {
        // requestCode 与获取文件时传入的requestCode保持一致
        if (requestCode != CHOOSER_REQUEST)
            return;

        // With no pending callback there is nothing to answer, for example on a second result
        // after the callback was cleared.
        if (uploadFiles == null)
            return;

        // results stays null on cancel or when no data comes back, and WebView reads that as no
        // file chosen.
        Uri[] results = null;
        // resultCode 为回调的标记 RESULT_OK 表示正常回调，因为上传文件取消的时候其实也会返回，所以这里需要判断
        if ((resultCode == RESULT_OK) && intent != null) {
            String dataString = intent.getDataString();

            // A multiple selection arrives as ClipData; for example, three picked images give a
            // three-element array.
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When the intent also carries a data URI, this single-element array replaces the
            // ClipData array.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Clearing after the answer lets the next chooser request store a new callback.
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * @param url         url地址
     * @param paramName   要查询的字段
     * @return 字段值
     */
    public static String getValueByName(String url, String paramName) {
        // Everything after the first '?' is the query. With no '?', indexOf returns -1 and the
        // substring starts at 0, so the whole URL is scanned. For example, "a?id=7&appId=x" with
        // "id" gives "7".
        String query = url.substring(1 + url.indexOf("?"));
        String[] pairs = query.split("&");
        // An empty string is returned when no pair matches.
        String value = "";
        for (String pair : pairs) {
            // Matching the name plus '=' at the start of a pair keeps "id" from matching
            // "appId=x"; the first match wins, and the value is not URL-decoded.
            if (pair.startsWith(paramName + "=")) {
                value = pair.substring(paramName.length() + 1);
                break;
            }
        }
        return value;
    }

    /**
     * Exposed to page scripts as "h5Game" in checkContentView. WebView calls these methods on a
     * background thread, so UI work is posted with runOnUiThread.
     */
    private class AndroidJavaScriptInterface {
        /**
         * 修改密码回调
         */
        @JavascriptInterface
        public void changePwdCall(String msg) {
            Log.d("test", "changePwdCall");
            // Clears the saved password of the current user's account and turns off auto-login, so
            // the next login has to be entered by hand.
            HttpEngineConduits engineConduits = HttpEngineApi.getInstance().getEngineConduits();
            final AccountInfo userAccountByUid = engineConduits.findUserAccountByUserId(engineConduits.readCurrentLoginUserUID());
            if (userAccountByUid != null){
                userAccountByUid.setPassword("");
                engineConduits.saveUserAccount(userAccountByUid);
            }
            engineConduits.writeAutoLogin(false);
        }

        /**
         * 替换账号登录回调
         */
        @JavascriptInterface
        public void swichAccountCall(String msg) {
            Log.d("test","swichAccountCall");
            // Turns off auto-login, reports a login callback with code 5 and empty strings to
            // CallbackObservable listeners, then finishes without the close animation.
            HttpEngineApi.getInstance().getEngineConduits().writeAutoLogin(false);
            CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, 5, "", "");
            FloatExtensionBarActivity.this.finish();
        }

        /**
         * 分享回调
         */
        @JavascriptInterface
        public void shareCall(String msg) {
            // msg is JSON that Gson maps onto ActivityPageInfo, which is then passed to
            // ActivityCenterActivity.
            ActivityPageInfo info = new Gson().fromJson(msg, ActivityPageInfo.class);
            ActivityCenterActivity.forwardActivityCenterActivity(FloatExtensionBarActivity.this, info);
        }

        /**
         * 未读信息回调
         */
        @JavascriptInterface
        public void readCall(String msg) {
            // msg must be a JSON array of TabReadStatus objects; a JSON value that is not an array
            // changes nothing.
            JsonElement el = new JsonParser().parse(msg);
            if (el.isJsonArray()) {
                JsonArray ja = el.getAsJsonArray();
                for (int i = 0; i < ja.size(); i++) {
                    JsonElement e = ja.get(i);
                    final TabReadStatus status = new Gson().fromJson(e, TabReadStatus.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Positions from the page are 1-based: a status position of 2 becomes
                            // index 1, the second tab, and setTabDividerRedDotVisible clamps
                            // values out of range.
                            setTabDividerRedDotVisible(status.getPosition()-1, status.isReadStatus());
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取传递来的Actions参数
     *
     * @return 传递来的WindowMessage，没有时为null
     */
    private WindowMessage getIntentWindowMessage() {
        final Intent intent = getIntent();
        // Reads the parcelable stored under the float window's extra key; null when the intent or
        // the extra is missing.
        return intent != null ? (WindowMessage) intent.getParcelableExtra("float_window_bind_ata") : null;
    }

    /**
     * 打开Drawer
     */
    private void openDrawer() {
        // Runs on each global layout; the open and loading checks make only the first call
        // inflate, because a ViewStub can be inflated only once.
        if (!isDrawerOpen() && !isDrawerLoading()) {
            if (mTabbarViewStub != null) {
                mInflatedTabbarView = mTabbarViewStub.inflate();
                mDividers = new ArrayList<Button>();
                // The list order fixes the tab indexes used throughout: 0 account, 1 strategy, 2
                // service, 3 gifts. invalidateViewsStates and the red dots rely on it.
                mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_me")));
                mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_strategy")));
                mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_customservice")));
                mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_gifts")));
                mDividerDots = new ArrayList<ImageView>();
                mDividerDots.add((ImageView) findViewById(getViewIdentifier("activity_extendsionbar_divider_me_dot")));
                mDividerDots.add((ImageView) findViewById(getViewIdentifier("activity_extendsionbar_divider_strategy_dot")));
                mDividerDots.add((ImageView) findViewById(getViewIdentifier("activity_extendsionbar_divider_customservice_dot")));
                mDividerDots.add((ImageView) findViewById(getViewIdentifier("activity_extendsionbar_divider_gifts_dot")));
                WindowMessage message = getIntentWindowMessage();
                // Without an intent message a default target is built: the activity page on
                // red-package channels, customer service otherwise.
                if (message==null){
                    if (XmlUtils.isRedPackageChannel()){
                        message = new WindowMessage();
                        message.setJumpType("activity");
                    }else {
                        message = new WindowMessage();
                        message.setJumpType("customer");
                    }
                }
                navigateToTab(message);
            }
        }
    }

    /**
     * 根据WindowMessage跳转到对应的标签页
     *
     * @param windowMessage 跳转信息
     */
    private void navigateToTab(WindowMessage windowMessage) {
        // The position argument chooses which tab button is selected; ACTIVITY passes -1 to select
        // none and true to show the activity center in place of the remote content.
        WindowMessageType windowMessageType = windowMessage.toMessageType();
        switch (windowMessageType) {
            case ACTIVITY:
                clickToMenuView(windowMessage.getJumpType(), -1, true, windowMessage.getAppendString());
                break;
            case CUSTOMER:
                clickToMenuView(windowMessage.getJumpType(), 2, false, windowMessage.getAppendString());
                break;
            case NORMAL:
                clickToNormalPage(windowMessage.getJumpUrl());
                break;
            case INTRODUCTION:
                clickToMenuView(windowMessage.getJumpType(), 1, false, windowMessage.getAppendString());
                break;
            case CARD:
                clickToMenuView(windowMessage.getJumpType(), 3, false, windowMessage.getAppendString());
                break;
            default: // default to normal window message
                clickToMenuView(windowMessage.getJumpType(), 0, false, windowMessage.getAppendString());
                break;
        }
    }

    /**
     * 关闭Drawer
     */
    private void closeDrawer() {
        if (isDrawerOpen() && !isDrawerLoading()) {
            // Picks the portrait or the landscape slide-out resource from the current orientation.
            final int currentOrientation = getResources().getConfiguration().orientation;
            Animation closeAnimation;
            if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
                closeAnimation = AnimationUtils.loadAnimation(this, getAnimationIdentifier("wan_animation_slide_out_bottom"));
            } else {
                closeAnimation = AnimationUtils.loadAnimation(this, getAnimationIdentifier("wan_animation_slide_out_left"));
            }
            closeAnimation.setAnimationListener(new DrawerCloseAnimationListener());
            // The listener's end callback finishes the activity, so this method returns before the
            // activity closes.
            mDrawerContent.startAnimation(closeAnimation);
        }
    }

    /**
     * 判断Drawer是否已经开启
     *
     * @return true : 已经开启; false : 未开启
     */
    private boolean isDrawerOpen() {
        // The drawer counts as open once either stub is inflated; a null tab stub always reads as
        // closed.
        return mTabbarViewStub != null && (mInflatedTabbarView != null || mInflatedContentView != null);
    }

    /**
     * 判断Drawer是否正在进行异步加载
     *
     * @return true : 异步加载中; false : 加载完毕
     */
    private boolean isDrawerLoading() {
        return isAnimationLoading;
    }

    /**
     * 切换显示标签栏的小红点
     *
     * @param position 标签位置
     * @param visible  标签右上角的小红点是否显示
     */
    private void setTabDividerRedDotVisible(int position, boolean visible) {

        // Calls made before openDrawer builds the dot list are dropped.
        if (mDividerDots != null) {
            // Clamps into 0..size-1. With 4 dots, 7 becomes 3 and -1 becomes 0, so a 1-based
            // position 0 from readCall lands on the first tab.
            position = Math.min(position, mDividerDots.size() - 1);
            position = Math.max(position, 0);
            ImageView dot = mDividerDots.get(position);
            if (dot != null) {
                dot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * 关闭扩展信息条
     */
    public void hideFloatExtensionBar(View view) {
        // Its public signature that takes a View fits an android:onClick binding.
        WL.d(TAG, "hideFloatExtensionBar  ---> ");
        closeDrawer();
    }

    public void clickToNormalPage(String url) {
        // checkContentView must run first: it creates mContentWebView on the first call and does
        // nothing afterwards. invalidateViewsStates(-1) selects no tab and empties the URL stack.
        checkContentView();
        setActivityCenterVisible(false);
        invalidateViewsStates(-1);
        mContentWebView.loadUrl(url);
    }

    /**
     * The same steps run as in the other tab methods, but the caller chooses the selected tab and
     * whether the activity center shows.
     */
    public void clickToMenuView(String jumpType, int navigatePosition, boolean forward, String appendData) {
        checkContentView();
        setActivityCenterVisible(forward);
        invalidateViewsStates(navigatePosition);
        String finalUrl = null;
        // The URL is the server menu URL for jumpType with appendData added as is; for example, a
        // menu URL ending "?a=1" with "&b=2" loads "?a=1&b=2". Empty or null appendData adds
        // nothing.
        finalUrl = HttpEngineApi.getInstance().getFloatMenuUrl(jumpType);
        finalUrl = finalUrl + (TextUtils.isEmpty(appendData) ? "" : appendData);
        mContentWebView.loadUrl(finalUrl);
    }

    public void clickToActivityCenter(View view) {
        // Shows the activity center with no tab selected.
        checkContentView();
        setActivityCenterVisible(true);
        invalidateViewsStates(-1);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getActivityHttpRequestUrl());
    }

    /**
     * 显示用户账户的标签栏
     */
    public void clickToUserAccount(View view) {
        checkContentView();
        setActivityCenterVisible(false);
        // Selects tab 0 and loads the account page.
        invalidateViewsStates(0);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getUserHttpRequestUrl());
    }

    /**
     * 显示游戏攻略的标签栏
     */
    public void clickToGameStrategy(View view) {
        checkContentView();
        setActivityCenterVisible(false);
        // Selects tab 1 and loads the strategy page.
        invalidateViewsStates(1);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getStrategyHttpRequestUrl());
    }

    /**
     * 显示在线客服的标签栏
     */
    public void clickToCustomService(View view) {
        checkContentView();
        setActivityCenterVisible(false);
        // Selects tab 2 and loads the customer service page.
        invalidateViewsStates(2);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getCustomServiceHttpRequestUrl());
    }

    /**
     * 显示游戏礼包的标签栏
     */
    public void clickToGameGifts(View view) {
        checkContentView();
        setActivityCenterVisible(false);
        // Selects tab 3 and loads the gifts page.
        invalidateViewsStates(3);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getGiftsHttpRequestUrl());
    }

    /**
     * 切换活动中心的显示
     */
    private void setActivityCenterVisible(boolean show) {
        // The banner is hidden for every call except show on a red-package channel; the remote
        // view toggles on each call, opposite to show.
        if (!show || !XmlUtils.isRedPackageChannel()) {
            if (redPackageLayout != null)
                redPackageLayout.setVisibility(View.GONE);
        }
        if (mContentRemoteView != null) {
            mContentRemoteView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 标签状态的设置
     */
    void invalidateViewsStates(int position) {
        // Selects only the button at position; any value out of range, such as -1, deselects all
        // of them.
        if (mDividers != null) {
            final int size = mDividers.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mDividers.get(i).setSelected(true);
                } else {
                    mDividers.get(i).setSelected(false);
                }
            }
        }

        // Clearing on every tab switch lets the next onPageFinished hide the back button, since
        // links followed on the previous tab no longer count.
        mLoadUrlStack.clear();
    }

    /**
     * 初始化视图
     */
    private void onInitViews() {
        mDrawerContent = findViewById(getViewIdentifier("activity_extendsionbar_drawer_content"));
        mDrawerDivider = findViewById(getViewIdentifier("activity_extendsionbar_drawer_divider"));
        mTabbarViewStub = (ViewStub) findViewById(getViewIdentifier("activity_extendsionbar_tabhost_vs"));
        mContentViewStub = (ViewStub) findViewById(getViewIdentifier("activity_extendsionbar_content_vs"));
        // The first global layout on the divider calls openDrawer, so the drawer is built only
        // after the window has laid out.
        mViewTreeObserver = mDrawerDivider.getViewTreeObserver();
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.addOnGlobalLayoutListener(FloatExtensionBarActivity.this);
        }
    }

    /**
     * 初始化内容区域的View，构建并设置WebView
     */
    void checkContentView() {
        // Inflation runs once; after it, mInflatedContentView is set and later calls skip this
        // block.
        if (mContentViewStub != null && mInflatedContentView == null) {
            mInflatedContentView = mContentViewStub.inflate();
            mContentTitle = (TextView) findViewById(getViewIdentifier("activity_extendsionbar_content_title"));
            redPackageLayout = (FrameLayout) findViewById(getViewIdentifier("activity_extendsionbar_redPackage_layout"));
            mContentRemoteView = (FrameLayout) findViewById(getViewIdentifier("activity_extendsionbar_content_remote"));
            mContentProgressBar = (ProgressBar) findViewById(getViewIdentifier("activity_extendsionbar_content_progressbar"));
            mContentWebViewGoback = (ImageButton) findViewById(getViewIdentifier("activity_extendsionbar_content_goback"));
            mContentWebViewGoback.setOnClickListener(this);
            mContentWebView = (WebView) findViewById(getViewIdentifier("activity_extendsionbar_content_webview"));
            // Setting the red-package icon is wrapped, so a missing view or drawable prints a
            // stack trace instead of stopping the setup.
            try {
                ImageView activity_image = (ImageView)findViewById(getViewIdentifier("activity_extendsionbar_activity_image"));
                if (XmlUtils.isRedPackageChannel()&&activity_image!=null){
                    activity_image.setImageResource(ResUtils.getDrawableIdentifier(this,"wan_icon_float_extensionbar_land_hongbao"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            WebSettings settings = mContentWebView.getSettings();
            settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
            settings.setSupportZoom(true);//支持缩放
            settings.setAppCacheEnabled(false);//禁用应用缓存
            // LOAD_NO_CACHE fetches pages from the network rather than the cache, so tab contents
            // reflect the server each time.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);//支持脚本
            settings.setDomStorageEnabled(true);//开启html5中localStorage存储功能
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开新窗口
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//使用NARROW_COLUMNS算法，适应屏幕
            mContentWebView.setWebChromeClient( new ExtensionBarWebChromeClient());
            mContentWebView.setWebViewClient(new ExtensionBarWebViewClient()); // 拦截webview加载页面操作，使点击页面链接在本地webview处理，不至于跳到浏览器
            // The bridge is added before any loadUrl, because the tab methods load only after this
            // method returns.
            mContentWebView.addJavascriptInterface(new AndroidJavaScriptInterface(), "h5Game");
        }
    }

    @Override
    public void onAsyncRequestResult(int httpRequestCode, ResponseParams params, Object... data) {
        // Only ActivityResponseParams with non-empty data change state. Entries are appended, so a
        // repeated response adds them again. The adapter, if set, gets a new copy, so later
        // appends do not change its list.
        super.onAsyncRequestResult(httpRequestCode, params, data);

        if (params instanceof ActivityResponseParams) {

            ActivityResponseParams.ActivityResponseData responseData = ((ActivityResponseParams) params).getData();
            if (responseData != null && !responseData.isEmpty()) {
                mActivityInfoList.addAll(responseData.getActivityInfos());
                if (mActivityListAdapter != null) {
                    mActivityListAdapter.resetItemData(new ArrayList<>(mActivityInfoList));
                }

            }

        }
    }


    @Override
    public void onGlobalLayout() {
        // Fires on every layout pass until the close animation removes the listener; the guards in
        // openDrawer make the repeats do nothing.
        WL.d(TAG, "onGlobalLayout  ---> ");
        openDrawer();
    }

    @Override
    public void onClick(View v) {
        // Only the go-back button registers this listener. Removing the current URL before goBack
        // keeps mLoadUrlStack in step, so after the last recorded page it empties and
        // onPageFinished hides the button.
        if (mContentWebView != null && mContentWebView.canGoBack()) {
            String currentUrl = mContentWebView.getUrl();
            WL.d(TAG, "goback ----> url: " + currentUrl);
            mLoadUrlStack.remove(currentUrl);
            mContentWebView.goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Packs the tapped position with the adapter's detail URL list, so ActivityCenterActivity
        // opens at that entry.
        ActivityPageInfo pageInfo = new ActivityPageInfo();
        pageInfo.setCurrentUrlIndex(position);
        pageInfo.setActivityPageUrlList(mActivityListAdapter.getActivityDetailList());
        ActivityCenterActivity.forwardActivityCenterActivity(this,pageInfo);
    }
}

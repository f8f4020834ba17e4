/*
 * Shows a payment page in a WebView and closes itself with a result once the page signals that
 * payment is done, because the payment flow gives no callback of its own. onCreate sets the
 * layout, then onInitViews configures the WebView and attaches the script bridge, and then
 * onInitEvent reads the pay URL from the "weixinPay" intent extra. onInitViews must run first,
 * because onInitEvent uses mWebClientView. A URL with a wallet app scheme goes to an external app
 * through startActivityForResult, and that app's return finishes this screen. Any other URL loads
 * in the WebView, where either a finish URL or the script bridge can close the screen.
 */
package com.hn669.sdk.inner.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.params.CreateOrderResponseParams;
import com.hn669.sdk.inner.utils.WL;

/**
 * 微信H5支付完成后没有回调， 只能加一个配合H5关闭自己
 */
public class WXH5PayActivity extends AppBase2Activity {
    
    private WebView mWebClientView;

    /**
     * Checked for null before each progress update, so a layout without this bar still works.
     */
    private ProgressBar mContentProgressBar;

    /**
     * Both external-app launches use this request code, and onActivityResult finishes on it
     * whatever resultCode comes back.
     */
    private static final int PAY_REQUEST_CODE = 1000;

    private static final String URL_QUERY_KEY = "tag";

    /**
     * Matched with contains, so it can appear anywhere in a URL. When the tag query value is
     * "success", for example, the screen closes with RESULT_OK.
     */
    private static final String FINISH_ACTIVITY_URL = "http://pay.example/?tag=";
    
    private static final String TAG = WXH5PayActivity.class.getSimpleName();
    
    /**
     * Exposed to page script as "JSInterface". finishActivity closes the screen with RESULT_OK
     * only when the id passed in equals the SDK's game id. Any other value is logged and ignored.
     */
    class H5WebPay {
    	
    	@JavascriptInterface
        public void finishActivity(String gameId) {
    		WL.d(TAG, "H5WebPay -> finishActivity text: " +gameId);
    		// TextUtils.equals also counts two nulls as equal.
    		if(TextUtils.equals(gameId, WanSDK.getInstance().getGameId())) {
    			setResult(RESULT_OK);
            	finish();    			
    		}
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void onInitEvent() {
        // Stays null when there is no intent or no "weixinPay" extra. The method then returns
        // early and the WebView loads nothing.
        String weixinH5PayUrl = null;
        // 初始化url
        Intent intent = getIntent();        
        if(null != intent) {
        	CreateOrderResponseParams.CreateOrderResponseData weixinPay = intent.getParcelableExtra("weixinPay");
        	if(null != weixinPay) {
        		weixinH5PayUrl = weixinPay.getPay_info();
        	} 
        }
        if (TextUtils.isEmpty(weixinH5PayUrl)) {
            return;
        }
        // The WebView cannot load these schemes, so they are handed to whatever app handles
        // ACTION_VIEW for them.
        if(weixinH5PayUrl.startsWith("weixin:") 
        		|| weixinH5PayUrl.startsWith("alipays:") 
        		|| weixinH5PayUrl.startsWith("alipay")) {
        	startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(weixinH5PayUrl)), PAY_REQUEST_CODE);
        	return;
        }
        mWebClientView.loadUrl(weixinH5PayUrl);
        // 进度监听器
        mWebClientView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int percent) {
                if(null != mContentProgressBar) {
                    // At 100 the bar hides. Any lower value shows the bar again if it was hidden,
                    // so a second page load shows progress once more.
                    if(percent == 100) {
                        mContentProgressBar.setVisibility(View.GONE);
                    } else {
                        if(mContentProgressBar.getVisibility() != View.VISIBLE) {
                            mContentProgressBar.setVisibility(View.VISIBLE);
                        }
                        mContentProgressBar.setProgress(percent);
                    }
                }
                super.onProgressChanged(webView, percent);
            }
        });
        // 跳转监听器
        mWebClientView.setWebViewClient(new WebViewClient() {            
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WL.d(TAG, "shouldOverrideUrlLoading ----->url: " + url);
                if(!TextUtils.isEmpty(url)) {
                	if(url.contains(FINISH_ACTIVITY_URL)) {
                		Uri uri = Uri.parse(url);
                		String result = uri.getQueryParameter(URL_QUERY_KEY);
                		WL.d(TAG, "shouldOverrideUrlLoading ----->Query Parameter result: " + result);
                		// Any tag value other than "success" (case ignored), including a missing
                		// tag, gives RESULT_CANCELED. "SUCCESS" gives RESULT_OK.
                		if("success".equalsIgnoreCase(result)) {
                			setResult(RESULT_OK);
                		} else {
                			setResult(RESULT_CANCELED);
                		}
                		finish();
                	} else if(url.startsWith("weixin:") 
                    		|| url.startsWith("alipays:") 
                    		|| url.startsWith("alipay")) {
                        // startActivityForResult throws when no app handles the scheme. The catch
                        // shows a hint toast and closes the screen, leaving the default result.
                        try {
                        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivityForResult(intent, PAY_REQUEST_CODE);                            
                        } catch (Exception e) {
                            int hintID = getStringIdentifier("hnssn_h5payhint_webclient_excepition");
                            Toast.makeText(getApplicationContext(), hintID, 
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                    	// Ordinary http pages keep the default WebViewClient behaviour.
                    	return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }
        });
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void onInitViews() {
        // web初始化
        mContentProgressBar = (ProgressBar) findViewById(getViewIdentifier("activity_h5pay_progressbar"));        
        mWebClientView = (WebView) findViewById(getViewIdentifier("activity_weixin_h5pay_webview"));

        final WebSettings settings = mWebClientView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // The bridge is registered under the name page script must use: "JSInterface".
        mWebClientView.addJavascriptInterface(new H5WebPay(), "JSInterface");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No setResult here, so the caller gets the activity's default result of RESULT_CANCELED.
        if(PAY_REQUEST_CODE == requestCode) {
        	finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // When the base class forbids back, the press is swallowed and the screen stays open.
        if(!isForbidBackSuper()) {
        	setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WL.d(TAG, "onCreate -----------> ");
        
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("inner_activity_weixin_h5pay"));                
        
        onInitViews();        
        onInitEvent();
    }
}

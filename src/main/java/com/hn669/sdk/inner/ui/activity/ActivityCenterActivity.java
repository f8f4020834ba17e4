/*
 * Shows a list of web pages in a WebView. The list of page URLs and the starting index come from
 * the ActivityPageInfo parcelable that forwardActivityCenterActivity puts in the launch intent.
 * onCreate sets up the WebView, attaches a chrome client that drives the progress bar and the
 * title, and loads the current page. The back, forward and refresh handlers move
 * mCurrentLoadingPagePosition within that list and load through loadActivityCenterContent, so the
 * index and the list must stay in step. Page scripts can call into Java through the object
 * registered under the name "activity".
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hn669.sdk.inner.ui.model.ActivityPageInfo;
import com.hn669.sdk.inner.ui.model.PromotionInfo;
import com.hn669.sdk.inner.utils.WL;

public class ActivityCenterActivity extends AppBase2Activity {
	
	private static final String TAG = ActivityCenterActivity.class.getSimpleName();

	/**
	 * Extra key shared by forwardActivityCenterActivity and onCreate; both must use the same
	 * string or the page info arrives as null.
	 */
	private static final String ACTIVITY_CENTER_DATA = "ActivityPageInfo";

	private ProgressBar mActivityCenterLoadingBar;

	private WebView mActivityCenterBrowserView;

	private TextView mActivityCenterTitle;

	/**
	 * 系统活动数据
	 */
	private ActivityPageInfo mActivityPageInfo;

	/**
	 * Index of the shown page in the URL list of mActivityPageInfo. It starts at the info's
	 * current index, or 0 without info, and the navigation handlers keep it between 0 and
	 * urlSize() - 1.
	 */
	private int mCurrentLoadingPagePosition;
	
	/**
	 * 当前下载任务编号
	 */
	private long mCurrentDownloadingTaskId;
	
	/**
	 * 
	 * forward activity
	 * 
	 * @param context
	 * @param info
	 */
	public static void forwardActivityCenterActivity(Context context, ActivityPageInfo info) {
		// The info travels as a parcelable extra, which onCreate reads back with
		// getParcelableExtra.
		Intent intent = new Intent(context, ActivityCenterActivity.class);
		intent.putExtra(ACTIVITY_CENTER_DATA, info);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are resolved by name at runtime through the base class, not through
		// generated R constants.
		setContentView(getLayoutIdentifier("inner_activity_activity_center"));

		// Null when the extra is absent; every later use checks for that.
		mActivityPageInfo = getIntent().getParcelableExtra(ACTIVITY_CENTER_DATA);

		mActivityCenterTitle = (TextView) findViewById(getViewIdentifier("hnssn_activity_center_title"));
		mActivityCenterBrowserView = (WebView) findViewById(getViewIdentifier("hnssn_activity_center_browser"));
		mActivityCenterLoadingBar = (ProgressBar) findViewById(getViewIdentifier("hnssn_activity_center_progressbar"));

		WebSettings setting = mActivityCenterBrowserView.getSettings();

		// JavaScript must stay enabled for the "activity" interface to be reachable; caching is
		// off so each load fetches the page again.
		setting.setUseWideViewPort(true);
		setting.setSupportZoom(true);
		setting.setAppCacheEnabled(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// setMediaPlaybackRequiresUserGesture only exists from API 17, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setting.setMediaPlaybackRequiresUserGesture(false);
		}

		mActivityCenterBrowserView.setWebChromeClient(new ActivityWebChromeClient());
		// Page scripts see this object as window.activity; only methods marked
		// @JavascriptInterface can be called from them.
		mActivityCenterBrowserView.addJavascriptInterface(new DownloadJavaScriptInterface(),
				"activity");

		// Without page info the position is 0 and a fixed fallback URL is loaded; the navigation
		// handlers then do nothing because each needs mActivityPageInfo.
		mCurrentLoadingPagePosition = mActivityPageInfo != null ? mActivityPageInfo
				.getCurrentUrlIndex() : 0;

		String url = mActivityPageInfo != null ? mActivityPageInfo.getCurrentPageUrl()
				: "https://www.activity-center.example";

		loadActivityCenterContent(url);
	}

	private void loadActivityCenterContent(String url) {
		// A null or empty URL is skipped, so the WebView keeps showing the current page.
		if (!TextUtils.isEmpty(url)) {
			mActivityCenterBrowserView.loadUrl(url);
		}
	}

	public void onBrowserHistoryBackClick(View view) {
		// Steps one entry back in the list, for example from position 2 to 1, then loads the URL
		// at index 1; at position 0 nothing happens.
		if (mCurrentLoadingPagePosition > 0 && mActivityPageInfo != null) {
			mCurrentLoadingPagePosition--;
			String url = mActivityPageInfo.getPageUrl(mCurrentLoadingPagePosition);

			loadActivityCenterContent(url);
		}
	}

	public void onBrowserHistoryForwardClick(View view) {
		if (mActivityPageInfo != null) {
			// With 3 URLs the last index is 2, so forward only works from positions 0 and 1.
			if (mCurrentLoadingPagePosition < mActivityPageInfo.urlSize() - 1) {
				mCurrentLoadingPagePosition++;
				String url = mActivityPageInfo.getPageUrl(mCurrentLoadingPagePosition);

				loadActivityCenterContent(url);
			}
		}
	}

	public void onBrowserHistoryRefreshClick(View view) {
		if (mActivityPageInfo != null) {
			// Loads the list entry at the current index again instead of calling WebView.reload,
			// so a page the user reached through a link inside the WebView is replaced by that
			// entry.
			String url = mActivityPageInfo.getPageUrl(mCurrentLoadingPagePosition);

			loadActivityCenterContent(url);
		}
	}

	public void onBrowserHistoryExitClick(View view) {
		finish();
	}


	/**
	 * 
	 * download javascript interface
	 * 
	 */
	private class DownloadJavaScriptInterface {
		/**
		 * Scripts pass a JSON string here. Only a JSON object is used: Gson maps it onto
		 * PromotionInfo and hands it to startPromotionApkDownloadTask, while any other JSON value
		 * is ignored. These calls arrive on a WebView background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void callDownloadDownUrl(String json) {
			WL.d(TAG, "callDownloadDownUrl =======>json: " + json);

			final JsonElement jsonElement = new JsonParser().parse(json);
			if (jsonElement.isJsonObject()) {
				JsonObject object = jsonElement.getAsJsonObject();

				PromotionInfo info = new Gson().fromJson(object, PromotionInfo.class);

				startPromotionApkDownloadTask(info);
			}
		}
	}

	/**
	 * 开始执行游戏下载任务
	 * 
	 * @param info
	 */
	private void startPromotionApkDownloadTask(PromotionInfo info) {}


/**
	 * 
	 * activity chromeview event listener
	 * 
	 */
	private class ActivityWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mActivityCenterLoadingBar != null) {
				// At 100 the bar is hidden. Any lower value makes it visible again when needed and
				// sets its progress, so each new load brings the bar back.
				if (newProgress == 100) {
					mActivityCenterLoadingBar.setVisibility(View.GONE);
				} else {
					if (mActivityCenterLoadingBar.getVisibility() != View.VISIBLE) {
						mActivityCenterLoadingBar.setVisibility(View.VISIBLE);
					}

					mActivityCenterLoadingBar.setProgress(newProgress);
				}
			}

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// An empty title falls back to the app_name string resource.
			if (!TextUtils.isEmpty(title)) {
				mActivityCenterTitle.setText(title);
			} else {
				mActivityCenterTitle.setText(getStringIdentifier("app_name"));
			}
		}
	}
}

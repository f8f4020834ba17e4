/*
 * Builds the exit dialog through ExitAppDialog's builder, passes the advert URL on unchanged, and
 * shows the dialog at once.
 */
package com.hn669.sdk.inner;

import android.app.Activity;

import com.hn669.sdk.inner.ui.view.ExitAppDialog;

/**
 * SDK 配置所指定的工厂：退出时显示带广告图的退出窗口
 */
public class WanSDKFactory implements IWanSDKFactory {

    @Override
    public void showExitAppDialog(Activity activity, String url) {
        new ExitAppDialog.Builder(activity).setImageUrl(url).create().show();
    }
}

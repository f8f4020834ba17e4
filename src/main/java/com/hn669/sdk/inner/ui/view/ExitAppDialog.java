/*
 * Builds an exit confirmation dialog with an advert image and confirm and cancel buttons. Builder
 * inflates the layout by resource name and wires both buttons to itself. It makes the image open a
 * jump URL from the SDK's platform config through an ACTION_VIEW intent. If a caller supplies a
 * DialogInterface listener, button taps are forwarded to it. Otherwise confirm starts a
 * main-thread shutdown through a Handler: message 0 logs out, destroys the SDK and finishes the
 * activity, then message 1 kills the process.
 */
package com.hn669.sdk.inner.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.params.bean.ExitPopup;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.WL;
import com.squareup.picasso.Picasso;

public class ExitAppDialog {

    final Builder builder;
    private final Dialog dialog;

    private ExitAppDialog(Builder builder) {
        this.builder = builder;
        this.dialog = builder.dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static class Builder implements View.OnClickListener, Handler.Callback {

        private final Activity context;
        private final int defaultImageId;
        /**
         * Bound to the main looper, so the delayed shutdown messages run on the UI thread
         * whichever thread built the dialog.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper(), this);
        private Dialog dialog;
        private View contentView;
        private Button confirm;
        private Button cancel;
        private ImageView content;
        private DialogInterface.OnClickListener listener;

        public Builder(Activity context) {
            this.context = context;
            int layout = ResUtils.getLayoutIdentifier(context, "inner_dialog_exit_app");
            int content_res = ResUtils.getViewIdentifier(context, "dialog_exitapp_content_img");
            int confirm_res = ResUtils.getViewIdentifier(context, "dialog_exitapp_confim_btn");
            int cancel_res = ResUtils.getViewIdentifier(context, "dialog_exitapp_cancel_btn");
            // Used both as the image when no URL is given and as Picasso's placeholder while a
            // remote image loads.
            defaultImageId = ResUtils.getDrawableIdentifier(context, "wan_dialog_advertisement_image");

            contentView = LayoutInflater.from(context).inflate(layout, null);
            content = (ImageView) contentView.findViewById(content_res);
            confirm = (Button) contentView.findViewById(confirm_res);
            this.cancel = (Button) contentView.findViewById(cancel_res);
            confirm.setOnClickListener(this);
            this.cancel.setOnClickListener(this);

            // The image has its own listener, so taps on it never reach the builder's onClick.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = getExitAppAdvertJumpUrl();
                        // When the config, its exit popup or the URL is missing, a fixed fallback
                        // address is opened instead.
                        if(TextUtils.isEmpty(url)) {
                            url = "https://www.baidu.com";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        WL.d("Builder", "ActivityNotFoundException: " + e.getLocalizedMessage());
                    }
                }
            });
        }

        /**
         * Returns an empty string instead of null when the config or its exit popup is missing;
         * otherwise the popup's URL is returned as is.
         */
        private String getExitAppAdvertJumpUrl() {
            ConfigInfo configInfo = WanSDK.getInstance().getPlatformConfigInfo();
            if (configInfo != null) {
                ExitPopup popup = configInfo.getExitPopup();
                return popup != null ? popup.getJumpUrl() : "";
            }
            return "";
        }

        /**
         * Must run before show(); the ExitAppDialog takes the dialog field when it is built, and
         * onClick dismisses that same field.
         */
        public ExitAppDialog create() {
            int theme = ResUtils.getStyleIdentifier(context, "hnssn_dialog");
            dialog = new Dialog(context, theme);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            return new ExitAppDialog(this);
        }

        // 0: log out, release the SDK and finish the activity; any other message kills the process
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WanSDK.getInstance().logout();
                    WanSDK.getInstance().destroy();
                    if (context instanceof Activity) {
                        context.finish();
                    }
                    // Clearing a pending kill message first keeps at most one queued. A confirm
                    // tap thus ends the process about 250 ms later: 150 ms until message 0, then
                    // 100 ms until message 1.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 100);
                    break;

                // Any message other than 0, in practice the 1 posted above, ends the app's process
                // outright.
                default:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }

            return true;
        }

        @Override
        public void onClick(View v) {
            // With a listener set, the builder neither dismisses the dialog nor starts the
            // shutdown; the listener receives the dialog and a BUTTON_ constant and must handle
            // both.
            if (listener != null) {
                if (v == confirm) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else if (v == cancel) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            } else {
                if (v == confirm) {
                    // Removing a pending message 0 first keeps only one shutdown queued even if
                    // confirm is handled again before it fires.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 150);
                }
                // Runs immediately, so the dialog is gone before the delayed logout and finish;
                // cancel only reaches this dismiss.
                dialog.dismiss();
            }
        }

        public Builder setCancelText(String cancelText) {
            if (!TextUtils.isEmpty(cancelText)) {
                cancel.setText(cancelText);
            }

            return this;
        }

        public Builder setConfirmText(String confirmText) {
            if (!TextUtils.isEmpty(confirmText)) {
                confirm.setText(confirmText);
            }

            return this;
        }

        /**
         * A null or empty URL shows the bundled default image; otherwise Picasso loads the URL
         * scaled to fit the view, with the default shown until the load finishes.
         */
        public Builder setImageUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                content.setImageResource(defaultImageId);
            } else {
                Picasso.with(context).load(url).fit().placeholder(defaultImageId).into(content);
            }
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}

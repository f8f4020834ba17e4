/*
 * Builds and wraps a one-button message dialog. Builder inflates the layout and binds the message
 * and button views in its constructor. create() then makes a themed Dialog that touching outside
 * cannot close, and hands it to a ConfirmDialog. The wrapper keeps the builder so the button
 * listener can still be swapped after creation, and its show and dismiss calls do nothing when the
 * dialog is already in that state.
 */
package com.hn669.sdk.inner.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.WL;

public class ConfirmDialog {

    /**
     * Kept so setOnClickListener can still reach the button after create().
     */
    final Builder builder;
    private final Dialog dialog;

    private ConfirmDialog(Builder builder) {
        this.builder = builder;
        this.dialog = builder.dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        builder.setOnClickListener(listener);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    static class Builder implements View.OnClickListener {

        private TextView message;
        private Button confirm;
        private View contentView;
        private Context context;
        private Dialog dialog;

        /**
         * Resource ids are resolved by name at runtime, so the layout must contain views with
         * these exact names; if the button lookup returns null, the setOnClickListener call below
         * throws a NullPointerException.
         */
        public Builder(Context context) {
            this.context = context;
            int layout = ResUtils.getLayoutIdentifier(context, "inner_dialog_confirm");
            int message_res = ResUtils.getViewIdentifier(context, "dialog_confirm_message_tv");
            int confirm_res = ResUtils.getViewIdentifier(context, "dialog_confirm_btn");

            contentView = LayoutInflater.from(context).inflate(layout, null);
            message = (TextView) contentView.findViewById(message_res);
            confirm = (Button) contentView.findViewById(confirm_res);
            // By default a tap on the button only dismisses the dialog, through onClick below.
            confirm.setOnClickListener(this);

            WL.e("ConfirmDialog", "ConfirmDialog");
        }

        /**
         * Must run before the dialog can be clicked, because onClick dismisses the dialog field
         * assigned here.
         */
        public ConfirmDialog create() {
            int theme = ResUtils.getStyleIdentifier(context, "hnssn_dialog");
            dialog = new Dialog(context, theme);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            return new ConfirmDialog(this);
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

        public Builder setConfirmText(String confirmText) {
            if (!TextUtils.isEmpty(confirmText)) {
                confirm.setText(confirmText);
            }

            return this;
        }

        public Builder setMessage(String text) {
            // Null or empty text clears the message rather than keeping the layout's text, unlike
            // setConfirmText, which leaves the button text unchanged.
            if (TextUtils.isEmpty(text)) {
                message.setText("");
            } else {
                message.setText(text);
            }

            return this;
        }

        /**
         * Replaces the builder as the button's listener, so a tap no longer closes the dialog
         * unless the new listener dismisses it.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            confirm.setOnClickListener(listener);
            return this;
        }
    }

}

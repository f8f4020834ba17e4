/*
 * Creates the SDK's dialogs without showing them, so every caller must call show(). It builds a
 * one-button confirm dialog through ConfirmDialog.Builder, a blocking ProgressDialog, and a dialog
 * carrying the server's message for a failed identity check. Styles, layouts and view ids are
 * found by name through ResUtils.
 */
package com.hn669.sdk.inner.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hn669.sdk.inner.params.BindPhoneResponseParams;
import com.hn669.sdk.inner.utils.ResUtils;

/**
 * SDK 内通用弹框的创建入口
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * 单按钮提示框，点确定关闭
     */
    public static ConfirmDialog createConfirmDialog(Context context, String message) {
        return new ConfirmDialog.Builder(context).setMessage(message).create();
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * 实名信息校验失败(code 110)的提示框，显示服务器给出的原因，点按钮关闭
     */
    public static Dialog createIDFaildDialog(Context context, BindPhoneResponseParams result) {
        // The dialog is final so the button's listener can dismiss it. Outside touches do not
        // close it, but the back key still does, because cancelable keeps its default.
        final Dialog dialog = new Dialog(context, ResUtils.getStyleIdentifier(context, "hnssn_dialog"));
        dialog.setContentView(ResUtils.getLayoutIdentifier(context, "inner_dialog_veryfy_faild_tip"));
        dialog.setCanceledOnTouchOutside(false);
        TextView message = (TextView) dialog.findViewById(ResUtils.getViewIdentifier(context, "id_verify_name"));
        // The text is the message from the response's state, shown as the server sent it.
        message.setText(result.getState().getMsg());
        dialog.findViewById(ResUtils.getViewIdentifier(context, "id_verify_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}

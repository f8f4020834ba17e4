/*
 * A waiting dialog using the SDK dialog style and progress layout. Neither the back key nor an
 * outside touch closes it, so the code that shows it must dismiss it.
 */
package com.hn669.sdk.inner.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.hn669.sdk.inner.utils.ResUtils;

/**
 * 请求进行中的等待框，不可取消
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, ResUtils.getStyleIdentifier(context, "hnssn_dialog"));
        setContentView(ResUtils.getLayoutIdentifier(context, "inner_dialog_progress"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

/*
 * Shows a notice whose text comes from the Popup parcelable stored under "infoPopup" in the
 * arguments. The confirm click is handed to the host activity. newInstance passes the caller's
 * bundle through unchanged, so the caller must put the Popup there. Without it, the message view
 * keeps the layout's own text.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.Popup;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

/**
 * 登录后的通知弹框：显示参数 "infoPopup" 的标题与正文，点确定后由宿主回调登录结果
 */
public class NoticeTipDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static NoticeTipDialogFragment newInstance(Bundle arguments) {
        NoticeTipDialogFragment f = new NoticeTipDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_tip"));
        TextView message = (TextView) contentView.findViewById(getViewIdentifier("activity_tip_message_tv"));
        Popup popup = getNotNullArguments().getParcelable("infoPopup");
        if (popup != null) {
            // An empty title shows the content alone. Otherwise the dialog shows the title, two
            // line breaks, then the content, so title A with content B shows A, a blank line, then
            // B.
            message.setText(TextUtils.isEmpty(popup.getTitle()) ? popup.getContent() : popup.getTitle() + "\n\n" + popup.getContent());
        }
        contentView.findViewById(getViewIdentifier("activity_tip_confirm_btn")).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored once the fragment has lost its context, or when the host does not
        // implement OnFinishActivityListener.
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnFinishActivityListener) {
                ((OnFinishActivityListener) activity).doFinishActivity(this);
            }
        }
    }
}

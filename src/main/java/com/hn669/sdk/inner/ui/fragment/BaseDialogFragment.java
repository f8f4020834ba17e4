/*
 * Base dialog for the SDK screens. It provides by-name resource id lookups on the current context
 * and inflation that tolerates a null inflater. It records the display height on attach. In
 * onCreateView it makes the dialog untitled, transparent, full width and that height, and
 * non-cancelable. Subclasses call super.onCreateView first, then inflate their own layout through
 * doInflateContentView.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;

public class BaseDialogFragment extends DialogFragment {

    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Stays -1 unless attached to an Activity. As a layout height, -1 equals MATCH_PARENT, so the
     * dialog still fills the screen vertically.
     */
    private int screenHeight = -1;

    protected final void checkAppSelfPermission(String permission) {
        ToolsUtils.checkAppSelfPermission(getContext(), permission);
    }


    /**
     * A null inflater falls back to one from the context, or yields null when detached. A non-null
     * container makes inflate attach the layout and return the container.
     */
    protected View doInflateContentView(LayoutInflater inflater, ViewGroup container, int contentViewLayoutId) {
        if (inflater == null) {
            if (isNullContext()) {
                return null;
            } else {
                inflater = LayoutInflater.from(getContext());
            }
        }

        return inflater.inflate(contentViewLayoutId, container);
    }

    protected final String getAppName() {
        return ToolsUtils.getAppName(getContext());
    }

    protected final int getLayoutIdentifier(String layoutName) {
        return ResUtils.getLayoutIdentifier(getContext(), layoutName);
    }

    protected final int getDrawableIdentifier(String drawableName) {
        return ResUtils.getDrawableIdentifier(getContext(), drawableName);
    }

    protected final int getStringIdentifier(String stringName) {
        return ResUtils.getStringIdentifier(getContext(), stringName);
    }

    protected final int getStyleIdentifier(String styleName) {
        return ResUtils.getStyleIdentifier(getContext(), styleName);
    }

    protected final int getViewIdentifier(String viewName) {
        return ResUtils.getViewIdentifier(getContext(), viewName);
    }

    /**
     * The fresh Bundle is not set as the fragment's arguments, so values put into it are not kept.
     */
    protected Bundle getNotNullArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    protected boolean isNullContext() {
        return getContext() == null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Math.max keeps the largest height seen across repeated attaches.
            screenHeight = Math.max(screenHeight, display.getHeight());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before subclasses inflate their content. The base call returns no view of its own.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        // Neither the back key nor an outside touch closes these dialogs; subclasses or the host
        // must dismiss them.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

/*
 * Builds the permission prompt from chained setters and fills it in when the dialog is created.
 * The setters only store strings. onCreate, which runs once when the dialog is first shown, looks
 * up the layout and each view by resource name in the app's package, so text set after that first
 * show never reaches the views. A null text field hides its view. A null button name leaves that
 * button as the layout has it, with no click handler. A click on a wired button reports true only
 * when the clicked view's id equals the positive button's id.
 */
package com.zenberix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The permission prompt: a title, two sub-titles, the content and up to two buttons; a button
 * shows once its text is set, and either one reports to the OnCloseListener.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the dialog and whether the positive button was tapped; onClick never dismisses the
     * dialog, so the listener decides whether to close it.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private OnCloseListener listener;
    private String title;
    private String titleS1;
    private String titleS2;
    private String content;
    private String positiveName;
    private String negativeName;

    public PermissionDialog(Activity activity) {
        super(activity);
    }

    /**
     * Sets only content and listener, so title, both sub-titles and both button names stay null:
     * the titles are hidden and no button is wired.
     */
    public PermissionDialog(Activity activity, String content, OnCloseListener listener) {
        super(activity);
        this.content = content;
        this.listener = listener;
    }

    public PermissionDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setTitleS1(String titleS1) {
        this.titleS1 = titleS1;
        return this;
    }

    public PermissionDialog setTitleS2(String titleS2) {
        this.titleS2 = titleS2;
        return this;
    }

    public PermissionDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PermissionDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    public PermissionDialog setNegativeButton(String name) {
        negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name at run time; a name missing from the app's resources gives
        // id 0 and setContentView fails.
        setContentView(id("zenberix_dialog_permission", "layout"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        text("zenberix_permission_title", title);
        text("zenberix_permission_title_s1", titleS1);
        text("zenberix_permission_title_s2", titleS2);
        text("zenberix_permission_content", content);
        // Buttons are wired only when their name is set; with neither name set, nothing ever calls
        // the listener.
        button("zenberix_permission_positive", positiveName);
        button("zenberix_permission_negative", negativeName);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any other wired view, which can only be the negative button, reports false.
            listener.onClick(this, v.getId() == id("zenberix_permission_positive", "id"));
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package.
     */
    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /**
     * The cast is unchecked, so each named view must exist and be a TextView; a null value clears
     * the text and then hides the view.
     */
    private void text(String viewName, String value) {
        TextView view = (TextView) findViewById(id(viewName, "id"));
        view.setText(value);
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Only ever makes a button visible and never hides it, so with a null name the layout's own
     * visibility stands.
     */
    private void button(String viewName, String name) {
        if (name != null) {
            TextView button = (TextView) findViewById(id(viewName, "id"));
            button.setText(name);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
    }
}

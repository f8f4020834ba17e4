/*
 * Shows a tip screen built from a BelbeTorKefuPopup passed as the serializable "popup" extra. It
 * shows a title, HTML content with clickable links, an optional QR image loaded with Picasso,
 * optional second text and an optional button that opens a link. When the screen is destroyed,
 * onDestroy calls sdkInit on the BelbeTorSDK instance.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hn669.sdk.inner.utils.WL;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.verify.BelbeTorKefuPopup;
import com.squareup.picasso.Picasso;

public class ActivityInitTipActivity extends AppBase2Activity {

    private static final String TAG = ActivityInitTipActivity.class.getSimpleName();

    private static final String ACTIVITY_CENTER_DATA = "ActivityPageInfo";


    private BelbeTorKefuPopup mKefuPopup;

    private TextView contentTextView;

    private ImageView qrImage;

    private Button confirm;

    private TextView titleView;
    private TextView content2TextView;

    private ImageButton closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("inner_activity_tip_init"));

        // The popup must be present in the intent, because every later step reads mKefuPopup
        // without a null check.
        mKefuPopup = (BelbeTorKefuPopup) getIntent().getSerializableExtra("popup");
        titleView = (TextView) findViewById(getViewIdentifier("tip_title"));
        contentTextView = (TextView) findViewById(getViewIdentifier("tip_content"));
        content2TextView = (TextView) findViewById(getViewIdentifier("tip_content2"));
        closeBtn = (ImageButton)findViewById(getViewIdentifier("activity_forgetpassword_finish_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrImage = (ImageView) findViewById(getViewIdentifier("activity_tip_content_img"));
        confirm = (Button)findViewById(getViewIdentifier("activity_tip_confirm_btn"));
        // The button label comes from the popup. The button stays visible only when the popup has
        // a link (see the last line of onCreate).
        confirm.setText(mKefuPopup.getQrcodeLinkText());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app, such as a browser, to open the link
                // URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mKefuPopup.getQrcodeLink())));
            }
        });
        titleView.setText(mKefuPopup.getTitle());
        // The content is parsed as HTML, and LinkMovementMethod is what makes the links inside it
        // respond to taps.
        contentTextView.setText(Html.fromHtml(mKefuPopup.getContent()));
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The image is requested only when a QR URL is given; otherwise the ImageView keeps
        // whatever the layout sets.
        if (!TextUtils.isEmpty(mKefuPopup.getQrcodeUrl())) {
            WL.e("init", mKefuPopup.getQrcodeUrl());
            Picasso.with(this).load(mKefuPopup.getQrcodeUrl()).into(qrImage);
        }
        // Without QR info text the second text view is set to GONE, so it takes no space in the
        // layout.
        if (!TextUtils.isEmpty(mKefuPopup.getQrcodeInfo())) {
            content2TextView.setText(mKefuPopup.getQrcodeInfo());
        } else {
            content2TextView.setVisibility(View.GONE);
        }
        confirm.setVisibility(TextUtils.isEmpty(mKefuPopup.getQrcodeLink()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destruction, whether from the close button, a back press or
        // recreation after a configuration change, and each time it calls sdkInit.
        BelbeTorSDK.getInstance().sdkInit();
    }

}

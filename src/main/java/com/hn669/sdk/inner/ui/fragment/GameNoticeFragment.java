/*
 * Shows a list of game notices next to the selected notice's title and HTML body, with the layout
 * chosen by a UI type from the arguments. The arguments supply the notice list under "notice" and
 * a PopupConfig under "popupConfig". The adapter holds the selected index, and setData copies that
 * item into the title, the web view and the contact button after each selection. Both the title
 * and the contact button open FloatExtensionBarActivity with a WindowMessage naming the tab to
 * show; the close button asks the host activity to finish.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hn669.sdk.inner.params.bean.GameNoticeModel;
import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.ui.activity.FloatExtensionBarActivity;
import com.hn669.sdk.inner.ui.assist.GameNoticeListAdapter;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

import java.util.ArrayList;
import java.util.List;

public class GameNoticeFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Starts empty so the adapter still gets a list when the arguments carry no notices.
     */
    private List<GameNoticeModel> gameNoticeModels = new ArrayList<>();
    private GameNoticeListAdapter mListAdapter ;
    private ImageView closeBtn;
    private Button contactBtn;
    private ListView titleListView;
    private WebView contentWebview;
    private TextView titleText;

    private OnFinishActivityListener getOnFinishActivityListener() {
        if (!isNullContext()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnFinishActivityListener) {
                return (OnFinishActivityListener) activity;
            }

        }
        return null;
    }

    public static final GameNoticeFragment newInstance(Bundle arguments) {
        GameNoticeFragment gameNoticeFragment = new GameNoticeFragment();
        gameNoticeFragment.setArguments(arguments);
        return gameNoticeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        Bundle bundle = getArguments();
        // Requires non-null arguments, so callers of newInstance must pass a bundle.
        if (bundle.containsKey("notice")) {
            gameNoticeModels = bundle.getParcelableArrayList("notice");
        }
        // A value of 1 selects inner_fragment_game_notice; any other value, including a missing
        // PopupConfig, selects the other layout. The same value is passed to the adapter.
        int noticeUIType = 0;
        if (bundle.containsKey("popupConfig")) {
            PopupConfig pConfig = bundle.getParcelable("popupConfig");
            noticeUIType = pConfig.getNoticeUIType();

        }



        View contentView = doInflateContentView(inflater, parent, noticeUIType == 1?getLayoutIdentifier("inner_fragment_game_notice"):getLayoutIdentifier("inner_fragment_game_notice_chuanqi"));
        titleListView = contentView.findViewById(getViewIdentifier("gamenotice_listview"));
        closeBtn = contentView.findViewById(getViewIdentifier("gamenotice_close"));
        closeBtn.setOnClickListener(this);

        contactBtn = contentView.findViewById(getViewIdentifier("gamenotice_button"));
        contactBtn.setOnClickListener(this);

        titleText = contentView.findViewById(getViewIdentifier("gamenotice_title"));
        titleText.setOnClickListener(this);

        contentWebview = contentView.findViewById(getViewIdentifier("gamenotice_content"));
        //设置webview背景透明
        contentWebview.setBackgroundColor(Color.TRANSPARENT);
        // Also zeroes the background drawable's alpha so the dialog layout shows through behind
        // the HTML.
        contentWebview.getBackground().setAlpha(0);
        contentWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Scrolls to the top after each load so switching notices does not keep the
                // previous notice's scroll offset.
                webView.scrollTo(0,0);
            }
        });

        // Looks up the same list view again and attaches the item click listener.
        titleListView = contentView.findViewById(getViewIdentifier("gamenotice_listview"));
        titleListView.setOnItemClickListener(this);

        mListAdapter = new GameNoticeListAdapter(noticeUIType);
        mListAdapter.setAdapterData(gameNoticeModels);

        // Selects the first item before setData so the first notice shows on open; with an empty
        // list, getSelectItem gives nothing and setData leaves the views as laid out.
        mListAdapter.setLastSelectedIndex(0);
        titleListView.setAdapter(mListAdapter);
        setData();
        return contentView;
    }

    //为了在onCreateView中setData的时候  controls都要初始化完成
    private void setData() {
        GameNoticeModel gameNoticeModel = mListAdapter.getSelectItem();

        if (gameNoticeModel != null) {
            titleText.setText(gameNoticeModel.getTitle());
            // Loads the notice HTML as a UTF-8 string with no base URL.
            contentWebview.loadDataWithBaseURL(null, gameNoticeModel.getContent(), "text/html", "utf-8", null);


            // The contact button is visible only when the switch equals 1; any other value hides
            // it.
            if (gameNoticeModel.getKFBTSwitch() != 1)
                contactBtn.setVisibility(View.GONE);
            else
                contactBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Updates the adapter's selection first so that setData reads the newly tapped notice.
        mListAdapter.setLastSelectedIndex(position);
        setData();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeBtn)){
            OnFinishActivityListener listener = getOnFinishActivityListener();
            if (listener != null) {
                listener.doFinishActivity(this);
            }
        }
        else if (v.equals(titleText)){
            GameNoticeModel gameNoticeModel = mListAdapter.getSelectItem();
            Intent intent = new Intent(getActivity(),FloatExtensionBarActivity.class);
            WindowMessage windowMessage = new WindowMessage();
            String jumpToType = "customer";
            // A tab of "service" becomes the "customer" jump type; any other tab value is passed
            // through unchanged.
            if (!gameNoticeModel.getJumpToTab().equals("service"))
                jumpToType = gameNoticeModel.getJumpToTab();
            windowMessage.setJumpType(jumpToType);
            // Appends "&field=articleId" only when an extra field name exists; for example, field
            // "id" with article 42 gives "&id=42".
            if (!TextUtils.isEmpty(gameNoticeModel.getExtraField()))
                windowMessage.setAppendString("&" + gameNoticeModel.getExtraField() + "=" + gameNoticeModel.getArticleId());
            intent.setPackage(getActivity().getPackageName());
            // The intent is limited to this app's package, and NEW_TASK is set on it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("float_window_bind_ata",windowMessage);
            getActivity().startActivity(intent);
        }
        else if (v.equals(contactBtn)){
            // Same jump as the title tap, except that no article parameter is appended.
            GameNoticeModel gameNoticeModel = mListAdapter.getSelectItem();
            Intent intent = new Intent(getActivity(),FloatExtensionBarActivity.class);
            WindowMessage windowMessage = new WindowMessage();
            String jumpToType = "customer";
            if (!gameNoticeModel.getJumpToTab().equals("service"))
                jumpToType = gameNoticeModel.getJumpToTab();
            windowMessage.setJumpType(jumpToType);
            intent.setPackage(getActivity().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("float_window_bind_ata",windowMessage);
            getActivity().startActivity(intent);
        }
    }
}

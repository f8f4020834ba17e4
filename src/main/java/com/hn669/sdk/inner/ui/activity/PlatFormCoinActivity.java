/*
 * Runs the platform-coin top-up screen. It loads the user's balance, the preset coin amounts, the
 * payment channels and the coin rate, and lets the user pick or type an amount and pick a channel.
 * It then creates an order and hands the order's payment info to a browser, an in-app H5 page or
 * an applet intent. onResume requests the data, and the response fills the lists and mRate;
 * setData then fills the header and initAdapter builds or refreshes both grids. The field number
 * holds the coin count to buy and is priced as number divided by the rate; preset clicks, typing
 * and setData each rewrite it, and the confirm button reads it. Task ids keep order replies apart
 * from data replies, and the pay type travels with the order request so the reply can pick a
 * payment path.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.CreateOrderResponseParams;
import com.hn669.sdk.inner.params.PlatFormCoinResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.params.bean.PayChannelPlatCoin;
import com.hn669.sdk.inner.params.bean.PayType;
import com.hn669.sdk.inner.params.bean.PlatCoinCurrency;
import com.hn669.sdk.inner.params.bean.PlatCoinRate;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlatFormCoinActivity extends AppBase2Activity {

    /**
     * Request code for the in-app H5 payment page. onActivityResult reacts only to this code
     * together with RESULT_OK, showing a success toast and reloading the balance.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Used for the applet payment intent. As with the browser code below, onActivityResult only
     * logs its result.
     */
    private static final int APPLET_REQUEST_CODE = 1;
    private Goods mGoods;
    /**
     * Ids returned by HttpEngineApi for the latest requests. onAsyncRequestResult compares against
     * them to route each reply, and a newer request of the same kind overwrites the stored id.
     */
    private int mCreateOrderTaskId;
    private int mGetPayChannelTaskId;
    private static final int START_DEFAULT_BROWSER_REQUEST_CODE = 3;
    /**
     * The four server fields from here down stay null until the first reply with state code 1.
     * Each later successful load replaces them.
     */
    private List<PlatCoinCurrency> moneyList;
    private List<PayChannel> channelList;
    private PayChannelPlatCoin myInfo;
    private PlatCoinRate mRate;
    private GridView moneyGridView;
    private GridView typeGridView;
    private TextView accountText;
    private TextView balanceText;
    private TextView rateText;
    private TextView confirmText;
    private BaseAdapter moneyAdapter;
    private ImageView backImage;
    private BaseAdapter typeAdapter;
    /**
     * Index of the highlighted preset in moneyList. It starts at 0 and is kept across reloads, and
     * setData reads the preset at this index.
     */
    private int seletPosition = 0;
    /**
     * Index of the highlighted channel in channelList. The confirm click reads the pay type at
     * this index.
     */
    private int typeSelecPosition = 0;

    private EditText moneyEdit;

    /**
     * Coin count to buy. It is priced as number / mRate.getData() for both the button text and the
     * goods price, and it is sent as a string with the order.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Goods handed in by the caller. It is sent with both the data request and the order
        // request, and its price is overwritten on confirm.
        mGoods = intent.getParcelableExtra("goods");

        setContentView(getLayoutIdentifier("inner_activity_platform_coin"));
        moneyGridView = findViewById(getViewIdentifier("platform_coin_money_gird"));
        typeGridView = findViewById(getViewIdentifier("platform_coin_type_gird"));
        accountText = findViewById(getViewIdentifier("platform_coin_account"));
        balanceText = findViewById(getViewIdentifier("platform_coin_money"));
        rateText = findViewById(getViewIdentifier("platform_coin_bili"));
        confirmText = findViewById(getViewIdentifier("platform_coin_confirm"));

        // Field for typing a custom coin count, which the watcher below turns into a price.
        moneyEdit = findViewById(getViewIdentifier("login_account_account"));

        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.e("PlatFormCoinActivity", "onFocusChange" + hasFocus);
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText("") in onResume and in the preset click also fires this watcher. While
                // the field has no focus, those calls are ignored so the preset price stays on
                // screen. Before the first load there is no rate to price with.
                String text = s.toString();

                if (!moneyEdit.isFocused() || null == mRate) {

                    return;
                }

                // Typed digits become the coin count. For example, 100 at a rate of 10 shows 100 /
                // 10 = 10 on the button.
                if (!TextUtils.isEmpty(text)) {
                    number = Integer.parseInt(text);
                    confirmText.setText("确认支付 ￥" + number / mRate.getData());
                } else {
                    // When the focused field is cleared, the price falls back to the highlighted
                    // preset, so the button still shows an amount.
                    if (seletPosition != -1) {
                        number = moneyList.get(seletPosition).getCurrency();
                        confirmText.setText("确认支付 ￥" +
                                moneyList.get(seletPosition).getCurrency() / mRate.getData());
                    }
                }

            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mRate || null == channelList || channelList.isEmpty()) {
                    return; // nothing loaded to pay with yet
                }
                // The price comes from the same count and rate shown on the button. For example,
                // 50 coins at rate 10 set the goods price to 5.
                mGoods.setGoodsPrice(number / mRate.getData());
                int payType = channelList.get(typeSelecPosition).getPayType();
                // The pay type is handed to the handler and comes back as ext[0] in
                // onAsyncRequestResult, where it selects the payment path.
                SimpleAsyncResponseHandler simpleAsyncResponseHandler =
                        requestCallbackHandler(CreateOrderResponseParams.class, payType);
                mCreateOrderTaskId = HttpEngineApi
                        .getInstance().createPlatCoinOrder(payType, mGoods, number + "",
                                simpleAsyncResponseHandler);
            }
        });

        backImage = findViewById(getViewIdentifier("platform_coin_close"));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the history screen with the user info from the last load, under the key that
        // screen reads.
        View detailView = (View) findViewById(getViewIdentifier("platform_coin_detail"));
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlatFormCoinActivity.this, PlatFormCoinDetailActivity.class);
                intent.putExtra("info", myInfo);
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onResume() {

        super.onResume();
        // Reloads on every return to the screen, so the balance refreshes after a payment.
        // Clearing the field drops any typed amount, and once the reply arrives setData resets
        // number to the highlighted preset.
        initData();
        moneyEdit.setText("");
    }

    private void initAdapter() {


        // Adapters are built on the first successful load only; later loads just notify. Both
        // adapters read moneyList and channelList through the fields, so they see the replaced
        // lists.
        if (null == moneyAdapter) {
            moneyAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return null == moneyList ? 0 : moneyList.size();
                }

                @Override
                public Object getItem(int position) {
                    return moneyList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Rows are recycled: a view is inflated only when none is passed in, and its
                    // holder is kept in the view's tag for reuse.
                    MoneyViewHolder vh;
                    if (convertView == null) {
                        vh = new MoneyViewHolder();
                        final Context context = parent.getContext();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        int layoutIdentifier = ResUtils.getLayoutIdentifier(context,
                                "inner_item_platform_money");
                        int titleIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_title");
                        int subTitleIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_subtitle");
                        int bgIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_bg");
                        convertView = inflater.inflate(layoutIdentifier, parent, false);
                        vh.title = (TextView) convertView.findViewById(titleIndentifier);
                        vh.subTitle = (TextView) convertView.findViewById(subTitleIndentifier);
                        vh.backView = (LinearLayout) convertView.findViewById(bgIndentifier);
                        convertView.setTag(vh);
                    } else {
                        vh = (MoneyViewHolder) convertView.getTag();
                    }
                    PlatCoinCurrency platCoinCurrency = moneyList.get(position);
                    vh.title.setText(platCoinCurrency.getCurrency() + "个");
                    // The bonus line is shown only when the preset's give amount is nonzero; a
                    // recycled row that had it shown is hidden again here.
                    if (platCoinCurrency.getGive() == 0) {
                        vh.subTitle.setVisibility(View.GONE);
                    } else {
                        vh.subTitle.setVisibility(View.VISIBLE);
                        vh.subTitle.setText(platCoinCurrency.getGiveText());
                    }


                    // The highlight is decided from seletPosition at bind time, so changing the
                    // index and notifying is enough to move it.
                    if (position == seletPosition) {
                        vh.backView.setBackgroundResource(ResUtils.
                                getDrawableIdentifier(PlatFormCoinActivity.this,
                                        "hnssn_bg_platformcoin_money_select"));
                        vh.title.setTextColor(Color.parseColor("#1D97FD"));


                    } else {
                        vh.backView.setBackgroundResource(ResUtils.
                                getDrawableIdentifier(PlatFormCoinActivity.this, "hn669_platformcoin_edit_bg"));
                        vh.title.setTextColor(Color.parseColor("#333333"));

                    }
                    return convertView;
                }
            };
            moneyGridView.setAdapter(moneyAdapter);
            moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index is set before the field is cleared. If the field is focused, its
                    // watcher then prices the empty field from this new preset.
                    seletPosition = position;
                    moneyAdapter.notifyDataSetChanged();
                    moneyEdit.setText("");
                    number = moneyList.get(seletPosition).getCurrency();
                    // mRate is already set here, because the grid gets this listener only after a
                    // successful load has run setData.
                    confirmText.setText("确认支付 ￥" + number / mRate.getData());
                }
            });
        } else {
            moneyAdapter.notifyDataSetChanged();
        }

        if (null == typeAdapter) {
            typeAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return null == channelList ? 0 : channelList.size();
                }

                @Override
                public Object getItem(int position) {
                    return channelList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    TypeViewHolder vh;
                    if (convertView == null) {
                        vh = new TypeViewHolder();
                        final Context context = parent.getContext();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        int layoutIdentifier = ResUtils.getLayoutIdentifier(context,
                                "inner_item_platform_type");
                        int titleIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_title");
                        int iconIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_icon");

                        int bgIndentifier = ResUtils.getViewIdentifier(context,
                                "item_platformcoin_bg");
                        convertView = inflater.inflate(layoutIdentifier, parent, false);
                        vh.title = (TextView) convertView.findViewById(titleIndentifier);
                        vh.icon = (ImageView) convertView.findViewById(iconIndentifier);
                        vh.backView = (LinearLayout) convertView.findViewById(bgIndentifier);
                        convertView.setTag(vh);
                    } else {
                        vh = (TypeViewHolder) convertView.getTag();
                    }
                    PayChannel payChannel = channelList.get(position);
                    vh.title.setText(payChannel.getTitle());
                    // Picasso loads each channel icon asynchronously into the recycled ImageView.
                    Picasso.with(PlatFormCoinActivity.this).
                            load(payChannel.getIconUrl()).into(vh.icon);
                    if (position == typeSelecPosition) {
                        vh.backView.setBackgroundResource(ResUtils.
                                getDrawableIdentifier(PlatFormCoinActivity.this,
                                        "hnssn_bg_platformcoint_type_select"));
                    } else {
                        vh.backView.setBackgroundResource(ResUtils.
                                getDrawableIdentifier(PlatFormCoinActivity.this,
                                        "hn669_platformcoin_edit_bg"));
                    }
                    return convertView;
                }
            };
            typeGridView.setAdapter(typeAdapter);
            typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the highlight moves; the price does not depend on the channel.
                    typeSelecPosition = position;
                    typeAdapter.notifyDataSetChanged();
                }
            });
        } else {
            typeAdapter.notifyDataSetChanged();
        }

    }

    private void initData() {
        SimpleAsyncResponseHandler simpleAsyncResponseHandler =
                requestCallbackHandler(PlatFormCoinResponseParams.class);
        // The returned task id lets onAsyncRequestResult recognise this reply among the others.
        mGetPayChannelTaskId = HttpEngineApi.getInstance()
                .platformCoin(mGoods, simpleAsyncResponseHandler);
    }

    private void setData() {
        // Runs only after a reply with state code 1, so myInfo, mRate and moneyList are set when
        // it is reached.
        accountText.setText("充值账号：" + myInfo.getUserName());
        balanceText.setText(myInfo.getCurrency());
        rateText.setText("（" + mRate.getName() + "）");
        // Resets the count to the highlighted preset on each load. For example, a preset of 600 at
        // rate 10 shows 60 on the button.
        number = moneyList.get(seletPosition).getCurrency();
        confirmText.setText("确认支付 ￥" +
                moneyList.get(seletPosition).getCurrency() / mRate.getData());
        initAdapter();
    }

    @Override
    public void onAsyncRequestResult(int taskId, ResponseParams result, Object... ext) {
        super.onAsyncRequestResult(taskId, result, ext);
        if (taskId == mCreateOrderTaskId) {
            // ext[0] is the pay type given to the handler in the confirm click.
            executeCreateOrderResult(result, PayType.valueOf((Integer) ext[0]));

        } else if (taskId == mGetPayChannelTaskId) {
            PlatFormCoinResponseParams params = ((PlatFormCoinResponseParams) result);
            // Any other state code leaves the fields, the grids and the header as they were.
            if (1 == params.getState().getCode()) {
                moneyList = params.getData().getCurrencyList();
                channelList = params.getData().getPayList();
                myInfo = params.getData().getCurrencyUser();
                mRate = params.getData().getProportion();
                setData();


            }
        }
    }

    /**
     * Treats the order's pay_info as a URL. With no URL, or with no app to open it, the SDK pay
     * callback receives code 2 with the cancel text instead of a browser opening.
     */
    private void startDefaultWebBrowser(CreateOrderResponseParams.CreateOrderResponseData data) {
        String url = "";
        if (null != data) {
            url = data.getPay_info();
        }
        if (!TextUtils.isEmpty(url)) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivityForResult(intent, START_DEFAULT_BROWSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {

                // 没有可用浏览器的提示
                int notInstalledHintId = getStringIdentifier("hnssn_h5payhint_webclient_excepition");
                Toast.makeText(getApplicationContext(), notInstalledHintId, Toast.LENGTH_SHORT).show();
                // 取消支付的提示
                CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 2
                        , getString(getStringIdentifier("hnssn_h5payhint_cancel")), null);
            }
        } else {
            // 取消支付的提示
            CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 2
                    , getString(getStringIdentifier("hnssn_h5payhint_cancel")), null);
        }
    }



    /**
     * Starts an implicit intent limited to the host app's own package and passes pay_info; nothing
     * happens when data is null.
     */
    private void weixinAppletPay(CreateOrderResponseParams.CreateOrderResponseData data) {
        if (null != data) {
            Intent intent = new Intent("hnssn.intent.action.WECHAT_APPLET_PAY");
            intent.setPackage(this.getPackageName());
            intent.putExtra("wechat_applet_pay_info", data.getPay_info());
            startActivityForResult(intent, APPLET_REQUEST_CODE);
        }
    }

    /**
     * Forwards to the H5 page when data is present; a null data starts nothing.
     */
    private void weixinPay(CreateOrderResponseParams.CreateOrderResponseData data) {
        if (data != null) {
            String checkoutMode = data.getType();
            if (ToolsUtils.checkNumber(checkoutMode)) {
                Integer.parseInt(checkoutMode);
            }
            webH5Pay(data);
        }

    }

    /**
     * Opens WXH5PayActivity with the whole order data under "weixinPay". Its RESULT_OK under
     * REQUEST_CODE triggers the success toast and a reload.
     */
    private void webH5Pay(CreateOrderResponseParams.CreateOrderResponseData data) {

        Intent intent = new Intent(this, WXH5PayActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("weixinPay", data);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void weixinAppPay(CreateOrderResponseParams.CreateOrderResponseData data) {
        //微信支付

    }

    private void alipayPayV1(CreateOrderResponseParams.CreateOrderResponseData data) {
        Log.d("alipay", "alipayPayV1");

    }

    /**
     * Acts only on an order reply with state code 1. The pay type picks one of the handlers above,
     * and any type not listed shows an error dialog.
     */
    private void executeCreateOrderResult
            (ResponseParams result, PayType payType) {
        if (result instanceof CreateOrderResponseParams) {
            CreateOrderResponseParams payResult = (CreateOrderResponseParams) result;
            if (1 == payResult.getState().getCode()) {
                switch (payType) {
                    case WEIXIN_PAY:
                        weixinPay(payResult.getData());
                        break;
                    case WEIXIN_APPLET_PAY:
                        weixinAppletPay(payResult.getData());
                        break;
                    case ALIPAY_PAY:
                    case HAOGE_PAY:
                        alipayPayV1(payResult.getData());
                        break;
                    case UNDER_LINE_PAY:
                    case PAYPAL_PAY:
                    case UNION_PAY:
                    case LEYUN_PAY:
                        webH5Pay(payResult.getData());
                        break;
                    case WECHAT_APP_PAY:
                        weixinAppPay(payResult.getData());
                        break;
                    case DEFAULT_WEB_BROWSER:
                        startDefaultWebBrowser(payResult.getData());
                        break;
                    default:
                        DialogFactory.createConfirmDialog(this,
                                getString(getStringIdentifier("hnssn_hint_payerror"))).show();
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CoinActivity", requestCode + "..requestCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the H5 page counts as success; a cancel or any other code changes
        // nothing on screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //充值成功
            Toast.makeText(this.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
            initData();
        }

    }

    /**
     * Holder kept in each channel row's tag, so views found once are reused when the row is
     * rebound.
     */
    public static class TypeViewHolder {

        private LinearLayout backView;
        public TextView title;
        public ImageView icon;
    }

    /**
     * Holder kept in each preset row's tag; backView carries the selected or plain background.
     */
    public static class MoneyViewHolder {

        private LinearLayout backView;
        public TextView title;
        public TextView subTitle;
    }


}

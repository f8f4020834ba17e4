/*
 * Shows a payment screen for the goods passed in the "goods" intent extra. On each resume it asks
 * HttpEngineApi for the pay channels, splits them into shown and hidden lists for the ListView,
 * and fills the price labels. The submit button sends the selected channel's pay type to either an
 * app-install check or straight to order creation. onAsyncRequestResult tells the two replies
 * apart by stored task id. A successful order then opens an H5 screen or the browser, or shows a
 * dialog, and outcomes go to CallbackObservable under CALL_PAY with codes 1 (success), 2 (cancel),
 * 3 (fail) or 5 (unknown).
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.CreateOrderResponseParams;
import com.hn669.sdk.inner.params.PayChannelResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.params.bean.PayChannelInfo;
import com.hn669.sdk.inner.params.bean.PayType;
import com.hn669.sdk.inner.ui.assist.PayChannelListAdapter;
import com.hn669.sdk.inner.ui.view.DialogFactory;
import com.hn669.sdk.inner.utils.ToolsUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentActivity extends AppBase2Activity implements
		AdapterView.OnItemClickListener, Button.OnClickListener {

	private static final String TAG = PaymentActivity.class.getSimpleName();
	/**
	 * Request codes let onActivityResult tell which launched screen is returning: H5 page, applet
	 * action or external browser.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int APPLET_REQUEST_CODE = 1;
	private static final int START_DEFAULT_BROWSER_REQUEST_CODE = 3;
	/**
	 * 银联支付结果key
	 */
	private static final String UNION_PAY_RESULT = "pay_result";

	/**
	 * 银联支付模式
	 */
	private static final String UNION_PAY_MODE = "00";

	private TextView mGoodsPriceTv, mGoodsDiscountPriceTv;
	private ListView mPaymentChannelsLv;
	private Button mGoodsSubmitBtn;
	private View mShowMorePayChannelView;

	private PayChannelListAdapter mAdapter;
	private View lastSelectedView;
	/**
	 * Starts at 0, so pressing submit without tapping a row pays with the first row of the
	 * adapter.
	 */
	private int lastSelectedPosition;

	/* 网络请求任务ID */
	private int mGetPayChannelTaskId, mCreateOrderTaskId;

	/* 实物购买商品属性 */
	private Goods mGoods;

	/* 默认显示支付渠道集合 */
	private final CopyOnWriteArrayList<PayChannel> mDefaultShowChannels = new CopyOnWriteArrayList<>();

	/* 默认隐藏支付渠道集合 */
	private final CopyOnWriteArrayList<PayChannel> mDefaultHideChannels = new CopyOnWriteArrayList<>();

	/**
	 * Discount multiplier from the channel info, where 1 means no discount; it is kept so that row
	 * taps can reprice with the same ratio.
	 */
	private float mPriceRatio = 1;


	/**
	 * 支付宝支付（仅输出日志）
	 */
	private void alipayPayV1(CreateOrderResponseParams.CreateOrderResponseData data) {
		Log.d("alipay", "alipayPayV1");
	}

	/**
	 * The PayType is handed to the handler as an extra parameter and comes back as param[0] in
	 * onAsyncRequestResult. The stored task id lets that reply be matched and lets onDestroy
	 * cancel it.
	 */
	private void createOrder(int payTypeIndex, Goods goods) {
		SimpleAsyncResponseHandler handler = requestCallbackHandler(
				CreateOrderResponseParams.class, PayType.valueOf(payTypeIndex));
		mCreateOrderTaskId = HttpEngineApi.getInstance().createOrder(
				payTypeIndex, goods, handler);
	}

	private void doStartUnionPayPlugin(
			CreateOrderResponseParams.CreateOrderResponseData data) {
	}

	/**
	 * 请求创建订单回调处理
	 *
	 * @param entity
	 */
	private void executeCreateOrderResult(ResponseParams entity, PayType type) {
		if (!(entity instanceof CreateOrderResponseParams)) {
			return;
		}

		CreateOrderResponseParams payResult = (CreateOrderResponseParams) entity;

		// Only state code 1 goes on; any other code does nothing here, leaving the screen open
		// with no callback.
		if (1 == payResult.getState().getCode()) {
			switch (type) {
			case WEIXIN_PAY:
				weixinPay(payResult.getData());
				break;
			case WEIXIN_APPLET_PAY:
				DialogFactory.createConfirmDialog(
						PaymentActivity.this, "暂不支持此支付方式")
						.show();
				break;
			case WECHAT_APP_PAY:
				// 微信支付
				DialogFactory.createConfirmDialog(
						PaymentActivity.this, "暂不支持此支付方式")
						.show();
				break;
			case DEFAULT_WEB_BROWSER:
				// 默认浏览器支付
				startDefaultWebBrowser(payResult.getData());
				break;
			case ALIPAY_PAY:
			case HAOGE_PAY:
				DialogFactory.createConfirmDialog(
						PaymentActivity.this, "暂不支持此支付方式")
						.show();
				break;
			case UNION_APP_PAY:
				// 银联支付
				DialogFactory.createConfirmDialog(
						PaymentActivity.this, "暂不支持此支付方式")
						.show();
				break;
			case UNION_PAY:
			case PAYPAL_PAY:
			case LEYUN_PAY:
			case UNDER_LINE_PAY:
				// h5支付
				webH5Pay(payResult.getData());
				break;
			// Creating the order completes this payment, so success is reported at once and the
			// screen closes without launching anything.
			case PLATFORMCOIN_PAY:
				//平台币支付
				CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 1, getString(getStringIdentifier("hnssn_h5payhint_success")), null);
				finish();
				break;
			default:
				DialogFactory.createConfirmDialog(
						PaymentActivity.this, getString(getStringIdentifier("hnssn_hint_payerror"))).show();
				break;
			}
		}
	}

	/**
	 * 处理支付渠道请求结果
	 * 
	 */
	private void executePayChannelResult(ResponseParams entity) {
		if (!(entity instanceof PayChannelResponseParams)) {
			return;
		}

		final PayChannelResponseParams payChannelResult = (PayChannelResponseParams) entity;

		// A failed reply or a missing body reports cancel (code 2) and closes the screen through
		// finishPaymentActivity.
		if (!payChannelResult.isSuccess()) {
			finishPaymentActivity(null);
			return;
		}

		final PayChannelInfo data = payChannelResult.getData();

		if (null == data) {
			finishPaymentActivity(null);
			return;
		}

		mPriceRatio = data.getDiscount();
		final List<PayChannel> channels = data.getPayChannel();
		if (channels != null && !channels.isEmpty()) {
			// Prices start from the first channel in server order, before it is split into shown
			// and hidden channels.
			initOrderPriceInfo(channels.get(0), mPriceRatio);
		}
		generateDefaultDisplayChannels(channels, mDefaultShowChannels, mDefaultHideChannels);

		// onInitData runs on every resume, so this can run many times. The adapter is created only
		// once. Later loads refresh just the shown list while the "more" view is still visible,
		// and re-expand the full list if the user had already expanded it.
		if (null == mAdapter) {
			mAdapter = new PayChannelListAdapter(mGoods);
			mPaymentChannelsLv.setAdapter(mAdapter);
			mAdapter.setAdapterData(mDefaultShowChannels);
			if (mDefaultHideChannels.isEmpty()) {
				mShowMorePayChannelView.setVisibility(View.GONE);
			}else {
				mShowMorePayChannelView.setVisibility(View.VISIBLE);
			}
		}else {
			if (View.VISIBLE == mShowMorePayChannelView.getVisibility()) {
				mAdapter.setAdapterData(mDefaultShowChannels);
				mAdapter.notifyDataSetChanged();
			}else {
				showMorePayChannel(null);
			}
		}
	}

	/***
	 * 初始化显示支付渠道列表
	 * 
	 * @param channels
	 */
	private void generateDefaultDisplayChannels(List<PayChannel> channels, List<PayChannel> showChannels,
												List<PayChannel> hideChannels) {
		// Both lists are cleared first so repeated loads replace the entries instead of appending.
		// Null entries are skipped, and a null or empty input leaves both lists empty.
		showChannels.clear();
		hideChannels.clear();
		final boolean isEmpty = channels == null || ((channels != null) && channels.isEmpty());
		
		if (!isEmpty && null != channels) {
			for (PayChannel channel : channels) {
				if (null == channel) {
					continue;
				}
				if (channel.isHidden()) {
					hideChannels.add(channel);
				}else {
					showChannels.add(channel);
				}
			}
		}
	}

	private void getPayChannel(Goods goods) {
		SimpleAsyncResponseHandler handler = requestCallbackHandler(
				PayChannelResponseParams.class);
		mGetPayChannelTaskId = HttpEngineApi.getInstance().getPayChannelInfo(
				goods, handler);
	}

	/***
	 * 初始化支付信息
	 * 
	 */
	private void initOrderPriceInfo(PayChannel payChannel, float ratio) {
		if (null == payChannel) {
			return;
		}

		final BigDecimal price = payChannel.getCurrencyPrice();
		BigDecimal discountPrice = price;
		// Example: price 100 with ratio 0.8 gives a discounted 80, and the label gets 10 * 0.8 =
		// 8.0. The price label keeps the original price while the button shows the discounted one.
		// new BigDecimal(float) takes the float's exact binary value, and floatValue() rounds it
		// for display.
		if (ratio != 1) {
			discountPrice = price.multiply(new BigDecimal(ratio));
			int msgId = getStringIdentifier("hnssn_h5payhint_goods_discount_price");
			mGoodsDiscountPriceTv.setVisibility(View.VISIBLE);
			mGoodsDiscountPriceTv.setText(getString(msgId, 10 * ratio));
		}else {
			mGoodsDiscountPriceTv.setVisibility(View.GONE);
		}
		final String currency = payChannel.getCurrency();
		mGoodsPriceTv.setText(getString(getStringIdentifier("hnssn_h5payhint_goods_price"), currency, price.floatValue()));
		mGoodsSubmitBtn.setText(getString(getStringIdentifier("hnssn_pay_table_submit_text"), currency, discountPrice.floatValue()));
	}

	private void onInitData() {
		final Intent intent = getIntent();
		if (null != intent) {
			// Re-read on each resume. When it is null no channel request is made, the adapter
			// stays null and onClick ignores taps.
			Goods extra = intent.getParcelableExtra("goods");
			mGoods = extra;
			if (null != extra) {
				getPayChannel(extra);
			}
		}
	}

	private void onInitViews() {
		// Views are looked up by resource name through the base-class identifier helpers. onCreate
		// runs this before onResume loads data, so the fields are set before any reply arrives.
		setContentView(getLayoutIdentifier("inner_activity_payment"));
		mGoodsPriceTv = (TextView) findViewById(getViewIdentifier("hnssn_activity_payment_goods_price"));
		mGoodsDiscountPriceTv = (TextView) findViewById(getViewIdentifier("hnssn_activity_payment_goods_discount_price"));
		mGoodsSubmitBtn = (Button) findViewById(getViewIdentifier("hnssn_activity_payment_submit"));
		mPaymentChannelsLv = (ListView) findViewById(getViewIdentifier("hnssn_activity_payment_type_lv"));
		mShowMorePayChannelView = findViewById(getViewIdentifier("hnssn_activity_payment_more"));
		mPaymentChannelsLv.setOnItemClickListener(this);
		mGoodsSubmitBtn.setOnClickListener(this);
	}

	/**
     * 使用银联apk插件支付流程
     * 
     * @param type
     */
    private void payByUnionAppPay(PayType type) {
        final boolean isExistUnionPay = ToolsUtils
                .isInstallUnionPay(PaymentActivity.this);
        // The order is only created when the union pay app is installed; otherwise a dialog is
        // shown and no callback is sent.
        if (isExistUnionPay) {
            createOrder(type.getValue(), mGoods);
        } else {
            DialogFactory.createConfirmDialog(
                    PaymentActivity.this,
                    getString(getStringIdentifier("hnssn_hint_union_app")))
                    .show();
        }
    }

    /**
     * 使用微信支付流程
     * 
     * @param type
     */
    private void payByWeixin(PayType type) {
        final boolean isExistWXWPay = ToolsUtils
                .isInstallWeixin(PaymentActivity.this);
        // Same install gate for both WEIXIN_PAY and WEIXIN_APPLET_PAY, which onClick routes here.
        if (isExistWXWPay) {
            createOrder(type.getValue(), mGoods);
        } else {
            DialogFactory.createConfirmDialog(
                    PaymentActivity.this,
                    getString(getStringIdentifier("hnssn_hint_wxpay")))
                    .show();
        }

	}



	/**
	 * 重置显示选中渠道图标状态
	 * 
	 * @param view
	 * @param state
	 */
	private void resetItemViewSelectedState(View view, boolean state) {
		if (view != null) {
			Object tag = view.getTag();
			// Only views tagged with the adapter's ViewHolder are touched; a null view or any
			// other tag is ignored.
			if (tag instanceof PayChannelListAdapter.ViewHolder) {
				PayChannelListAdapter.ViewHolder vh = (PayChannelListAdapter.ViewHolder) tag;
				vh.checkBox.setChecked(state);
			}
		}
	}

	/**
	 * 使用默认浏览器支付流程
	 *
	 * @param
	 */
	private void startDefaultWebBrowser(
			CreateOrderResponseParams.CreateOrderResponseData data) {
		String url = "";
		if (null != data) {
			url = data.getPay_info();
		}
		// A missing order body or an empty pay_info reports cancel (code 2) without launching
		// anything. In this path and the catch path the screen stays open.
		if (!TextUtils.isEmpty(url)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// The browser returns no payment result, so onActivityResult reports this request
				// code as unknown (code 5).
				startActivityForResult(
						intent,
						START_DEFAULT_BROWSER_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// Thrown when no installed app can open the URL: a toast is shown and cancel is
				// reported.
				int msgId = getStringIdentifier("hnssn_h5payhint_webclient_excepition");
				Toast.makeText(PaymentActivity.this
						.getApplicationContext(), msgId, Toast.LENGTH_SHORT)
						.show();
				int cancelMsgId = getStringIdentifier("hnssn_h5payhint_cancel");
				CallbackObservable.getInstance().callResponseResult(
                        Constant.CallType.CALL_PAY,
                        2,
                        getString(cancelMsgId), null);
			}
		} else {
			int cancelMsgId = getStringIdentifier("hnssn_h5payhint_cancel");
			CallbackObservable.getInstance().callResponseResult(
                    Constant.CallType.CALL_PAY,
                    2,
                    getString(cancelMsgId), null);
		}
	}

	/**
	 * 跳转到WXH5PayActivity进行h5支付
	 *
	 * @param
	 */
	private void webH5Pay(CreateOrderResponseParams.CreateOrderResponseData data) {
		Intent intent = new Intent(PaymentActivity.this,
				WXH5PayActivity.class);
		// Limited to this app's package. The order data travels under "weixinPay", and RESULT_OK
		// coming back under REQUEST_CODE counts as success.
		intent.setPackage(getPackageName());
		intent.putExtra("weixinPay", data);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void weixinAppPay(
			CreateOrderResponseParams.CreateOrderResponseData data) {
	}

	/**
	 * 微信小程序支付
	 *
	 * @param data
	 */
	private void weixinAppletPay(
			CreateOrderResponseParams.CreateOrderResponseData data) {
		if (data != null) {
			Intent intent = new Intent("hnssn.intent.action.WECHAT_APPLET_PAY");
			// The implicit action is limited to this app's own package.
			intent.setPackage(getPackageName());
			intent.putExtra("wechat_applet_pay_info", data.getPay_info());
			startActivityForResult(intent, APPLET_REQUEST_CODE);
		}
	}

	/**
	 * 微信支付，使用h5支付
	 *
	 * @param data
	 */
	private void weixinPay(CreateOrderResponseParams.CreateOrderResponseData data) {
        // A null body returns without any callback, and the screen stays open.
        if (data == null)
            return;
        String checkoutMode = data.getType();
        if (ToolsUtils.checkNumber(checkoutMode)) {
            Integer.parseInt(checkoutMode);
        }
        webH5Pay(data);
	}

	/**
	 * 关闭支付界面
	 * 
	 * @param view
	 */
	public void finishPaymentActivity(View view) {
		// Reports cancel (code 2) before closing. The View parameter is not read, so null is
		// passed from code.
		CallbackObservable.getInstance().callResponseResult(
                Constant.CallType.CALL_PAY,
                2,
                getString(getStringIdentifier("hnssn_h5payhint_cancel")),
                null);
		finish();
	}

	/**
	 * 处理支付页面返回结果
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches are checked in order, so REQUEST_CODE without RESULT_OK falls through to the
		// union-pay extra check and otherwise to cancel. The screen closes after every returned
		// activity.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			//H5支付成功的返回结果
			CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 1, getString(getStringIdentifier("hnssn_h5payhint_success")), null);
		} else if (START_DEFAULT_BROWSER_REQUEST_CODE == requestCode) {
			//浏览器支付的返回结果
			CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 5, getString(getStringIdentifier("hnssn_h5payhint_unknown")), null);
		} else if (APPLET_REQUEST_CODE == requestCode) {
			// For the applet request only RESULT_CANCELED reports unknown; any other result closes
			// the screen without a callback.
			if (resultCode == RESULT_CANCELED) {
				CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 5, getString(getStringIdentifier("hnssn_h5payhint_unknown")), null);
			}
		} else if (data != null && data.hasExtra(UNION_PAY_RESULT)) {
			String result = data.getStringExtra(UNION_PAY_RESULT);
			// The comparison ignores case: "success" gives 1 and "cancel" gives 2. Anything else,
			// including a null extra value, gives 3 (fail).
			if ("success".equalsIgnoreCase(result)) {
				CallbackObservable.getInstance().callResponseResult(
						Constant.CallType.CALL_PAY,
						1,
						getString(getStringIdentifier("hnssn_h5payhint_success")),
						null);
			} else if ("cancel".equalsIgnoreCase(result)) {
				CallbackObservable.getInstance().callResponseResult(
						Constant.CallType.CALL_PAY,
						2,
						getString(getStringIdentifier("hnssn_h5payhint_cancel")),
						null);
			} else {
				CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 3, getString(getStringIdentifier("hnssn_h5payhint_faile")), null);
			}
		} else {
			CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 2, getString(getStringIdentifier("hnssn_h5payhint_cancel")), null);
		}
		finish();

	}

	@Override
	public void onAsyncRequestResult(int tag, ResponseParams entity,
                                     Object... param) {
		super.onAsyncRequestResult(tag, entity, param);
		// The create-order id is checked before the channel-request id.
		if (mCreateOrderTaskId == tag) {
			executeCreateOrderResult(entity, (PayType) param[0]);
		} else if (mGetPayChannelTaskId == tag) {
			executePayChannelResult(entity);
		}
	}

	@Override
	public void onBackPressed() {
		// When the base class forbids back, the press is swallowed; otherwise cancel is reported
		// before the normal back handling closes the screen.
		if (!isForbidBackSuper()) {
			CallbackObservable.getInstance().callResponseResult(
                    Constant.CallType.CALL_PAY,
                    2,
                    getString(getStringIdentifier("hnssn_h5payhint_cancel")),
                    null);
			super.onBackPressed();
		}
	}

	/**
	 * 支付
	 */
	@Override
	public void onClick(View v) {
		if (null == mAdapter || mAdapter.isEmpty()) {
			return; // no channel to pay with yet
		}
		// Uses the last tapped position, or 0 if no row has been tapped yet.
		PayChannel payChannel = mAdapter.getItem(lastSelectedPosition);
		final PayType payType = payChannel.getPayTypeEnum();
		switch (payType) {
		case WEIXIN_PAY:
		case WEIXIN_APPLET_PAY:
		    //微信支付
			payByWeixin(payType);
			break;
		case UNION_APP_PAY:
			// 银联APK支付
			payByUnionAppPay(payType);
			break;
		case DEFAULT_WEB_BROWSER:
		default:
			// DEFAULT_WEB_BROWSER and every type not listed create the order directly, using the
			// channel's raw pay type integer.
			createOrder(payChannel.getPayType(), mGoods);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInitViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the create-order request is cancelled here.
		HttpEngineApi.getInstance().cancel(mCreateOrderTaskId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 初始化状态勾选状态
		if (null == lastSelectedView) {
			// On the first tap nothing is recorded yet, so the check on the child at index
			// getFirstVisiblePosition() is cleared; with an unscrolled list that is the top row.
			View childView = parent.getChildAt(parent.getFirstVisiblePosition());
			resetItemViewSelectedState(childView, false);
		}

		// Tapping the same view again skips the re-check but still reprices below.
		// setLastSelectedIndex keeps the adapter's selected index in step with this activity.
		if (lastSelectedView != view) {
			// 重置上一个勾选状态
			resetItemViewSelectedState(lastSelectedView, false);// 重置上一个勾选状态

			// 重置当前勾选状态
			resetItemViewSelectedState(view, true);

			// 记录当前勾选状态
			lastSelectedView = view;
			lastSelectedPosition = position;
			mAdapter.setLastSelectedIndex(position);
		}

		initOrderPriceInfo(mAdapter.getItem(position), mPriceRatio);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Channels are fetched again on every resume, including when returning from launched
		// payment screens.
		onInitData();
	}

	/**
	 * 显示更多支付渠道
	 * 
	 * @param view
	 */
	@SuppressWarnings("unchecked")
	public void showMorePayChannel(View view) {
		// Cloning the CopyOnWriteArrayList gives a separate list, so appending the hidden channels
		// leaves mDefaultShowChannels unchanged. Shown channels come first. Hiding the "more" view
		// afterwards is what executePayChannelResult reads as already expanded.
		List<PayChannel> allList = (List<PayChannel>) mDefaultShowChannels.clone();
		allList.addAll(mDefaultHideChannels);
		mAdapter.setAdapterData(allList);
		mAdapter.notifyDataSetChanged();
		mShowMorePayChannelView.setVisibility(View.GONE);
	}
}

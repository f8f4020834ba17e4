/*
 * Drives the payment screen end to end under Robolectric against a local HTTP server. Each test
 * initializes the SDK and logs in over raw HTTP, then calls WanSDK.pay and builds the activity
 * that pay asked to start. Pay callbacks append "code message" strings to results, and tests
 * compare that list with the outcome they expect. Server replies are handled after the call that
 * asks for them, so the helpers pump the main looper and poll (waitFor). They also lay each window
 * out at a fixed size, so list rows exist before they are read or clicked, and reach private
 * screen methods through reflection to feed edge-case replies.
 */
package com.hn669.sdk.inner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKCallback;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.params.CreateOrderResponseParams;
import com.hn669.sdk.inner.params.PayChannelResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.params.bean.PayType;
import com.lorralia.standin.AccountServer;
import com.lorralia.standin.PayServer;
import com.lorralia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The payment screen, H5 and browser pay, platform coins and their history, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {

    /**
     * Every SDK page URL asserted below starts with this prefix, and post and get send their raw
     * requests here too.
     */
    private static final String BASE = "http://127.0.0.1:18669/hn669";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the pay callback from startPay with "code message" entries, such as "1 支付成功". It
     * is cleared only where a test loops over several payments.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Servers are started and reset before every test. The SDK singleton is destroyed so init
        // runs afresh instead of keeping the previous test's state.
        StandInServer.start();
        AccountServer.reset();
        PayServer.reset();
        WanSDK.getInstance().destroy();
        // Zero means no answer yet. The exception path stores -1 so waitFor still ends, but a
        // response carrying code 0 would leave waitFor to time out.
        final int[] init = {0};
        WanSDK.getInstance().init(new WanSDKConfiguration(app, "1001", true), new WanSDKCallback() {
            @Override
            public void onWanSDKResponse(int code, String msg, String data) {
                init[0] = code;
            }

            @Override
            public void onWanSDKException(Exception e) {
                init[0] = -1;
            }
        });
        waitFor(() -> init[0] != 0);
        // Logs in directly over HTTP rather than through the SDK's screens. The reply's
        // data.user.id becomes the user id saved below.
        String reply = post("login", "username=test001&password=123456&gameId=1001");
        String userId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user").get("id").getAsString();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        // Storing the account and the current login UID makes the later pay calls run as test001,
        // the name the coin screens are expected to show.
        conduits.saveUserAccount(new AccountInfo(userId, "test001", "123456"));
        conduits.saveCurrentLoginUserUID(userId);
    }

    /** WanSDK.pay as the platform SDK calls it, with its channels shown. */
    private PaymentActivity pay(float price) throws Exception {
        PaymentActivity payment = startPay(price);
        // Channels come from a server reply, so the adapter is set only once that reply is
        // handled. layout then creates the row views that pick and getChildAt read.
        waitFor(() -> list(payment).getAdapter() != null);
        layout(payment);
        return payment;
    }

    /** WanSDK.pay as the platform SDK calls it; the pay callback's results land in results. */
    private PaymentActivity startPay(float price) throws Exception {
        Goods goods = new Goods();
        // nanoTime gives each order a distinct id, even in a test that pays several times.
        goods.setOrderId("P" + System.nanoTime());
        goods.setGoodsId("gem60");
        goods.setGoodsName("60钻石");
        goods.setGoodsPrice(price);
        WanSDK.getInstance().pay(goods, new WanSDKCallback() {
            @Override
            public void onWanSDKResponse(int code, String msg, String data) {
                results.add(code + " " + msg);
            }

            @Override
            public void onWanSDKException(Exception e) {
                results.add("exception " + e);
            }
        });
        // Robolectric only records a start made from the application, so the intent is taken from
        // the shadow, its action checked, and the activity built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("inner.intent.action.START_PAY_ACTIVITY", intent.getAction());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Empties the recorded starts so later reads of started activities see only what a tap
        // triggers.
        drain(payment);
        return payment;
    }

    @Test
    public void paymentScreenShowsPricesChannelsAndMore() throws Exception {
        PaymentActivity payment = pay(68);
        ListView list = list(payment);
        // With price 68 and a 9.0 discount, the submit button shows 68 × 0.9 = 61.20.
        assertEquals("商品价格：￥68.00", text(payment, "hnssn_activity_payment_goods_price"));
        assertEquals("限时优惠 9.0折", text(payment, "hnssn_activity_payment_goods_discount_price"));
        assertEquals("确认支付 ￥61.20", text(payment, "hnssn_activity_payment_submit"));
        // Only four channels show at first. The more button appends the hidden ones after them and
        // then hides itself.
        assertEquals(Arrays.asList("云闪付", "乐云支付", "浏览器支付", "平台币支付"), titles(list));
        View more = view(payment, "hnssn_activity_payment_more");
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        layout(payment);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(Arrays.asList("云闪付", "乐云支付", "浏览器支付", "平台币支付", "微信支付", "PayPal"), titles(list));
        // Position 5 is PayPal: the prices switch to dollars, and 8.50 / 9.44 keeps the same ratio
        // of about 0.9.
        pick(payment, 5);
        assertEquals("确认支付 $8.50", text(payment, "hnssn_activity_payment_submit"));
        assertEquals("商品价格：$9.44", text(payment, "hnssn_activity_payment_goods_price"));
        assertTrue(checked(list, 5));
        assertFalse(checked(list, 0));
        // Platform coins count 10 per yuan: 61.20 × 10 = 612.00.
        pick(payment, 3);
        assertEquals("确认支付 币612.00", text(payment, "hnssn_activity_payment_submit"));
    }

    @Test
    public void undiscountedGoodsShowNoDiscount() throws Exception {
        PaymentActivity payment = pay(6);
        assertEquals(View.GONE, view(payment, "hnssn_activity_payment_goods_discount_price").getVisibility());
        assertEquals("确认支付 ￥6.00", text(payment, "hnssn_activity_payment_submit"));
    }

    @Test
    public void h5PayFinishesOnItsPagesLinks() throws Exception {
        // Each tag is one way to leave the H5 page, and cancel and back both map to the cancelled
        // result.
        String[] tags = {"pay", "cancel", "back"};
        String[] expected = {"1 支付成功", "2 支付已取消", "2 支付已取消"};
        for (int i = 0; i < tags.length; i++) {
            results.clear();
            PaymentActivity payment = pay(6);
            view(payment, "hnssn_activity_payment_submit").performClick();
            // Submit creates an order on the server first, so the page start appears only after
            // that reply is handled.
            waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
            Intent h5 = shadowOf(payment).getNextStartedActivityForResult().intent;
            WXH5PayActivity page = Robolectric.buildActivity(WXH5PayActivity.class, h5).setup().get();
            WebView web = (WebView) view(page, "activity_weixin_h5pay_webview");
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(BASE + "/page/h5pay?orderId=HN"));
            if ("back".equals(tags[i])) {
                page.onBackPressed();
            } else {
                // The link target is read from the HTML served at the loaded URL, then handed to
                // the WebView client. The client must claim it (return true) and finish the page.
                Matcher link = Pattern.compile("id=\"" + tags[i] + "\" href=\"([^\"]+)\"").matcher(get(url));
                assertTrue(link.find());
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
            }
            assertTrue(page.isFinishing());
            // Robolectric does not route a finished activity's result back, so the page's result
            // code is delivered to the payment screen by hand.
            shadowOf(payment).receiveResult(h5, shadowOf(page).getResultCode(), null);
            idle();
            assertTrue(payment.isFinishing());
            assertEquals(Arrays.asList(expected[i]), results);
        }
    }

    @Test
    public void payTappedBeforeOrWithoutChannelsDoesNothing() throws Exception {
        PaymentActivity early;
        synchronized (AccountServer.class) { // the server holds back the channel reply
            early = startPay(6);
            view(early, "hnssn_activity_payment_submit").performClick();
        }
        PaymentActivity payment = pay(6);
        // This reply has state code 1 but no channel list, so after it the adapter holds no rows.
        Method reply = PaymentActivity.class.getDeclaredMethod("executePayChannelResult", ResponseParams.class);
        reply.setAccessible(true);
        reply.invoke(payment, new com.google.gson.Gson().fromJson(
                "{\"state\":{\"code\":1},\"data\":{\"discount\":1}}", PayChannelResponseParams.class));
        assertEquals(0, list(payment).getAdapter().getCount());
        view(payment, "hnssn_activity_payment_submit").performClick();
        idle();
        // Neither tap may finish a screen, start another activity or report to the callback.
        assertFalse(early.isFinishing() || payment.isFinishing());
        assertNull(shadowOf(payment).getNextStartedActivityForResult());
        assertTrue(results.isEmpty());
    }

    @Test
    public void browserPayOpensTheUrlOrCancelsWithoutBrowser() throws Exception {
        PaymentActivity payment = pay(6);
        // Position 2 is browser pay: the order URL goes out as an ACTION_VIEW intent instead of
        // opening the H5 activity.
        pick(payment, 2);
        view(payment, "hnssn_activity_payment_submit").performClick();
        waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        Intent browser = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(BASE + "/page/h5pay?orderId=HN"));

        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The browser intent therefore fails, and the screen shows a
        // toast and reports cancellation.
        shadowOf(app).checkActivities(true);
        PaymentActivity none = pay(6);
        pick(none, 2);
        view(none, "hnssn_activity_payment_submit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("没有可打开支付页面的浏览器", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2 支付已取消"), results);
    }

    @Test
    public void backOnPaymentScreenCancels() throws Exception {
        PaymentActivity payment = pay(6);
        payment.onBackPressed();
        idle();
        assertTrue(payment.isFinishing());
        assertEquals(Arrays.asList("2 支付已取消"), results);
    }

    @Test
    public void platformCoinsBuyPayAndHistory() throws Exception {
        PaymentActivity payment = pay(5);
        // Row 3 is the platform-coin channel, and its second description line is the recharge link
        // that opens the coin screen.
        View recharge = list(payment).getChildAt(3).findViewById(id("hnssn_item_payment_description2"));
        assertEquals(View.VISIBLE, recharge.getVisibility());
        recharge.performClick();
        Intent coinIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlatFormCoinActivity.class.getName(), coinIntent.getComponent().getClassName());
        PlatFormCoinActivity coin;
        synchronized (AccountServer.class) { // typed and tapped before the coin data is in
            coin = Robolectric.buildActivity(PlatFormCoinActivity.class, coinIntent).setup().get();
            EditText early = (EditText) view(coin, "login_account_account");
            early.requestFocus();
            early.setText("5");
            // Typing and then clearing leaves the amount empty when confirm is tapped.
            early.setText("");
            view(coin, "platform_coin_confirm").performClick();
        }
        drain(coin);
        // The balance text stays empty until the coin data reply is handled, so it serves as the
        // ready signal.
        waitFor(() -> !text(coin, "platform_coin_money").isEmpty());
        layout(coin);
        assertEquals("充值账号：test001", text(coin, "platform_coin_account"));
        assertEquals("100", text(coin, "platform_coin_money"));
        // A balance of 100 coins at 10 per yuan covers the 5 yuan goods as 50 coins.
        assertEquals("（1元=10平台币）", text(coin, "platform_coin_bili"));
        // the goods (5 yuan) paid with the welcome coins: 50 coins spent
        pick(payment, 3);
        view(payment, "hnssn_activity_payment_submit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("1 支付成功"), results);
        GridView money = (GridView) view(coin, "platform_coin_money_gird");
        GridView types = (GridView) view(coin, "platform_coin_type_gird");
        assertEquals(6, money.getAdapter().getCount());
        assertEquals(3, types.getAdapter().getCount());
        // The first recharge amount is preselected, and picking item 1 raises it to 30.0.
        assertEquals("确认支付 ￥6.0", text(coin, "platform_coin_confirm"));
        money.performItemClick(money.getChildAt(1), 1, 1);
        assertEquals("确认支付 ￥30.0", text(coin, "platform_coin_confirm"));
        EditText amount = (EditText) view(coin, "login_account_account");
        amount.requestFocus();
        // A typed amount counts in coins: 55 / 10 = 5.5 yuan.
        amount.setText("55");
        assertEquals("确认支付 ￥5.5", text(coin, "platform_coin_confirm"));
        types.performItemClick(types.getChildAt(1), 1, 1);
        view(coin, "platform_coin_confirm").performClick();
        waitFor(() -> shadowOf(coin).peekNextStartedActivityForResult() != null);
        Intent h5 = shadowOf(coin).getNextStartedActivityForResult().intent;
        assertEquals(WXH5PayActivity.class.getName(), h5.getComponent().getClassName());
        // The H5 intent carries the created order as a parcelable whose pay info is the page URL.
        // Fetching that page confirms the server priced 55 coins at 5.50.
        String page = get(((CreateOrderResponseParams.CreateOrderResponseData) h5.getParcelableExtra("weixinPay")).getPay_info());
        assertTrue(page, page.contains("55平台币") && page.contains("应付：￥5.50"));


        view(coin, "platform_coin_detail").performClick();
        Intent detailIntent = shadowOf(coin).getNextStartedActivity();
        PlatFormCoinDetailActivity detail = Robolectric.buildActivity(PlatFormCoinDetailActivity.class, detailIntent).setup().get();
        ListView records = (ListView) view(detail, "platformcoin_detail_list");
        waitFor(() -> records.getAdapter() != null);
        layout(detail);
        assertEquals("当前账号：test001", text(detail, "platform_coin_account"));
        // Two records are expected: the 50-coin payment first, in red, then the 100-coin credit in
        // dark grey.
        assertEquals(2, records.getAdapter().getCount());
        TextView spent = records.getChildAt(0).findViewById(id("item_platformcoin_money"));
        TextView gained = records.getChildAt(1).findViewById(id("item_platformcoin_money"));
        assertEquals("-50", spent.getText().toString());
        assertEquals(Color.parseColor("#F03047"), spent.getCurrentTextColor());
        assertEquals("+100", gained.getText().toString());
        assertEquals(Color.parseColor("#333333"), gained.getCurrentTextColor());
    }

    @Test
    public void payTypeNumbersAndChannelSplit() throws Exception {
        for (PayType type : PayType.values()) {
            // Each PayType maps back from its own number, and an unknown number such as 99 falls
            // back to UNKNOWN.
            assertEquals(type, PayType.valueOf(type.getValue()));
        }
        assertEquals(PayType.UNKNOWN, PayType.valueOf(99));
        PaymentActivity payment = pay(6);
        Method split = PaymentActivity.class.getDeclaredMethod("generateDefaultDisplayChannels", List.class, List.class, List.class);
        split.setAccessible(true);
        // The outputs start non-empty, so the null-input call shows the method clears them.
        List<PayChannel> show = new ArrayList<>(Arrays.asList((PayChannel) null));
        List<PayChannel> hide = new ArrayList<>(Arrays.asList((PayChannel) null));
        split.invoke(payment, null, show, hide);
        assertTrue(show.isEmpty() && hide.isEmpty());
        PayChannel shown = new com.google.gson.Gson().fromJson("{\"payType\":3}", PayChannel.class);
        PayChannel hidden = new com.google.gson.Gson().fromJson("{\"payType\":1,\"hidden\":true}", PayChannel.class);
        // The null entry is dropped, and the others go to show or hide by their hidden flag.
        split.invoke(payment, Arrays.asList(hidden, null, shown), show, hide);
        assertEquals(Arrays.asList(shown), show);
        assertEquals(Arrays.asList(hidden), hide);
    }

    // ---- helpers ----

    /** Drops the starts so far, so the next one read is the screen's own. */
    private static void drain(Activity activity) {
        // Each pass takes a for-result start and then one more recorded start. The second loop
        // empties whatever plain starts remain.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            shadowOf(activity).getNextStartedActivity();
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private void pick(Activity activity, int position) {
        ListView list = list(activity);
        // The position doubles as the row id. layout afterwards lets the rows redraw their checked
        // state and the prices update.
        list.performItemClick(list.getChildAt(position), position, position);
        layout(activity);
    }

    private static boolean checked(ListView list, int position) {
        // The checkbox id is resolved by name at runtime, like every id the helpers look up.
        return ((android.widget.CompoundButton) list.getChildAt(position)
                .findViewById(list.getResources().getIdentifier("hnssn_item_payment_checkbox", "id", list.getContext().getPackageName()))).isChecked();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((PayChannel) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private ListView list(Activity activity) {
        return (ListView) view(activity, "hnssn_activity_payment_type_lv");
    }

    private int id(String name) {
        // Resolves a view id from its name in the app package, and all view lookups here go
        // through it.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // An exact 1080 × 1920 measure and layout makes list views create their child rows, which
        // getChildAt needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }


    private static String post(String name, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "/" + name).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return read(connection.getInputStream());
    }

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream one token, and an empty body yields an empty
        // string.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks handed to it take effect before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times with 20 ms pauses, about five seconds, idling the looper each
        // time. The final check fails the test with "timed out".
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}

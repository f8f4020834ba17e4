/*
 * Stateless static helpers for reflection, permission checks, format checks, app presence, the top
 * activity and opening a WeChat official account. Errors from reflection and from starting the
 * WeChat activity are logged through WL and turned into a null return or no action.
 */
package com.hn669.sdk.inner.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Small checks and helpers used by the SDK and its screens.
 */
public final class ToolsUtils {

    private static final String TAG = ToolsUtils.class.getSimpleName();

    /**
     * Exactly 11 digits, the first 1 and the second 3 to 9. Null or any other text fails.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    /**
     * Checks shape only: 15 digits, or 17 digits followed by a digit, X or x.
     */
    private static final Pattern IDENTITY_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /* 18位身份证前17位的加权因子与校验码 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private ToolsUtils() {
    }

    /**
     * @return a new instance made by the class's no-argument constructor, or null when the class
     * is missing or cannot be made
     */
    public static Object createInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Any failure, such as a missing class or
            // a failed constructor, is logged and gives null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            WL.e(TAG, "createInstance ---> " + className + ": " + e);
            return null;
        }
    }

    public static boolean checkAppSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 中国大陆11位手机号 */
    public static boolean checkCellphone(String cellphone) {
        return cellphone != null && CELLPHONE.matcher(cellphone).matches();
    }

    /** 非空且全为数字 */
    public static boolean checkNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /** 15位身份证，或校验码正确的18位身份证 */
    public static boolean checkIdentityCardNumber(String idCard) {
        if (idCard == null || !IDENTITY_CARD.matcher(idCard).matches()) {
            return false;
        }
        // A 15-digit number passes on the pattern alone; it has no check digit to verify.
        if (idCard.length() == 15) {
            return true;
        }
        int sum = 0;
        // The pattern guarantees the first 17 characters are digits. The weighted sum's remainder
        // mod 11 indexes ID_CHECK_CODES, so remainder 0 expects 1 and remainder 2 expects X, and
        // toUpperCase lets a lowercase x match.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * @return whether the top activity of the app's task is the given class
     */
    public static boolean isActivityForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first reported task is checked, against the full class name. A null or empty
        // list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Any installed package of that name counts. NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstallWeixin(Context context) {
        return isInstallApp(context, "com.tencent.mm");
    }

    /** 银联支付控件 */
    public static boolean isInstallUnionPay(Context context) {
        return isInstallApp(context, "com.unionpay");
    }

    /**
     * Opens the WeChat official account id of the WeChat app appId in WeChat.
     */
    public static void startWeChatPublicNumber(Context context, String appId, String id) {
        // appId and id are URI-encoded so characters like & or = cannot split the query.
        // setPackage keeps any other app from handling the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("weixin://dl/officialaccounts?appid=" + Uri.encode(appId) + "&username=" + Uri.encode(id)));
        intent.setPackage("com.tencent.mm");
        // NEW_TASK lets a non-activity context start it. A failure to start is logged and
        // swallowed, so the caller gets no signal.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            WL.e(TAG, "startWeChatPublicNumber ---> " + e);
        }
    }
}

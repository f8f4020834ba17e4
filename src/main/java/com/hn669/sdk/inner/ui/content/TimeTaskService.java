/*
 * Queues one background job for each popup config. Each job waits the configured interval in
 * one-second steps and checks between steps whether the player is still logged in and not yet
 * real-name certified. If the player is still uncertified after the wait, the config is passed to
 * a Handler, which broadcasts a forced real-name request and starts the login activity at its
 * binding screen with the config attached. If the engine or real-name info is missing, or the user
 * is logged out, isStopService returns true and the job ends without a popup.
 */
package com.hn669.sdk.inner.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.RealNameInfo;
import com.hn669.sdk.inner.utils.WL;

import java.util.List;

/**
 * 处理定时登录绑定任务
 * 
 * <p>
 * 1. 弹框后用户可能不做操作，按配置的间隔定时检测用户是否完成绑定
 * </p>
 * 
 */
public class TimeTaskService extends JobIntentService implements Handler.Callback {

    private static final String TAG = TimeTaskService.class.getSimpleName();

    /**
     * Every config uses this one job id, so the configs share the same JobIntentService queue and
     * run one after another.
     */
    private static final int JOB_ID = 10000;

    /**
     * 弹框检测间隔单位为分钟时的毫秒数
     */
    private static final long MINUTE_MILLIS = 1 * 60 * 1000;

    /**
     * 弹框检测间隔单位为秒时的毫秒数，也是等待时的轮询步长
     */
    private static final long SECOND_MILLIS = 1000;

    private Handler mTimedTaskHandler;

    /**
     * A null list is ignored and null entries are skipped; each other config becomes its own work
     * item.
     */
    public static void enqueueWork(final Context context, final List<PopupConfig> popupConfigs) {

        if (popupConfigs == null) {
            return;
        }

        for (final PopupConfig config : popupConfigs) {
            if (config != null) {
                final Intent intent = new Intent();
                intent.putExtra("login_binding_data", config);
                enqueueWork(context, TimeTaskService.class, JOB_ID, intent);
            }
        }
    }

    /**
     * Returns the certification status when logged in with real-name info; every other case
     * returns true, which means stop.
     */
    private boolean isStopService() {
        final HttpEngineConduits engineConduits = HttpEngineApi.getInstance().getEngineConduits();
        if (engineConduits != null && engineConduits.isLoggedIn()) {
            final RealNameInfo realNameInfo = engineConduits.getRealnameInfo();
            if (realNameInfo != null) {
                return realNameInfo.isRealNameCertified();
            }
        }

        return true;
    }

    private void serviceThreadSleep(final long sleepMillis) {

        WL.d(TAG, "serviceThreadsleep ===========>sleep millis: " + sleepMillis);

        final long startMillis = System.currentTimeMillis();

        try {
            long nowMillis = System.currentTimeMillis();

            // Example: a two-minute interval means up to 120 one-second sleeps, and the loop ends
            // early once the stop condition holds.
            while (Math.abs(nowMillis - startMillis) < sleepMillis && !isStopService()) {
                Thread.sleep(SECOND_MILLIS);
                nowMillis = System.currentTimeMillis();
            }
        }
        catch (final InterruptedException e) {
            // An interrupt ends the wait early, and onHandleWork then continues with its final
            // check.
            e.printStackTrace();
            WL.d(TAG, "serviceThreadsleep ===========>InterruptedException.");
        }

    }

    @Override
    public boolean handleMessage(final Message msg) {
        WL.d(TAG, "handleMessage ===========>");
        final PopupConfig popupConfig = (PopupConfig) msg.obj;

        // Acts only on configs that ask for the ID card or phone popup; other configs are dropped.
        if (popupConfig.isIdcardPopup() || popupConfig.isPhonePopup()) {
            // 通知强制实名认证.
            final Intent idcardBinding = new Intent("hnssn.intent.action.FORCE_REALNAME_CERTIFIES");
            idcardBinding.putExtra("isIdcardPopupCloseEnable", popupConfig.isIdcardPopupCloseEnable());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(idcardBinding);

            final Intent loginIntent = new Intent("inner.intent.action.START_LOGIN_ACTIVITY");
            loginIntent.setPackage(getApplicationContext().getPackageName());
            loginIntent.putExtra("login_init_position", "login_init_binding");
            loginIntent.putExtra("login_binding_data", popupConfig);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(loginIntent);
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WL.d(TAG, "onCreate ===========>");
        // Service onCreate runs on the main thread, so this handler posts there, while
        // onHandleWork runs on a worker thread.
        mTimedTaskHandler = new Handler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WL.d(TAG, "onDestroy ===========>");
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        WL.d(TAG, "onHandleWork ===========>");

        if (!isStopService()) {
            final PopupConfig popupConfig = intent.getParcelableExtra("login_binding_data");

            if (popupConfig != null) {

                long sleepMillis = 0;
                // The unit "s" means seconds and any other unit, including null, means minutes.
                // Example: 3 with "s" waits 3000 ms; 3 with any other unit waits 180000 ms.
                if ("s".equals(popupConfig.getIntervalUnit())) {
                    sleepMillis = popupConfig.getIntervalTimes() * SECOND_MILLIS;
                }
                else {
                    sleepMillis = popupConfig.getIntervalTimes() * MINUTE_MILLIS;
                }
                serviceThreadSleep(sleepMillis);


                // Checked again after the wait, because the user may have certified or logged out
                // in the meantime.
                if (!isStopService()) {
                    mTimedTaskHandler.sendMessage(mTimedTaskHandler.obtainMessage(0, popupConfig));
                }
            }
        }

        WL.d(TAG, "onHanleWork ===========>sleep finish.");
    }



}

/*
 * Links the floating ball to the host activity's lifecycle. onCreate builds a FloatWindowManager,
 * registers an accelerometer listener and creates a Handler; onResume shows the ball; onPause and
 * onDestroy remove it. While the ball is added and the engine reports that pulling is needed, a
 * repeating timer message fetches push messages for the current role and passes each one to the
 * view, one second apart. A click on the ball or on a message starts FloatExtensionBarActivity, or
 * sends a close broadcast if that activity is already in front.
 */
package com.hn669.sdk.inner.ui.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.content.HNSSNAbsActivity;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.PushInfoResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.ui.activity.FloatExtensionBarActivity;
import com.hn669.sdk.inner.ui.assist.SensorSpecialFunctionListener;
import com.hn669.sdk.inner.ui.assist.SensorSpecoalEventListener;
import com.hn669.sdk.inner.ui.view.FloatWindowView;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.hn669.sdk.inner.utils.WL;

import java.io.File;
import java.util.ArrayList;

/**
 * 代理实现
 * 
 */
public final class HNSSNProxyActivity extends HNSSNAbsActivity
    implements Handler.Callback, FloatWindowView.OnFloatWindowClickListener, SensorSpecialFunctionListener {

    private static final String TAG = HNSSNProxyActivity.class.getSimpleName();

    private FloatWindowManager mFloatWindowManager;
    private FloatWindowView mFloatWindowView;

    private File mCurrentDownloadedFile;

    /**
     * Runs on the looper of the thread that calls onCreate, with this class as its callback; it is
     * null before onCreate, so its users check it.
     */
    private Handler mTimedTaskHandler;

    /**
     * Clone of the role from the last accepted startPushWindowMessageTask; showFloatWindow uses it
     * to restart polling, and closeFloatWindow clears it after logout.
     */
    private RoleInfo mCurrentRoleInfo;

    private SensorManager mSensorManager;
    private SensorEventListener mSensorListener;

    /**
     * 开启计时任务Handler消息
     */
    private static final int START_TIMER_TASK_MSG = 1;

    /**
     * 添加悬浮窗的消息
     */
    private static final int ADD_WINDOW_VIEW_MSG = 2;

    /**
     * 安装应用程序消息
     */
    private static final int INSTALL_APP_MSG = 3;

    /**
     * 定时获取推送窗口信息休眠间隔、
     */
    private static final long TIMED_TASK_SLEEP_MILLIS = 3 * 60 * 1000;

    /**
     * Spacing between messages from one response: the message at index i is delivered (i+1)
     * seconds after the response.
     */
    private static final long TIMED_TASK_SLEEP_MILLIS_UNIT = 1000;

    /**
     * Delay of the first fetch when no timer message is pending.
     */
    private static final long TIMED_TASK_SLEEP_MILLIS_UNIT_MINUTE = 60 * 1000;

    /**
     * False until showFloatWindow runs; onShakeAndShakeCellphone ignores shakes while it is false.
     */
    private boolean isAllowShakeControl = false;

    private boolean isResumed = false;


    
    /**
     * A response of another type, or with null or empty data, queues nothing. Null entries keep
     * their index, so with three entries the messages arrive at 1 s, 2 s and 3 s even if the
     * middle one is skipped.
     */
    private void getGamePushWindowMessage(final RoleInfo roleInfo) {
        HttpEngineApi.getInstance().getGamePushInfo(roleInfo,
            new SimpleAsyncResponseHandler(PushInfoResponseParams.class) {

                @Override
                public void onAsyncResponseSuccess(final int statusCode, final ResponseParams responseParams) {

                    if (responseParams instanceof PushInfoResponseParams) {
                        final PushInfoResponseParams.PushInfoResponseData responseData = ((PushInfoResponseParams)responseParams).getData();
                        if (responseData != null && !responseData.isEmpty()) {
                            final ArrayList<WindowMessage> windowMessages = responseData.getWindowMessages();
                            for (int i = 0; i < windowMessages.size(); i++) {
                                final WindowMessage message = windowMessages.get(i);
                                if (message != null) {
                                    final Message msg = mTimedTaskHandler.obtainMessage(ADD_WINDOW_VIEW_MSG, message);
                                    mTimedTaskHandler.sendMessageDelayed(msg, (i + 1) * TIMED_TASK_SLEEP_MILLIS_UNIT);
                                }
                            }
                        }
                    }
                }

        });
    }

    private void closeFloatExtensionBar() {
        // Local broadcast, so it reaches only receivers registered with LocalBroadcastManager in
        // this process for this action.
        final Intent intent = new Intent("wan669.intent.action.DESTROY_FLOAT_EXTENSIONBAR");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void closeFloatWindow() {
        WL.d(TAG, "closeFloatWindow ---->");

        if (mTimedTaskHandler != null) {
            // 移除定时任务监听.
            mTimedTaskHandler.removeMessages(START_TIMER_TASK_MSG);
        }

        if (mFloatWindowManager != null && mFloatWindowManager.isAddedWindow()) {
            mFloatWindowManager.removeWindowView(mFloatWindowView);
        }

        // While the user is logged in, the removed view and the role are kept so showFloatWindow
        // can add the same view again and restart polling; after logout both are dropped.
        if (!WanSDK.getInstance().isLoggedIn()) {
            mCurrentRoleInfo = null;
            mFloatWindowView = null;
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // The message being handled is no longer queued, so startPushWindowMessageTask finds no
        // pending timer and schedules the next tick one minute later. The chain stops once the
        // ball is removed or pulling is no longer needed.
        if (START_TIMER_TASK_MSG == msg.what) {
            final RoleInfo roleInfo = (RoleInfo) msg.obj;
            getGamePushWindowMessage(roleInfo);
            startPushWindowMessageTask(roleInfo);

        }
        else if (ADD_WINDOW_VIEW_MSG == msg.what) {
            final WindowMessage windowMessageBean = (WindowMessage) msg.obj;
            // A message that arrives while the window is absent is re-posted every 5 s until the
            // window is added, as long as the user stays logged in. onDestroy drops pending ones.
            if (mFloatWindowView != null && mFloatWindowManager.isAddedWindow()) {
                mFloatWindowView.setWindowMessageData(windowMessageBean);
            }
            else if (mTimedTaskHandler != null && WanSDK.getInstance().isLoggedIn()) {
                final Message resendMsg = mTimedTaskHandler.obtainMessage(ADD_WINDOW_VIEW_MSG, windowMessageBean);
                mTimedTaskHandler.sendMessageDelayed(resendMsg, 5000L);
            }
        }
        return true;
    }
    
    boolean isAllowShakeControl() {
        return isAllowShakeControl;
    }
    
    public void setAllowShakeControl(final boolean isAllowShakeControl) {
        this.isAllowShakeControl = isAllowShakeControl;
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        WL.d(TAG, "onCreate -------->");
        

        // Each object is created only once, so a repeated onCreate on the same instance reuses
        // them.
        if (mFloatWindowManager == null) {
            mFloatWindowManager = new FloatWindowManager(getWindowManager());
        }

        if (mSensorManager == null) {
            // The listener is given this object, which implements the shake and turn callbacks.
            mSensorListener = new SensorSpecoalEventListener(this);
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            final Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (mTimedTaskHandler == null) {
            // Handler(Callback) binds to the looper of the thread that calls it.
            mTimedTaskHandler = new Handler(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WL.d(TAG, "onDestroy -------->");

        // The manager and listener are set to null so a later onCreate registers the sensor again.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
            mSensorListener = null;
            mSensorManager = null;
        }
        // closeFloatWindow cancels only the timer, so queued push messages are removed on the next
        // line.
        closeFloatWindow();
        if (mTimedTaskHandler != null) {
            mTimedTaskHandler.removeMessages(ADD_WINDOW_VIEW_MSG);
        }
        closeFloatExtensionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimedTaskHandler != null) {
            mTimedTaskHandler.removeMessages(INSTALL_APP_MSG);
        }
        isResumed = false;
        // Removes the ball and stops polling; onResume adds it back through openFloatWindow, which
        // restarts polling if a role is stored.
        closeFloatWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        openFloatWindow();
        if (mCurrentDownloadedFile != null && mTimedTaskHandler != null) {
            mTimedTaskHandler.sendEmptyMessageDelayed(INSTALL_APP_MSG, 3000L);
        }
    }

    @Override
    public void onShakeAndShakeCellphone() {
        // 是否登录,并且允许打开悬浮框
        if (WanSDK.getInstance().isLoggedIn() && isAllowShakeControl()) {
            // A shake removes the ball if it is added, and otherwise adds it with a 1 ms dock
            // delay so it docks almost at once.
            if (mFloatWindowManager != null) {
                if (mFloatWindowManager.isAddedWindow()) {
                    closeFloatWindow();
                }
                else {
                    showFloatWindow(1);
                }
            }
        }
    }

    @Override
    public void onTurnAndTurnCellphone() {
    }

    @Override
    public void onWindowBallVisibleChanged(final boolean isVisible) {
        if (mFloatWindowManager != null) {
            // The value is inverted: when the ball becomes invisible the view is lifted to a tenth
            // of the screen height, and when it becomes visible the saved y is restored.
            mFloatWindowManager.updateWindowViewY(!isVisible);
        }
    }

    @Override
    public void onWindowClick(final View view) {
        WL.d(TAG, "onWindowClick -------->");
        // isActivated() resets the flag when read, so a click right after docking or hiding does
        // nothing and the next click acts.
        if (mFloatWindowManager.isActivated()) {
            final boolean isExtensionBarForeground = ToolsUtils.isActivityForeground(getActivity(), FloatExtensionBarActivity.class.getName());
            if (isExtensionBarForeground) {
                closeFloatExtensionBar();
            }
            else {
                // 去除所有的handler消息.
                mFloatWindowManager.clearAllMessage();

                Intent intent = new Intent(getActivity(), FloatExtensionBarActivity.class);
                intent.setPackage(getActivity().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onWindowMessageClick(final View view, final WindowMessage message) {
        if (mTimedTaskHandler != null) {
            // Opening a message stops push polling until startPushWindowMessageTask or
            // showFloatWindow runs again, and unlike a ball click it does not check isActivated.
            mTimedTaskHandler.removeMessages(START_TIMER_TASK_MSG);
        }
        // 去除所有的handler消息.
        mFloatWindowManager.clearAllMessage();

        Intent intent = new Intent(getActivity(), FloatExtensionBarActivity.class);
        intent.setPackage(getActivity().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The clicked message is passed to the extension bar under this exact key.
        intent.putExtra("float_window_bind_ata", message);

        getActivity().startActivity(intent);

    }

    @Override
    public void openFloatWindow() {
        WL.d(TAG, "openFloatWindow -------->");
        // -1 selects the default five-second dock delay.
        showFloatWindow(-1);
    }

    @Override
    public void openFloatWindowContent() {
        WL.d(TAG, "openFloatWindowContent -------->");

        if (mFloatWindowManager != null) {
            // Same flow as onWindowClick, but it also checks for a null manager.
            if (mFloatWindowManager.isActivated()) {
                final boolean isExtensionBarForeground = ToolsUtils.isActivityForeground(getActivity(), FloatExtensionBarActivity.class.getName());
                if (isExtensionBarForeground) {
                    closeFloatExtensionBar();
                }
                else {
                    // 去除所有的handler消息.
                    mFloatWindowManager.clearAllMessage();

                    final Intent intent = new Intent(getActivity(), FloatExtensionBarActivity.class);
                    intent.setPackage(getActivity().getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

            }
        }
    }

    /**
     * 显示窗口
     * 
     * @param dockDelayMillis
     *            吸附边缘的延迟时间，负数用默认值
     */
    public void showFloatWindow(final long dockDelayMillis) {
        WL.d(TAG, "showFloatWindow ---->");
        if (WanSDK.getInstance().isLoggedIn()) {
            if (mFloatWindowManager != null && !mFloatWindowManager.isAddedWindow()) {

                if (mFloatWindowView == null) {
                    mFloatWindowView = new FloatWindowView(getActivity());
                }

                // Any negative value selects the default 5 s; zero or more is used as given.
                if (dockDelayMillis < 0) {
                    mFloatWindowManager.addWindowView(mFloatWindowView);
                }
                else {
                    mFloatWindowManager.addWindowView(mFloatWindowView, dockDelayMillis);
                }
                // Set after addWindowView, because the manager ignores this call until it holds
                // the view.
                mFloatWindowManager.setOnFloatWindowClickListener(this);

            }
            // Runs even when the ball was already added; startPushWindowMessageTask then replaces
            // any pending timer.
            setAllowShakeControl(true);
            if (mCurrentRoleInfo != null) {
            	mFloatWindowView.setCancelAutoHide(false);
            	startPushWindowMessageTask(mCurrentRoleInfo);
            }
        }
    }

    @Override
    public void startPushWindowMessageTask(final RoleInfo roleInfo) {

            // Read on every call; when it is false no timer is started.
            final boolean readNeedPull =  HttpEngineApi.getInstance().getEngineConduits().readNeedPull();
            WL.e(TAG,readNeedPull + ".....");
        // Starts only while the ball is added, so a timer chain stops at the first tick after the
        // ball is removed.
        if (roleInfo != null && mFloatWindowManager != null && mFloatWindowManager.isAddedWindow() && readNeedPull) {
            // The field keeps a clone, while the message carries the caller's own object.
            mCurrentRoleInfo = roleInfo.clone();
            WL.d(TAG, "startPushWindowMessageTask ---->roleName: " + roleInfo.getRoleName());

            final Message msg = mTimedTaskHandler.obtainMessage(START_TIMER_TASK_MSG, roleInfo);
            // A pending timer is replaced by one three minutes away; with none pending the tick
            // comes after one minute. Example: calling showFloatWindow while a tick is queued
            // moves it to 3 min.
            if (mTimedTaskHandler.hasMessages(START_TIMER_TASK_MSG)) {
                mTimedTaskHandler.removeMessages(START_TIMER_TASK_MSG);
                mTimedTaskHandler.sendMessageDelayed(msg, TIMED_TASK_SLEEP_MILLIS);
            }
            else {
                mTimedTaskHandler.sendMessageDelayed(msg, TIMED_TASK_SLEEP_MILLIS_UNIT_MINUTE);
            }
        }
    }
}

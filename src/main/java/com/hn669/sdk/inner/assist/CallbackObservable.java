/*
 * Delivers login and payment results and exceptions to the registered WanSDKCallback observers on
 * the Android main thread. Any thread may call callResponseResult or callExcetion, which pack the
 * values into a Message with the call type in msg.obj and hand it to a main-looper handler.
 * handleMessage then routes it to callObserverResponseResult or callObserverExcetion, which pick
 * the login or pay observer by call type. One lazily created instance holds both observers, and an
 * observer that is null when the message is handled means the result is dropped.
 */
package com.hn669.sdk.inner.assist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKCallback;

public final class CallbackObservable implements Handler.Callback {


    //回掉异常处理handle
    private Handler mHandler;

    //处理异常处理handle所需的标识
    private static final int MSG_CALL_EXCEPTION_WHAT = 0;
    /**
     * Message.what codes shared by the senders and handleMessage; any other value is ignored
     * there.
     */
    private static final int MSG_CALL_RESPONSE_WHAT = 1;

    //支付后的回调；
    private WanSDKCallback mPaynCallbackObserver;
    //登录后的回调
    private WanSDKCallback mLoginCallbackObserver;

    /**
     * volatile so the unsynchronized first check in getInstance sees a fully constructed object,
     * not a partly initialised one.
     */
    private volatile static CallbackObservable instance;

    /**
     * Passing this as the callback on the main looper means every message sent through mHandler
     * reaches handleMessage on the main thread, whichever thread sent it.
     */
    private CallbackObservable() {
        //主线程回调。
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static CallbackObservable getInstance() {
        if (instance == null) {
            // 多线程保护
            synchronized (CallbackObservable.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // only the first to enter creates the instance.
                if (instance == null) {
                    instance = new CallbackObservable();
                }
            }
        }
        return instance;
    }

    private void openWindowContent() {
        // A separate main-looper handler, not mHandler, schedules WanSDK.openWindowContent 1000 ms
        // later, so the call comes after the login observer has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WanSDK.getInstance().openWindowContent();
            }
        }, 1000);

    }


    /**
     * 执行异常返回结果mHandler  传递上层结果工具。
     *
     * @param callType  标识符
     * @param exception 异常信息
     */
    public void callExcetion(Constant.CallType callType, Exception exception) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("exception", exception);

        // The call type travels in msg.obj and the exception in the bundle; handleMessage casts
        // msg.obj back to Constant.CallType.
        Message message = mHandler.obtainMessage(MSG_CALL_EXCEPTION_WHAT, callType);

        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 回调异常结果,通知接入sdk的开发者当前异常。
     *
     * @param callType 标识符
     * @param exception 异常信息
     */
    void callObserverExcetion(Constant.CallType callType, Exception exception) {

        // Call types other than CALL_LOGIN and CALL_PAY produce no callback, and a null callType
        // makes this switch throw NullPointerException on the main thread.
        switch (callType) {
            case CALL_LOGIN://登陆回调
                if (mLoginCallbackObserver != null) {
                    mLoginCallbackObserver.onWanSDKException(exception);
                }
                break;
            case CALL_PAY://支付回调
                if (mPaynCallbackObserver != null)
                    mPaynCallbackObserver.onWanSDKException(exception);
                break;
        }
    }

    /**
     * 回调结果,所有业务完成后调用此方法通知接入sdk的开发者当前结果。
     * 注:禁止在其他情况下调用
     * 例如登录返回网络请求
     *
     * @param callType     标识符
     * @param messageCode 结果状态码
     * @param message     消息体
     * @param extend      扩展
     */
    void callObserverResponseResult(Constant.CallType callType, int messageCode, String message, String extend) {


        switch (callType) {
            case CALL_LOGIN://登陆回调
                if (mLoginCallbackObserver != null) {
                    mLoginCallbackObserver.onWanSDKResponse(messageCode, message, extend);
                    // Runs only when a login observer is set, so a login result with no observer
                    // schedules no window call.
                    openWindowContent();
                }
                break;
            case CALL_PAY://支付回调
                if (mPaynCallbackObserver != null)
                    mPaynCallbackObserver.onWanSDKResponse(messageCode, message, extend);
                break;
        }
    }


    /**
     * 回调结果,所有业务完成后调用此方法通知接入sdk的开发者当前结果。
     * 注:禁止在其他情况下调用
     * 例如登录返回网络请求
     *
     * @param callType     标识符
     * @param messageCode 结果状态码
     * @param message     消息体
     * @param extend      扩展
     */
    public void callResponseResult(Constant.CallType callType, int messageCode, String message, String extend) {
        Bundle bundle = new Bundle();

        // These keys must match the ones read in handleMessage; extend is stored under "result",
        // not "extend".
        bundle.putInt("code", messageCode);
        bundle.putString("message", message);
        bundle.putString("result", extend);

        Message msg = mHandler.obtainMessage(MSG_CALL_RESPONSE_WHAT, callType);

        msg.setData(bundle);

        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CALL_EXCEPTION_WHAT://自定义异常

                Exception exception = (Exception) msg.getData().getSerializable("exception");

                callObserverExcetion((Constant.CallType) msg.obj, exception);
                break;
            case MSG_CALL_RESPONSE_WHAT://mHandler走完业务逻辑的结果,这个结果一般为服务器的回应。
                int messageCode = msg.getData().getInt("code");
                String message = msg.getData().getString("message");
                String extend = msg.getData().getString("result");

                callObserverResponseResult((Constant.CallType) msg.obj, messageCode, message, extend);
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage also run, which for a plain Handler
        // does nothing.
        return false;
    }

    /**
     * Read on the main thread when a message is handled, so the observer current at that moment
     * receives the result, not the one set when it was sent.
     */
    public void setLoginCallbackObserver(WanSDKCallback loginCallbackObserver) {
        mLoginCallbackObserver = loginCallbackObserver;
    }

    public void setPayCallbackObserver(WanSDKCallback payCallbackObserver) {
        mPaynCallbackObserver = payCallbackObserver;
    }

}

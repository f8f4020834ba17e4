/*
 * Runs the SDK's HTTP requests on its own thread pool and keeps each in-flight task by id so it
 * can be cancelled. Every typed endpoint method passes its request params through
 * createCommonRequestParams, which stamps channel, version and OAID fields, then posts the result.
 * post and get build an HttpEngineTask and hand it to submitTask, which records the task in tasks,
 * runs it on the pool and drops the entry when it ends. Callers get the task id for cancelTask, or
 * -1 once shutdown has released the pool; the pool is only created in the constructor, so the
 * engine cannot be restarted.
 */
package com.hn669.sdk.inner.core;

import android.text.TextUtils;

import com.belbetor.sdk.http.HttpEngineTask;
import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.http.params.PostRequestParams;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.params.AccountInfosRequestParams;
import com.hn669.sdk.inner.params.AccountInfosTokenRequestParams;
import com.hn669.sdk.inner.params.ActivityRequestParams;
import com.hn669.sdk.inner.params.AlipayAuthRequestParams;
import com.hn669.sdk.inner.params.AlipayRealnameParams;
import com.hn669.sdk.inner.params.BaseRequestParams;
import com.hn669.sdk.inner.params.BindPhoneReuqestParams;
import com.hn669.sdk.inner.params.BoxLoginRequestParams;
import com.hn669.sdk.inner.params.CheckVersionRequestParams;
import com.hn669.sdk.inner.params.ConfigInfoRequestParams;
import com.hn669.sdk.inner.params.CreateOrderRequestParams;
import com.hn669.sdk.inner.params.CreatePlatformOrderRequestParams;
import com.hn669.sdk.inner.params.LoginRequestParams;
import com.hn669.sdk.inner.params.LogoutRequestParams;
import com.hn669.sdk.inner.params.ModifyPasswordReuqestParams;
import com.hn669.sdk.inner.params.PayChannelReuqestParams;
import com.hn669.sdk.inner.params.PlatformCoinDetailParams;
import com.hn669.sdk.inner.params.PlatformCoinRequestParams;
import com.hn669.sdk.inner.params.PushInfoRequestParams;
import com.hn669.sdk.inner.params.QuickRegisterRequestParams;
import com.hn669.sdk.inner.params.RegisterRequestParams;
import com.hn669.sdk.inner.params.RewardVideoRequestParams;
import com.hn669.sdk.inner.params.RoleInfoRequestParams;
import com.hn669.sdk.inner.params.SendVerifyReuqestParams;
import com.hn669.sdk.inner.params.TencentLoginRequestParams;
import com.hn669.sdk.inner.params.UuidRequestParams;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpEngine {
    private static final String TAG = HttpEngine.class.getSimpleName();

    /**
     * Set to null by shutdown; submitTask and isShutdown treat null as a closed pool.
     */
    ExecutorService httpThreadPool;
    /**
     * Maps each task id to its submitted task so cancelTask can find it, until the task ends.
     * Worker threads remove their own entries, so the map is concurrent.
     */
    Map<Integer, HttpEngineTask> tasks;

    HttpEngine(int threadSize) {
        // A threadSize of 0 or 1 gives one worker thread that runs tasks in submission order; for
        // example 4 gives a fixed pool of four workers.
        if (threadSize <= 1) {
            httpThreadPool = Executors.newSingleThreadExecutor();
        } else {
            httpThreadPool = Executors.newFixedThreadPool(threadSize);
        }

        tasks = new ConcurrentHashMap<Integer, HttpEngineTask>();
    }

    /**
     * 初始化引擎公共参数
     */
    private PostRequestParams createCommonRequestParams(BaseRequestParams baseRequestParams) {
        // A null params object skips all stamping and is passed on to
        // PostRequestParams.createRequestParams as is.
        if (baseRequestParams != null) {
            String channelIdForToutiao = WanSDK.getInstance().getTouTiaoChannel();
            // A non-empty Toutiao channel from WanSDK takes priority; for example an empty one
            // falls back to the channel id from XmlUtils.
            if (TextUtils.isEmpty(channelIdForToutiao)) {
                baseRequestParams.setChannelId(XmlUtils.getSdkChannelId());
            } else {
                baseRequestParams.setChannelId(channelIdForToutiao);
            }
            baseRequestParams.setChannel_str(XmlUtils.getSdkChannelKey());
            baseRequestParams.setInner_sdk_version(XmlUtils.getSdkVersionName());
            baseRequestParams.setGameVersionCode(XmlUtils.getChannelGameVersionCode());
            baseRequestParams.setGameVersionName(XmlUtils.getChannelGameVersionName());
            // The conduits returned must not be null, because readCurrentOaid is called on them
            // directly.
            HttpEngineConduits engineConduits = HttpEngineApi.getInstance().getEngineConduits();
            // The OAID is set only when non-empty, so an empty or null OAID leaves whatever
            // deviceOaid the params already hold.
            if (!TextUtils.isEmpty(engineConduits.readCurrentOaid())) {
                baseRequestParams.setDeviceOaid(engineConduits.readCurrentOaid());
            }
        }

        return PostRequestParams.createRequestParams(baseRequestParams);
    }

    /**
     * 支付宝授权
     */
    public int alipayAuth(String uri, AlipayAuthRequestParams alipayAuthRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(alipayAuthRequestParams), handler);
    }

    /**
     * 支付宝实名认证
     */
    public int alipayRealname(String uri, AlipayRealnameParams alipayRealnameParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(alipayRealnameParams), handler);
    }

    /**
     * 绑定手机
     */
    public int bindPhoneNumber(String uri, BindPhoneReuqestParams bindPhoneReuqestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(bindPhoneReuqestParams), handler);
    }

    /**
     * 取消任务
     *
     * @param taskId 任务ID
     */
    public void cancelTask(int taskId) {
        WL.d(TAG, "Cancel old task, id: " + taskId);

        // Removing before cancelling means a second cancel of the same id finds nothing; an
        // unknown id, or a task whose worker has already finished and removed itself, is a no-op.
        HttpEngineTask task = tasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 版本检查
     */
    public int checkVersion(String uri, CheckVersionRequestParams checkVersionRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(checkVersionRequestParams), handler);
    }

    /**
     * 创建订单
     */
    public int createOrder(String uri, CreateOrderRequestParams createOrderRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(createOrderRequestParams), handler);
    }

    /**
     * 创建平台币订单
     */
    public int createPlatCoinOrder(String uri, CreatePlatformOrderRequestParams createPlatformOrderRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(createPlatformOrderRequestParams), handler);
    }

    /**
     * get请求
     *
     * @param uri 资源路径:<br>
     *            也可能是完整的http链接
     * @param responseHandler {@link AsyncResponseHandler} 异步调用机制
     * @return 返回任务的唯一标识
     */
    protected int get(String uri, AsyncResponseHandler responseHandler) {
        // A null handler becomes a null response interface in the task rather than a
        // NullPointerException here.
        return submitTask(HttpEngineTask.createHttpGetEngineTask(uri,
                responseHandler == null ? null : responseHandler.getResponseHanderInterface()));
    }

    /**
     * 通过手机查询账号信息
     */
    public int getAccountInfosByPhone(String uri, AccountInfosRequestParams accountInfosRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(accountInfosRequestParams), handler);
    }

    /**
     * 通过token查询账号信息
     */
    public int getAccountInfosByToken(String uri, AccountInfosTokenRequestParams accountInfosTokenRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(accountInfosTokenRequestParams), handler);
    }

    /**
     * 获取活动信息
     */
    public int getGameActivityInfo(String uri, ActivityRequestParams activityRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(activityRequestParams), handler);
    }

    /**
     * 获取推送信息
     */
    public int getGamePushInfo(String uri, PushInfoRequestParams pushInfoRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(pushInfoRequestParams), handler);
    }

    /**
     * 获取有效支付渠道
     */
    public int getPayChannel(String uri, PayChannelReuqestParams payChannelReuqestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(payChannelReuqestParams), handler);
    }

    /**
     * 获取sdk配置
     */
    public int getPlatformConfig(String uri, ConfigInfoRequestParams configInfoRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(configInfoRequestParams), handler);
    }

    /**
     * 获取用户ID
     */
    public int getUuid(String uri, UuidRequestParams uuidRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(uuidRequestParams), handler);
    }

    public boolean isShutdown() {
        // A pool released by shutdown counts as shut down, so this returns true after shutdown
        // even though the field is null.
        if (httpThreadPool == null) {
            return true;
        }

        return httpThreadPool.isShutdown();
    }

    /**
     * 盒子登录
     */
    public int login(String uri, BoxLoginRequestParams boxLoginRequestParams, AsyncResponseHandler handler) {
        // Overloaded with the next login method; the compiler picks one by the static type of the
        // params argument.
        return post(uri, createCommonRequestParams(boxLoginRequestParams), handler);
    }

    /**
     * 登录
     */
    public int login(String uri, LoginRequestParams loginRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(loginRequestParams), handler);
    }

    /**
     * 退出登录
     */
    public int logout(String uri, LogoutRequestParams logoutRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(logoutRequestParams), handler);
    }

    /**
     * 修改密码
     */
    public int modifyPassword(String uri, ModifyPasswordReuqestParams modifyPasswordReuqestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(modifyPasswordReuqestParams), handler);
    }

    /**
     * 平台币信息
     */
    public int platformCoin(String uri, PlatformCoinRequestParams platformCoinRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(platformCoinRequestParams), handler);
    }

    /**
     * 平台币明细
     */
    public int platformCoinDetail(String uri, PlatformCoinDetailParams platformCoinDetailParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(platformCoinDetailParams), handler);
    }

    /**
     * post请求
     *
     * @param uri 资源路径:<br>
     *            也可能是完整的http链接
     * @param requestParams   {@link PostRequestParams} 表单参数
     * @param responseHandler {@link AsyncResponseHandler} 异步调用机制
     * @return 返回任务的唯一标识
     */
    protected int post(String uri, PostRequestParams requestParams, AsyncResponseHandler responseHandler) {
        // Like get, a null responseHandler is allowed and passes null into the task.
        return submitTask(HttpEngineTask.createHttpPostEngineTask(uri, requestParams,
                responseHandler == null ? null : responseHandler.getResponseHanderInterface()));
    }

    /**
     * 快速注册
     */
    public int quickRegister(String uri, QuickRegisterRequestParams quickRegisterRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(quickRegisterRequestParams), handler);
    }

    /**
     * 注册
     */
    public int register(String uri, RegisterRequestParams registerRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(registerRequestParams), handler);
    }

    /**
     * 报告广告视频奖励
     */
    public int reportVideoReward(String uri, RewardVideoRequestParams rewardVideoRequestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(rewardVideoRequestParams), handler);
    }

    /**
     * 发送验证短信请求
     */
    public int sendPhoneVerify(String uri, SendVerifyReuqestParams sendVerifyReuqestParams, AsyncResponseHandler handler) {
        return post(uri, createCommonRequestParams(sendVerifyReuqestParams), handler);
    }

    public void shutdown() {
        // ExecutorService.shutdown accepts no new tasks but still runs ones already queued, so
        // those tasks keep their entries in tasks until they finish.
        if (httpThreadPool != null && !httpThreadPool.isShutdown()) {
            httpThreadPool.shutdown();
            // Clearing the field makes later submitTask calls return -1 and isShutdown return
            // true; a second shutdown call does nothing.
            httpThreadPool = null;
            WL.d(TAG, "Destroy HttpEngine thread pool");
        }
    }

    /**
     * 提交任务
     *
     * @return 任务ID,线程池不可用时为-1
     */
    protected int submitTask(final HttpEngineTask task) {
        // -1 is the only failure value; callers must not pass it to cancelTask expecting a task to
        // stop.
        if (httpThreadPool == null || httpThreadPool.isShutdown()) {
            return -1;
        }

        final int taskId = task.getCurrentTaskId();
        // Registered before execute so cancelTask can find the task even while it is still queued;
        // a task with the same id as one still running replaces that entry.
        tasks.put(taskId, task);

        httpThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    tasks.remove(taskId);
                }
            }
        });
        WL.d(TAG, "Submit new task, id: " + taskId);

        return taskId;
    }

    /**
     * 登录请求
     */
    public int tencentLogin(String uri, TencentLoginRequestParams tencentLoginRequestParams, AsyncResponseHandler handler) {
        // Like every typed wrapper, returns the id from submitTask, or -1 once the engine is shut
        // down.
        return post(uri, createCommonRequestParams(tencentLoginRequestParams), handler);
    }

    /**
     * 上传角色信息
     */
    public int uploadRoleInfo(String uri, RoleInfoRequestParams roleInfoRequestParams, AsyncResponseHandler handler) {
        // Role info gets the same common fields as every other request before it is posted.
        return post(uri, createCommonRequestParams(roleInfoRequestParams), handler);
    }
}

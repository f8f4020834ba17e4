package com.belbetor.sdk.http;

import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.http.handler.ResponseHanderInterface;
import com.belbetor.sdk.http.params.AlipayPwdRedRequestParams;
import com.belbetor.sdk.http.params.DeviceInfoRequestParams;
import com.belbetor.sdk.http.params.DevicePushTokenRequestParams;
import com.belbetor.sdk.http.params.JhInitRequestParams;
import com.belbetor.sdk.http.params.LoginRequestParams;
import com.belbetor.sdk.http.params.OrderInfoRequestParams;
import com.belbetor.sdk.http.params.PostRequestParams;
import com.belbetor.sdk.http.params.RoleInfoRequestParams;
import com.belbetor.sdk.log.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http网络引擎
 */
public final class HttpEngine {

	/**
	 * Created on the first call and kept for the life of the process, so after shutdown() no new
	 * pool is ever made.
	 */
	private static final String TAG = HttpEngine.class.getSimpleName();
	
	private static HttpEngine instance;

	ExecutorService httpThreadPool;

	Map<Integer, HttpEngineTask> tasks;

	private HttpEngine() {
		// A single worker thread runs tasks one at a time in submission order, so a slow request
		// delays every request queued behind it.
		httpThreadPool = Executors.newSingleThreadExecutor();
		// Keyed by task ID. Entries are added by submitTask and removed by cancelTask, which every
		// task also calls from its own worker thread when it finishes.
		tasks = new ConcurrentHashMap<Integer, HttpEngineTask>();
	}

	public static HttpEngine getInstance() {
		if (instance == null)
			instance = new HttpEngine();
		return instance;
	}

	/**
	 * 提交支付宝口令红包请求
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int alipayPwdRed(String url, AlipayPwdRedRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * 取消http任务
	 * 
	 * @param taskId
	 *            -任务ID
	 */
	public void cancelTask(int taskId) {
		Log.d(TAG, "Cancel old task, id: " + taskId);
		// Removing the entry first means a second cancel for the same ID finds nothing. cancel()
		// only sets a flag, and the task stops at its next checkpoint.
		HttpEngineTask old = this.tasks.remove(taskId);
		if (old != null)
			old.cancel();
	}

	/**
	 * 提交一个get方法
	 * 
	 * @param url
	 *            -调用url
	 * @return 任务ID，-1表示提交失败
	 */
	protected int get(String url, AsyncResponseHandler responseHandler) {
		// A null responseHandler is allowed. The task then runs and is tracked, but reports
		// nothing.
		ResponseHanderInterface handler = null;
		if (null != responseHandler)
			handler = responseHandler.getResponseHanderInterface();
		return this.submitTask(HttpEngineTask.createHttpGetEngineTask(url,
				handler));
	}

	/**
	 * 获取orderId
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int getOrderId(String url, OrderInfoRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * @return 是否结束了http线程池
	 */
	public boolean isShutdown() {
		// shutdown() nulls the pool, so null here also means it has been shut down.
		if (null == httpThreadPool)
			return true;

		return this.httpThreadPool.isShutdown();
	}

	/**
	 * 提交初始化请求
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int jhInit(String url, JhInitRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * 提交一个login方法
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int login(String url, LoginRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * 提交一个post方法
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	protected int post(String url, PostRequestParams params,
			AsyncResponseHandler responseHandler) {

		ResponseHanderInterface handler = null;
		if (null != responseHandler)
			handler = responseHandler.getResponseHanderInterface();
		return this.submitTask(HttpEngineTask.createHttpPostEngineTask(url,
				params, handler));
	}

	/**
	 * 提交一个查询订单状态的方法
	 * 
	 * @param domainUrl
	 *            -domain url
	 * @param appID
	 *            -应用ID
	 * @param channelID
	 *            -渠道ID
	 * @param channelOrderID
	 *            -渠道订单ID
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int queryOrderStatus(String domainUrl, String appID,
			String channelID, String channelOrderID,
			AsyncResponseHandler responseHandler) {
		// Values are appended as path segments without encoding. A null value becomes "null". For
		// example, appID 7, channelID 3 and channelOrderID ab give domainUrl +
		// "/check_order_pay/appID/7/channelID/3/channelOrderID/ab".
		StringBuilder url = new StringBuilder(domainUrl);
		url.append("/check_order_pay");
		url.append("/appID/").append(appID);
		url.append("/channelID/").append(channelID);
		url.append("/channelOrderID/").append(channelOrderID);
		return this.get(url.toString(), responseHandler);
	}

	/**
	 * 销毁http线程池
	 */
	public void shutdown() {
		if (null != this.httpThreadPool) {
			if (!this.httpThreadPool.isShutdown()) {
				// Tasks already queued still run. New submissions are refused.
				this.httpThreadPool.shutdown();
				// Nulling the pool makes submitTask return -1 from now on, and it is never
				// recreated.
				this.httpThreadPool = null;

				Log.d(TAG, "Destroy HttpEngine thread pool");
			}
		}
	}

	/**
	 * 提交设备信息
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int submitDeviceInfo(String url, DeviceInfoRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * 提交设备推送token
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int submitDevicePushToken(String url,
			DevicePushTokenRequestParams params,
			AsyncResponseHandler responseHandler) {

		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}

	/**
	 * 提交一个httpEngineTask任务
	 * 
	 * @param task
	 * @return 任务ID，-1表示提交失败
	 */
	protected int submitTask(HttpEngineTask task) {
		// -1 cannot collide with a real ID, because task IDs are never negative.
		if (null == this.httpThreadPool || this.httpThreadPool.isShutdown())
			return -1;

		int taskId = task.getCurrentTaskId();
		// Put before execute, so the finally block of a task that finishes at once still finds and
		// removes its own entry.
		this.tasks.put(taskId, task);
		this.httpThreadPool.execute(task);

		Log.d(TAG, "Submit new task, id: " + taskId);
		return taskId;
	}

	/**
	 * 提交角色信息
	 * 
	 * @param url
	 *            -调用url
	 * @param params
	 *            -请求参数
	 * @param responseHandler
	 *            -响应处理器
	 * @return 任务ID，-1表示提交失败
	 */
	public int submitUserRoleInfo(String url, RoleInfoRequestParams params,
			AsyncResponseHandler responseHandler) {
		return this.post(url, PostRequestParams.createRequestParams(params),
				responseHandler);
	}
}

/*
 * Runs one HTTP request on an engine worker thread and reports the outcome to an optional
 * callback. The factories pack url, method, params and handler into an HttpEngineInfo, and the
 * constructor takes a fresh id from a shared counter. run() announces the send, reads the whole
 * body as UTF-8, and then reports success, an I/O failure or cancellation. cancel() only sets a
 * flag, which run() checks after opening the stream and after each chunk. Whatever the outcome,
 * the task then removes its own id from HttpEngine's task map.
 */
package com.belbetor.sdk.http;

import com.belbetor.sdk.http.handler.ResponseHanderInterface;
import com.belbetor.sdk.http.params.PostRequestParams;
import com.belbetor.sdk.http.requester.HttpRequester;
import com.belbetor.sdk.log.Log;
import com.belbetor.sdk.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Http网络引擎的数据无关性任务接口实现类，一旦创建，参数无法修改
 */
public final class HttpEngineTask implements Runnable {

	private static final String TAG = HttpEngineTask.class.getSimpleName();

	private static class EngineTaskCount {
		private static int count = 0;

		/**
		 * Ids start at 1. After Integer.MAX_VALUE the increment wraps negative and is reset, so
		 * the next id is 0.
		 */
		public static int nextId() {
			count++;
			// 溢出时从零开始
			if (count < 0)
				count = 0;
			return count;
		}
	}

	private static class TaskCancelledException extends Exception {
	}

	private final int taskId;

	private final HttpRequester httpRequester;

	private final ResponseHanderInterface handler;

	private final HttpEngineInfo engineInfo;

	private AtomicBoolean isCanceled = new AtomicBoolean(false);

	private HttpEngineTask(HttpEngineInfo engineInfo) {
		super();
		this.httpRequester = engineInfo.requester;
		this.handler = engineInfo.handler;
		this.engineInfo = engineInfo;
		this.taskId = EngineTaskCount.nextId();
	}

	/**
	 * Throws rather than returning a flag, so that a cancel inside the read loop jumps straight to
	 * the onCancel branch of run().
	 */
	private void checkTaskCancelled() throws TaskCancelledException {
		if (isTaskInterrupted() || isCancelledTask())
			throw new TaskCancelledException();
	}

	protected static HttpEngineTask createHttpEngineTask(
			String url,
			HttpRequester.Method method,
			PostRequestParams requestParams,
			ResponseHanderInterface handler) {
		return new HttpEngineTask(new HttpEngineInfo(url, method, requestParams,
				handler));
	}

	public static HttpEngineTask createHttpGetEngineTask(String url,
			ResponseHanderInterface handler) {
		// GET carries no body, so params are null.
		return createHttpEngineTask(url, HttpRequester.Method.GET, null,
				handler);
	}

	public static HttpEngineTask createHttpPostEngineTask(
			final String url,
			final PostRequestParams requestParams,
			final ResponseHanderInterface handler) {
		return createHttpEngineTask(url, HttpRequester.Method.POST,
				requestParams, handler);
	}

	private boolean isCancelledTask() {
		return this.isCanceled.get();
	}

	private boolean isTaskInterrupted() {

		// Thread.interrupted() also clears the thread's interrupt flag, so one interrupt is
		// reported only once.
		if (Thread.interrupted()) {
			Log.d(TAG, "isTaskInterrupted ---> Thread is interrupted.");
			return true;
		}

		return false;
	}

	/**
	 * 取消httpTask
	 */
	public final void cancel() {
		isCanceled.set(true);
	}

	/**
	 * @return 当前任务ID
	 */
	public final int getCurrentTaskId() {
		return taskId;
	}

	@Override
	public void run() {

		if (null != handler)
			this.handler.onSendRequest(taskId);

		InputStream stream = null;
		InputStreamReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			stream = httpRequester.getInputStream(engineInfo.url,
					engineInfo.httpMethod, engineInfo.requestParams);
			reader = new InputStreamReader(stream, "utf-8");
			// A task cancelled before it starts still opens the connection; this is the first
			// point where the flag stops it.
			this.checkTaskCancelled();
			int c;
			// 此方法是同步的，将在url连接上阻塞
			char[] buffer = new char[1024];
			// Reads in chunks of up to 1024 chars. A 2500-char response takes three reads (1024,
			// 1024, 452), with a cancel check after each.
			while ((c = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, c);
				this.checkTaskCancelled();
			}
			if (null != handler)
				this.handler.onResponseSuccess(taskId, sb.toString());
			Log.d(TAG, "run ---> response result: " + sb.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "run ---> UnsupportedEncodingException");
			if (null != handler)
				this.handler.onException(taskId, e);
		} catch (IOException e) {
			Log.e(TAG,
					"run ---> IOException: "
							+ e.getLocalizedMessage());
			if (null != handler)
				this.handler.onException(taskId, e);
		} catch (TaskCancelledException e) {
			Log.e(TAG, "run ---> TaskCancelledException");
			if (null != handler)
				this.handler.onCancel(taskId);
		} finally {
			IoUtils.closeSilently(reader);
			IoUtils.closeSilently(stream);
			// Runs on every path, including cancellation, so the engine's map does not keep a
			// finished task. Calling cancel() on itself here has no effect because reading is
			// already over.
			HttpEngine.getInstance().cancelTask(taskId);
		}
	}
}

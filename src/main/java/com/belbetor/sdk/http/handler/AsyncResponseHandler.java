/*
 * Moves request callbacks from the worker thread onto the Android main thread. An inner Handler
 * bound to the main Looper implements ResponseHanderInterface. Each callback posts a Message whose
 * what names the event, whose arg1 holds the task id and whose obj holds any payload.
 * handleMessage turns it into the matching abstract onAsync method that a subclass supplies.
 */
package com.belbetor.sdk.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 处理异步响应的类
 */
public abstract class AsyncResponseHandler {

	/**
	 * 接受ResponseHanderInterface接口回调实现类，并转化为AsyncResponseHandler
	 * 
	 */
	class AsyncResponseHandlerProxy extends Handler implements
			ResponseHanderInterface {

		/**
		 * Event codes stored in Message.what. Any other value falls to the default branch of
		 * handleMessage.
		 */
		private static final int ASYNC_MSG_RESPONSE_SUCCESS = 1;
		private static final int ASYNC_MSG_CANCEL_SEND = 2;
		private static final int ASYNC_MSG_SEND_REQUEST = 0;
		private static final int ASYNC_MSG_OTHER_EXCEPTION = 4;

		AsyncResponseHandlerProxy(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ASYNC_MSG_SEND_REQUEST:
				AsyncResponseHandler.this.onAsyncSendRequest(msg.arg1);
				break;
			case ASYNC_MSG_RESPONSE_SUCCESS:
				AsyncResponseHandler.this.onAsyncResponseSuccess(msg.arg1,
						(String) msg.obj);
				break;
			case ASYNC_MSG_OTHER_EXCEPTION:
				AsyncResponseHandler.this.onAsyncException(msg.arg1,
						(Exception) msg.obj);
				break;
			case ASYNC_MSG_CANCEL_SEND:
				AsyncResponseHandler.this.onAsyncCancel(msg.arg1);
				break;
			default:
				// An unknown code is not dropped but reported to the subclass as an
				// IllegalArgumentException with the same task id.
				AsyncResponseHandler.this.onAsyncException(msg.arg1,
						new IllegalArgumentException(
								"This condition branch is undefined."));
			}
		}

		@Override
		public void onCancel(int taskId) {
			// The task id goes into both arg1 and arg2; only arg1 is read back.
			this.sendMessage(this
					.obtainMessage(ASYNC_MSG_CANCEL_SEND, taskId, taskId));
		}

		@Override
		public void onException(int taskId, Exception exception) {
			// The exception rides in obj and is cast back to Exception in handleMessage.
			this.sendMessage(this.obtainMessage(ASYNC_MSG_OTHER_EXCEPTION,
					taskId, taskId, exception));
		}

		@Override
		public void onResponseSuccess(int taskId, String response) {
			this.sendMessage(this.obtainMessage(ASYNC_MSG_RESPONSE_SUCCESS,
					taskId, taskId, response));
		}

		@Override
		public void onSendRequest(int taskId) {
			this.sendMessage(this
					.obtainMessage(ASYNC_MSG_SEND_REQUEST, taskId, taskId));
		}
	}

	// ResponseHanderInterface接口回调使用此类
	private final AsyncResponseHandlerProxy handlerProxy;

	public AsyncResponseHandler() {
		super();
		// Binding to the main Looper makes every onAsync call run on the UI thread, whichever
		// thread builds this object or runs the task.
		this.handlerProxy = new AsyncResponseHandlerProxy(Looper.getMainLooper());
	}

	/**
	 * @return 返回ResponseHanderInterface接口实现类
	 */
	public final ResponseHanderInterface getResponseHanderInterface() {
		return this.handlerProxy;
	}

	/* 供子类使用，用于回调异步方法 */

	public abstract void onAsyncCancel(int taskId);

	public abstract void onAsyncException(int taskId, Exception exception);

	public abstract void onAsyncResponseSuccess(int taskId, String response);

	public abstract void onAsyncSendRequest(int taskId);

}

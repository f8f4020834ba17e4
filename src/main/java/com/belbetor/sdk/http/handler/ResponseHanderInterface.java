/*
 * Every callback gets the task ID of the request it reports on.
 */
package com.belbetor.sdk.http.handler;

/**
 * Http任务的响应回调接口，在任务线程中调用
 */
public interface ResponseHanderInterface {

	void onCancel(int taskId);

	void onException(int taskId, Exception exception);

	void onResponseSuccess(int taskId, String response);

	void onSendRequest(int taskId);
}

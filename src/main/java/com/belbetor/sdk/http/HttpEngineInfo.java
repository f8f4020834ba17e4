/*
 * Bundles the URL, method, request body and response handler of one HTTP task. Each task gets its
 * own HttpRequester, created in the constructor. All fields are final and package-private.
 */
package com.belbetor.sdk.http;

import com.belbetor.sdk.http.handler.ResponseHanderInterface;
import com.belbetor.sdk.http.params.PostRequestParams;
import com.belbetor.sdk.http.requester.HttpRequester;

/**
 * 一个Http任务的不可变参数
 */
final class HttpEngineInfo {

	final String url;

	final HttpRequester.Method httpMethod;

	final PostRequestParams requestParams;

	final ResponseHanderInterface handler;

	final HttpRequester requester;

	HttpEngineInfo(String url, HttpRequester.Method httpMethod,
			PostRequestParams requestParams, ResponseHanderInterface handler) {
		this.url = url;
		this.httpMethod = httpMethod;
		this.requestParams = requestParams;
		this.handler = handler;
		this.requester = new HttpRequester();
	}
}

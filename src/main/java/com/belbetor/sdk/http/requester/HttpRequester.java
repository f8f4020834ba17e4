/*
 * Opens one HttpURLConnection for each call, with a 15 s connect timeout and a 20 s read timeout.
 * For POST it writes a form-encoded UTF-8 body, and it returns the response stream only for 2xx
 * replies; the caller owns that stream and must close it.
 */
package com.belbetor.sdk.http.requester;

import com.belbetor.sdk.http.params.PostRequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用HttpURLConnection发送GET/POST请求
 */
public class HttpRequester {

	public enum Method {
		GET, POST
	}

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 20000;

	/**
	 * 发送请求并返回响应体的输入流，非2xx响应抛出IOException
	 */
	public InputStream getInputStream(String url, Method method,
			PostRequestParams params) throws IOException {
		// openConnection does not connect yet; the request goes out at getOutputStream or
		// getResponseCode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method.name());
		conn.setUseCaches(false);
		if (Method.POST == method) {
			// null params sends an empty POST body of length 0.
			byte[] body = (null == params ? "" : params.getBody())
					.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the UTF-8 byte count, not the character count, so multi-byte text
			// still declares the right size.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		// Any status outside 200 to 299 disconnects and becomes an IOException that names the code
		// and the URL.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn.getInputStream();
	}
}

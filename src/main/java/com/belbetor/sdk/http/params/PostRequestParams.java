/*
 * Turns a Gson-serializable object into one form-encoded body string when it is created. The
 * string never changes afterwards, and getBody and toString both return it.
 */
package com.belbetor.sdk.http.params;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST请求体：参数对象的字段按Gson序列化后编码为application/x-www-form-urlencoded (UTF-8)
 */
public final class PostRequestParams {

	private static final Gson GSON = new Gson();

	private final String body;

	private PostRequestParams(String body) {
		this.body = body;
	}

	/**
	 * @param params
	 *            -请求参数对象，字段名即表单键；null得到空请求体
	 */
	public static PostRequestParams createRequestParams(Object params) {
		StringBuilder sb = new StringBuilder();
		if (null != params) {
			// getAsJsonObject throws IllegalStateException when params serializes to something
			// other than an object, such as a String or a List.
			JsonObject json = GSON.toJsonTree(params).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				JsonElement value = entry.getValue();
				// Null values are skipped. For example, fields a="x y", b=2 and c=null give
				// a=x+y&b=2.
				if (value.isJsonNull())
					continue;
				if (sb.length() > 0)
					sb.append('&');
				// 基本类型取其文本，嵌套对象取其JSON文本
				sb.append(encode(entry.getKey())).append('=').append(encode(
						value.isJsonPrimitive() ? value.getAsString() : value.toString()));
			}
		}
		// null params, or an object with no non-null fields, gives an empty body.
		return new PostRequestParams(sb.toString());
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM is required to support UTF-8, so this only wraps a checked exception that
			// cannot occur.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return 编码后的请求体
	 */
	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		return body;
	}
}

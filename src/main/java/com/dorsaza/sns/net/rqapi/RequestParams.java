/*
 * Collects form fields in a LinkedHashMap and turns them into a UTF-8 URL-encoded body that
 * AsyncHttpClient.post attaches to the request.
 */
package com.dorsaza.sns.net.rqapi;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单请求参数。同一个 key 再次 put 时替换原值；值为 null 时去掉该参数
 */
public class RequestParams {
	/**
	 * The insertion order decides the field order in the body, and putting an existing key again
	 * keeps its first position.
	 */
	protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		// A null key is ignored and adds nothing.
		if (key == null) {
			return;
		}
		if (value == null) {
			urlParams.remove(key);
		} else {
			urlParams.put(key, value);
		}
	}

	/**
	 * @return 参数个数
	 */
	public int length() {
		return urlParams.size();
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * application/x-www-form-urlencoded，UTF-8
	 */
	public HttpEntity getEntity() {
		// For example, put("a","1") then put("b","x y") encodes as a=1&b=x+y.
		return new UrlEncodedFormEntity(getParamsList(), StandardCharsets.UTF_8);
	}
}

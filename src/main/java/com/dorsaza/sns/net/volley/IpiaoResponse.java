/*
 * Wraps a JSON reply of the form {code, message, result, runtime}, also accepting the alternate
 * keys status, info and data, and turns the result string into typed objects or lists through
 * JsonUtil. The status helpers compare code with the success and not-signed-in values, and hasNext
 * is only filled once readListFromResult has read a paged result.
 */
package com.dorsaza.sns.net.volley;

import android.text.TextUtils;

import com.dorsaza.sns.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求 返回 json
 */
public class IpiaoResponse {
	private final String TAG = "IpiaoResponse";
	private final int HTTP_FAIL = 404; // HTTP 失败
	private final int HTTP_UNSIGN = 501; // 未登陆
	private final int HTTP_SUCCESS = 200; // 请求成功
	private final int HTTP_SUCCESS_OLD = 1; // 请求成功 老的接口格式

	private final String KEY_MSG = "message";
	private final String KEY_RESULT = "result";
	private final String KEY_CODE = "code";
	private final String KEY_RUNTIME = "runtime";
	// 列表中 数据节点key
	private final String KEY_LIST = "list";
	private final String KEY_HAS_NEXT = "has_next";

	/**
	 * Stays 0 until readListFromResult runs, and each call to it overwrites the value.
	 */
	private int hasNext = 0;// 默认 没有下一页 = 0 有下一页 = 1

	// JSON Attributes
	private int code;
	private String message;
	private String result;
	private double runtime;

	public IpiaoResponse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString returns "" for a missing key, so an absent "result" falls through to
			// "data".
			result = jsonObject.optString(KEY_RESULT);
			if (TextUtils.isEmpty(result)) {
				result = jsonObject.optString("data");
			}
			message = jsonObject.optString(KEY_MSG);
			if (TextUtils.isEmpty(message)) {
				message = jsonObject.optString("info");
			}
			// A missing "code" reads as 404, which then triggers the "status" lookup; e.g.
			// {"status":200} ends with code 200, and {"code":404} also consults "status".
			code = jsonObject.optInt(KEY_CODE, HTTP_FAIL);
			if (code == HTTP_FAIL) {
				code = jsonObject.optInt("status", HTTP_FAIL);
			}
			runtime = jsonObject.optDouble(KEY_RUNTIME);

		} catch (JSONException e) {
			// Only the JSONObject constructor can throw, so on malformed JSON every field keeps
			// its default: code 0 (neither success nor unsigned), message and result null, runtime
			// 0.
			e.printStackTrace();
		}
	}

	public boolean isSuccess() {
		// Both 200 and the legacy value 1 count as success.
		return code == HTTP_SUCCESS || code == HTTP_SUCCESS_OLD;
	}

	public boolean isUnSign() {
		return code == HTTP_UNSIGN;
	}

	public boolean hasNext() {
		return hasNext == 1;
	}

	public int getHasNext() {
		return hasNext;
	}

	public <T> T readObject(Class<T> clz) {
		return readObject(result, clz);
	}

	/**
	 * 用于 解析 可直接返回数据的列表json
	 * {"result": [{"cinemas_id"...."status_1": "F","status_2": "F",...] , "total": "41"}}
	 * 
	 * @param clz
	 * @return 数据集合
	 */
	public <T> List<T> readList(Class<T> clz) {
		return readList(result, clz);
	}

	public <T> T readObject(String data, Class<T> clz) {
		// Empty or null data yields null rather than an empty object.
		return TextUtils.isEmpty(data) ? null : JsonUtil.fromJson(data,
				clz);
	}

	/**
	 * 用于 解析 可直接返回数据的列表json
	 * {"result": [{"cinemas_id"...."status_1": "F","status_2": "F",...] , "total": "41"}}
	 * 
	 * @param data
	 * @param clz
	 * @return
	 */
	public <T> List<T> readList(String data, Class<T> clz) {
		// type(List.class, clz) describes List<clz> so JsonUtil can build typed elements; empty
		// input returns null, not an empty list.
		return TextUtils.isEmpty(data) ? null // 防止空指针
				: (List<T>) JsonUtil.fromJson(data,
						type(List.class, clz));
	}

	/**
	 * 用于 解析 带has_next 等参数的列表json
	 * {"result":{"list":[{"mark0100":"0400","mark0200000";"030000000","mark0101":3,......,"cinemas_id":2}],"has_next":1}}
	 * 
	 * @param clz
	 * @return
	 */
	public <T> List<T> readListFromResult(Class<T> clz) {
		return readListFromResult(KEY_LIST, clz);
	}

	/**
	 * 通过key 取列表
	 * 
	 * @param key
	 * @param clz
	 * @return
	 */
	public <T> List<T> readListFromResult(String key, Class<T> clz) {
		List<T> list = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsObj = new JSONObject(result);
				String data = jsObj.optString(key);
				// has_next is read from the same object as the list and defaults to 0; it is set
				// before the list is parsed, so it holds even if the list parse fails.
				hasNext = jsObj.optInt(KEY_HAS_NEXT, 0);
				list = readList(data, clz);
			} catch (Exception e) {
				// A result that is not a JSON object, such as a bare array, ends here and the
				// method returns null.
				e.printStackTrace();
			}
		}
		return list;
	}

	// 创造出一个ParameterizedType 对象
	static ParameterizedType type(final Class raw, final Type... args) {
		// Minimal ParameterizedType with no owner type; e.g. type(List.class, Foo.class) stands
		// for List<Foo>.
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * 获取result 值，从result中读 order_id
	 * 
	 * @return
	 */
	public String getOrderFromResult() {
		String order = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsobj = new JSONObject(result);
				// Gives "" when order_id is absent, and null when result is empty or is not a JSON
				// object.
				order = jsobj.optString("order_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return order;
	}

	public int getCode() {
		return code;
	}

	public String getResult(){
		return result;
	}
	
	public String getMessage() {
		return message;
	}

	public double getRuntime() {
		return runtime;
	}

}

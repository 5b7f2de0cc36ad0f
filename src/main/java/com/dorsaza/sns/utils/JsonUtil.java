/*
 * Wraps one Gson instance to turn server JSON into objects and lists. Parsing failures are logged
 * and become null, or an empty list for the list readers, so callers check the result instead of
 * catching exceptions.
 */
package com.dorsaza.sns.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与对象的转换（Gson，字段名即 JSON 键名）。无法解析时返回 null，列表方法返回空列表
 */
public class JsonUtil {
	/**
	 * Gson is thread-safe, so one shared instance serves all callers.
	 */
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clz) {
		try {
			return gson.fromJson(json, clz);
		} catch (JsonParseException e) {
			LogUtil.e("JsonUtil", e.getMessage());
			return null;
		}
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			LogUtil.e("JsonUtil", e.getMessage());
			return null;
		}
	}

	/**
	 * 整个返回 {status, info, data} 转为 clz
	 */
	public static Object getMode(String json, Class<?> clz) {
		return fromJson(json, clz);
	}

	/**
	 * 同 getMode；data 与 clz 的类型不符时（如失败返回的 data 为 {msg} 或 []），
	 * 不带 data 转换，status、info 仍然可读
	 */
	public static Object getModeSkippingBadData(String json, Class<?> clz) {
		try {
			// The first attempt includes data; data is dropped only when that attempt fails.
			return gson.fromJson(json, clz);
		} catch (JsonParseException e) {
			try {
				// A body that is not a JSON object throws here and ends in null.
				JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
				// Example: {status, info, data:[]} for a class whose data is an object keeps
				// status and info, and data stays at its default.
				obj.remove("data");
				return gson.fromJson(obj, clz);
			} catch (RuntimeException e2) {
				LogUtil.e("JsonUtil", e2.getMessage());
				return null;
			}
		}
	}

	/**
	 * 列表：json 为数组，或 {status, info, data:[…]}
	 */
	public static <T> List<T> analyzeJSONToObject(String json, Class<T> clz) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonArray()) {
				return toList(root, clz);
			}
			// A root that is not an array is parsed a second time inside analyzeJSONToObjectData.
			return analyzeJSONToObjectData(json, clz);
		} catch (RuntimeException e) {
			LogUtil.e("JsonUtil", e.getMessage());
			return new ArrayList<T>();
		}
	}

	/**
	 * 列表：{status, info, data:[…]} 中的 data
	 */
	public static <T> List<T> analyzeJSONToObjectData(String json, Class<T> clz) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				JsonElement data = root.getAsJsonObject().get("data");
				if (data != null && data.isJsonArray()) {
					return toList(data, clz);
				}
			}
		} catch (RuntimeException e) {
			LogUtil.e("JsonUtil", e.getMessage());
		}
		return new ArrayList<T>();
	}

	private static <T> List<T> toList(JsonElement array, Class<T> clz) {
		// TypeToken builds List<clz> at run time, since erasure hides T.
		List<T> list = gson.fromJson(array, TypeToken.getParameterized(List.class, clz).getType());
		// A JSON null parses to null, which is replaced by an empty list.
		return list == null ? new ArrayList<T>() : list;
	}
}

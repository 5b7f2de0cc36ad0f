package com.dorsaza.sns.net.httptask.util;

import com.google.gson.Gson;

/**
 * v2 接口的返回 {code, message, result} 转为实体（Gson，字段名即 JSON 键名）
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * @return 实体；json 为空或无法解析时返回 null
	 */
	public static <T> T jsonToObject(String json, Class<T> clz) {
		try {
			return gson.fromJson(json, clz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}

package com.dorsaza.sns.net.httptask.util;

/**
 * v2 接口的返回 {code, message, result} 转为实体（Gson，字段名即 JSON 键名）
 */
public class JsonUtil {
	/**
	 * @return 实体；json 为空或无法解析时返回 null
	 */
	public static <T> T jsonToObject(String json, Class<T> clz) {
		return com.dorsaza.sns.utils.JsonUtil.fromJson(json, clz);
	}
}

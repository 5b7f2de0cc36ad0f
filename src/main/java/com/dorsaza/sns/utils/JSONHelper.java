/*
 * Static readers for fields of JSON response text, mostly under a top-level "data" object. Each
 * call parses the whole string again. On a parse error or a missing key, it prints the stack trace
 * and returns its starting value instead of throwing. So callers cannot tell a real 0 or "" from a
 * failure.
 */
package com.dorsaza.sns.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 获取Tool类
 * </p>
 */
public class JSONHelper {

	/**
	 * 去除以"\\ufeff"开头的JSON信息
	 * 
	 * @param str
	 * @return
	 */
	public static String deleteHeader(String str) {
		String newStr = str;

		if (str != null && str.startsWith("\ufeff")) {
			newStr = str.substring(1);
		}

		return newStr;
	}

	public static int getStatus(String jsonString) {
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The getInt calls here and below also accept numeric strings such as "1". A missing
			// or non-numeric "status" leaves 0.
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;
	}
	
	public static int getCode(String jsonString) {
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			code = jsonObject.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}
	
	public static String getMsgFromString(String jsonString) {
		String info = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// "data" must be an object, but a missing "msg" inside it yields "" from optString
			// rather than an error.
			info = jsonObject.getJSONObject("data").optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	public static String getMsgFromJson(JSONObject obj) {

		String info = "";
		try {

			info = obj.getJSONObject("data").optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
	
	public static String getInfo(String jsonString) {
		String info = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			info = jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	public static String getValuebyKey(String jsonString, String key) {

		String strResult = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// On failure this returns null, unlike the other string readers, which return "".
			strResult = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strResult;

	}

	public static int getIsRefresh(String jsonString) {
		int isRefresh = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
			isRefresh = jsonObject.getInt("flash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isRefresh;
	}

	public static String getCTime(String jsonString) {
		String ctime = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
			ctime = jsonObject.getString("ctime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctime;
	}

	public static boolean getCount(String jsonString) {
		int count = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
			count = jsonObject.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also true when parsing fails or "count" is missing, since count stays 0;
		// {"data":{"count":3}} gives false.
		return count == 0;
	}

	public static boolean getData(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// True only when the text itself fails to parse. If parsing succeeds but "data" is missing
		// or is not an object, the variable still holds the outer object, so the result is false.
		return jsonObject == null;
	}
	
	
	public static String getDataChild(String jsonString, String childName) {
		String childValue = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
			childValue = jsonObject.getString(childName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childValue;
	}
	
	/**
	 * 检测是否有list 如果有list yes 如果没有list no
	 * */
	public static boolean haslist(String jsonString) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("data");
			if (jsonObject.has("list")) {
				// Android's getString turns a non-string value into its JSON text, so an empty
				// array "[]" has length 2 and counts as a list, while an empty string does not.
				if (jsonObject.getString("list").length() > 0) {
					result = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
    
	
	  // 检测是否有data
	public static boolean hasData(String jsonString){
		boolean result = false;
		
	try{
		JSONObject jsonObject = new JSONObject(jsonString);
       if(jsonObject.has("data")){
	     // The same length test applies to "data": an empty object "{}" gives true, and "" gives
	     // false.
	     if(jsonObject.getString("data").length()>0){
	        result = true;
	         }
	         }
	}catch (JSONException e) {
		e.printStackTrace();
	}
	     return result;
	}
	
	
	/**是否是好友 1表示好友*/
	
	public static int getRelation(String jsonString) {
		int relation = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has("data")){
				// "data" is read as text and parsed again, so either an object or a string holding
				// object text works; a missing "data" or "relation" leaves -1.
				jsonObject = new JSONObject(jsonObject.getString("data"));
				relation = jsonObject.getInt("relation");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return relation;
	}
}

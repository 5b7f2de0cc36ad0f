/*
 * Base for the v2 API classes: post sends a request string through UrlConnectionHelper and returns
 * the raw reply, and doPost also parses that reply into the given class with JsonUtil, returning
 * null when the request string or the reply is null.
 */
package com.dorsaza.sns.api.v2;

import com.dorsaza.sns.net.httptask.UrlConnectionHelper;
import com.dorsaza.sns.net.httptask.util.JsonUtil;

public class IpiaoApiV2 {
	private static IpiaoApiV2 instance;
	public static IpiaoApiV2 getInstance() {
		if(instance == null)
			instance = new IpiaoApiV2();
		return instance;
	}
	
	public <T> T doPost(String url,String reqStr, Class<T> entity){
		if(reqStr!= null){
		String res = post(url, reqStr);
		if(res != null){
			return JsonUtil.jsonToObject(res, entity);
		}
		}
		return null;
	}

	public String post(String url,String reqStr){
		return UrlConnectionHelper.post(url, reqStr);
	}
}

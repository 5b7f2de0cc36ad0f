package com.dorsaza.sns.constant;

/**
 * Fixed keys and replies.
 */
public class Constant {

	public static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	/**
	 * Account, password and OS tag sent first in every XML-RPC call.
	 */
	public static final String NAME = "YOUR_XMLRPC_NAME";
	public static final String PASSWORD = "YOUR_XMLRPC_PASSWORD";
	public static final String OS = "android";

	/**
	 * Query string (no leading ? or &) added to the app's web pages.
	 */
	public static final String ACTIVITY_WEB_APPENDENT = "from=app&os=android";

	/**
	 * Format marker added to film picture URLs that lack it.
	 */
	public static final String IMG_FORMAT_STR = "?imgsize=m";

	/**
	 * v2 replies put in place of a body that could not be had: a failure code and its message.
	 */
	public static final String errJsonStr = "{\"code\":500,\"message\":\"服务器异常，请稍后重试\"}";
	public static final String errJsonStrTimeout = "{\"code\":408,\"message\":\"网络连接超时\"}";
	public static final String errJsonStrInterrupted = "{\"code\":499,\"message\":\"请求已中断\"}";
}

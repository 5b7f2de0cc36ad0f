/*
 * Volley request that turns a server reply into an IpiaoResponse and, when built with a
 * VolleySingleton, carries a session cookie across requests: the Set-Cookie value from one
 * response is stored on the singleton and sent back as the Cookie header on later requests.
 * Parsing runs in parseNetworkResponse, and the parsed object reaches the success listener through
 * deliverResponse.
 */
package com.dorsaza.sns.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorsaza.sns.utils.Log;
import com.dorsaza.sns.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IpiaoRequest extends Request<IpiaoResponse> {
	public final static String TAG = IpiaoRequest.class.getSimpleName();
	private Map<String, String> mParams;// post 请求 参数
	private Response.Listener<IpiaoResponse> mListener;
	/**
	 * Optional; when null, no cookie is read from responses or added to requests.
	 */
	private VolleySingleton mVolleySingleton;

	/**
	 * @param method
	 *            get , post 请求
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数集合
	 * @param listener
	 *            成功 监听器
	 * @param errorListener
	 *            失败 监听器
	 */
	public IpiaoRequest(int method, String url, Map<String, String> params,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mParams = params;
		// The URL handed to Volley is the url argument as given; the query string that toUrl
		// builds is only written to the log.
		toUrl(url, params);
	}

	/**
	 * get ，post
	 * 
	 * @param method
	 * @param url
	 * @param params
	 * @param listener
	 * @param errorListener
	 * @param volleySingleton
	 */
	public IpiaoRequest(int method, String url, Map<String, String> params,
			Response.Listener listener, Response.ErrorListener errorListener,
			VolleySingleton volleySingleton) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mParams = params;
		this.mVolleySingleton = volleySingleton;
		toUrl(url, params);
	}

	@Override
	protected Response<IpiaoResponse> parseNetworkResponse(NetworkResponse response) {
		Response<IpiaoResponse> responseResult = null;
		try {
			// Decodes with the charset named in the response headers; Volley's HttpHeaderParser
			// falls back to ISO-8859-1 when none is declared.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.e(TAG,json);
			Log.e(TAG,json);
			IpiaoResponse ipiaoResponse = new IpiaoResponse(json);
	        
			// 获取 Set-Cookie 中的 sessionId，并保存到VolleySingleton
	        if(mVolleySingleton != null){
	        	// Takes the first header whose name contains "Set-Cookie" and stores its whole
	        	// value as the session id; any later matches are ignored.
	        	Iterator<String> iterator = response.headers.keySet().iterator();
		        while(iterator.hasNext()){
		        	String key = iterator.next();
		        	if(key.contains("Set-Cookie")){
		        		String cookie = response.headers.get(key);
		        		mVolleySingleton.setSessionId(cookie);
		        		break;
		        	}
	        	}
	        }
	        
			// 请求成功
			responseResult = Response.success(ipiaoResponse,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			 // When the charset is unsupported, the method returns null rather than a Response.
			 e.printStackTrace();
		}
		return responseResult;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers;
		if(mVolleySingleton != null){
			headers = new HashMap<String, String>();
			// Sends only the stored session id as the Cookie header, in place of the default
			// headers from Request.
			headers.put("Cookie", mVolleySingleton.getSessionId());
		}else {
			headers = super.getHeaders();
		}
		return headers;
	}

	@Override
	protected void deliverResponse(IpiaoResponse response) {
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley builds the POST or PUT form body from this map; it is returned as given and may
		// be null.
		return mParams;
	}

	private String toUrl(String url, Map<String, String> params) {
		// Builds url?k1=v1&k2=v2 in the map's iteration order without URL-encoding, e.g. {a=1,
		// b=2} gives "u?a=1&b=2".
		StringBuffer sbr = new StringBuffer();
		sbr.append(url);
		if (params != null && !params.isEmpty()) {
			Set<String> keys = params.keySet();
			sbr.append("?");
			boolean needSeparator = false;
			for (String key : keys) {
				sbr.append(needSeparator ? "&" : "");
				String value = params.get(key);
				sbr.append(String.format("%s=%s", key, value));
				needSeparator = true;
			}
		}
		Log.e(TAG, sbr.toString());
		return sbr.toString();
	}

}

/*
 * Callbacks for a request's lifecycle: start, end, failure, error, and success with the parsed
 * IpiaoResponse.
 */
package com.dorsaza.sns.net.volley;

public interface RequestListener {

	public void onPreRequest();
	public void onEndRequst();
	public void onRequestFail(int errorCode, String msg);
	public void onRequestError(int errorCode, String msg);
	public void onRequestSuccess(IpiaoResponse response);
}

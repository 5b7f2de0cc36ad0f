package com.dorsaza.sns.api;

/** 
 * Description: 接口请求监听
 */
public interface RequestListener {

	/** 开始请求 */
	public void onStart();
	
	/** 请求完成 */
	public void onComplete(final String content);
	
	/** 请求失败 */
	public void onFailure(final String error);
}

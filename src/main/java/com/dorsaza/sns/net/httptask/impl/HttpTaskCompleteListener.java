package com.dorsaza.sns.net.httptask.impl;

/** 
 * @describe 应用层 请求完成后 异步通知 监听接口
 */
public interface HttpTaskCompleteListener {
	void onTaskSuc(String httpTaskName, Object response, String msg);
	void onTaskFail(String httpTaskName,
			String errorCode, String resultMsg);
}

package com.dorsaza.sns.net;

/**
 * 网络请求帮助类
 */
public class HttpConnector {

}

/*
 * Sends XML-RPC calls to one server URL through Apache XML-RPC, with 15-second connect and reply
 * timeouts, and turns library failures into XMLRPCException.
 */
package com.dorsaza.sns.net.xmlrpc;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.net.MalformedURLException;

/**
 * XML-RPC 客户端，交给 Apache XML-RPC 发送
 */
public class XMLRPCClient {
	private static final int TIMEOUT = 15000;
	private final XmlRpcClient client = new XmlRpcClient();

	public XMLRPCClient(String url) {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		try {
			config.setServerURL(new java.net.URL(url));
		} catch (MalformedURLException e) {
			// A bad URL becomes an unchecked exception, so the constructor declares none.
			throw new IllegalArgumentException(url, e);
		}
		config.setConnectionTimeout(TIMEOUT);
		config.setReplyTimeout(TIMEOUT);
		client.setConfig(config);
	}

	/**
	 * 调用 method，返回服务器的结果
	 */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		try {
			return client.execute(method, params);
		} catch (XmlRpcException e) {
			// Faults returned by the server arrive here too, wrapped as the cause.
			throw new XMLRPCException(e);
		}
	}
}

/*
 * Checked wrapper that keeps the failing library exception as its cause.
 */
package com.dorsaza.sns.net.xmlrpc;

/**
 * XML-RPC 调用失败（连接、协议或服务器返回的 fault）
 */
public class XMLRPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLRPCException(Exception cause) {
		super(cause);
	}
}

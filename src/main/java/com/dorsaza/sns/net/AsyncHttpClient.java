/*
 * Runs HTTP requests off the main thread with a pooled Apache HttpClient. get and post build a
 * request and pass it to sendRequest. sendRequest stamps the current timeout on it, records it in
 * requests, and hands an AsyncHttpRequest to the thread pool. The task executes the request, reads
 * the body, and reports through the handler, unless it was cancelled; in every case it then
 * removes itself from requests. The nested SocketFactory opens the plain and TLS sockets for both
 * schemes.
 */
package com.dorsaza.sns.net;

import android.content.Context;

import com.dorsaza.sns.net.rqapi.AsyncHttpResponseHandler;
import com.dorsaza.sns.net.rqapi.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * 异步 HTTP 客户端（Apache HttpClient）。请求在后台线程执行，结果经 AsyncHttpResponseHandler 回到主线程。
 * 每个实例有自己的连接池和 Cookie；cancelRequests 取消本实例发出的所有请求
 */
public class AsyncHttpClient {
	/**
	 * Ten seconds, used for the client's default config and as the starting value of timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private final CloseableHttpClient httpClient;
	private final ExecutorService threadPool;
	/**
	 * Guarded by synchronizing on the list itself; it holds only requests that are queued or
	 * running, since each task removes itself when done.
	 */
	private final List<AsyncHttpRequest> requests = new ArrayList<AsyncHttpRequest>();
	/**
	 * Volatile, because setTimeout may run on a different thread from the one that reads the value
	 * in sendRequest.
	 */
	private volatile int timeout = DEFAULT_TIMEOUT;

	public AsyncHttpClient() {
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", new SocketFactory(false))
						.register("https", new SocketFactory(true))
						.build());
		// At most 10 connections in all and per host, so an eleventh concurrent request waits for
		// a free connection, up to the connection-request timeout.
		connectionManager.setDefaultMaxPerRoute(10);
		connectionManager.setMaxTotal(10);
		httpClient = HttpClients.custom()
				.setDefaultRequestConfig(config(DEFAULT_TIMEOUT))
				.setConnectionManager(connectionManager)
				.build();
		// The cached pool makes threads as needed and reuses idle ones; as daemon threads, they do
		// not keep the process alive.
		threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncHttpClient");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 连接和读取的超时（毫秒），对之后发出的请求有效
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new HttpGet(url), responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			// Null params send a POST with no body.
			post.setEntity(params.getEntity());
		}
		sendRequest(post, responseHandler);
	}

	/**
	 * 取消本实例未完成的请求，被取消的请求不再回调。
	 *
	 * @param mayInterruptIfRunning true 时中断正在进行的连接
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Holding the lock during cancel means no task can add itself or remove itself midway.
		// Tasks that finish later try to remove themselves from the cleared list, which does
		// nothing.
		synchronized (requests) {
			for (AsyncHttpRequest request : requests) {
				request.cancel(mayInterruptIfRunning);
			}
			requests.clear();
		}
	}

	private void sendRequest(HttpRequestBase request, AsyncHttpResponseHandler responseHandler) {
		// Each request gets its own config, so a later setTimeout affects only requests sent after
		// it.
		request.setConfig(config(timeout));
		AsyncHttpRequest task = new AsyncHttpRequest(request, responseHandler);
		synchronized (requests) {
			// The task is recorded before it is handed to the pool, so a cancel that comes between
			// the two still reaches it.
			requests.add(task);
		}
		threadPool.execute(task);
	}

	private static RequestConfig config(int timeout) {
		return RequestConfig.custom()
				.setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout)
				.setSocketTimeout(timeout)
				.build();
	}

	private class AsyncHttpRequest implements Runnable {
		private final HttpRequestBase request;
		private final AsyncHttpResponseHandler handler;
		private volatile boolean cancelled;

		AsyncHttpRequest(HttpRequestBase request, AsyncHttpResponseHandler handler) {
			this.request = request;
			this.handler = handler;
		}

		void cancel(boolean mayInterruptIfRunning) {
			// The flag is checked before the start callback and again after the response. Without
			// an interrupt, a running request still completes, but its callbacks are dropped.
			cancelled = true;
			if (mayInterruptIfRunning) {
				// Abort makes the blocked execute throw; that error is caught below and then
				// discarded, because cancelled is set.
				request.abort();
			}
		}

		@Override
		public void run() {
			try {
				// A request cancelled before a thread picks it up sends no callbacks at all, not
				// even onStart.
				if (cancelled) {
					return;
				}
				if (handler != null) {
					handler.sendStartMessage();
				}
				String content = null;
				Exception error = null;
				try {
					CloseableHttpResponse response = httpClient.execute(request);
					try {
						HttpEntity entity = response.getEntity();
						// The whole body is read as UTF-8 text before the response is closed; a
						// response with no entity gives null content.
						content = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
						int status = response.getStatusLine().getStatusCode();
						// Any status from 300 up counts as a failure and carries the code and
						// reason phrase. The body read above still reaches onFailure as content.
						if (status >= 300) {
							error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
						}
					} finally {
						// Closing releases the connection back to the pool, even when reading the
						// body threw.
						response.close();
					}
				} catch (Exception e) {
					// This catches I/O errors, timeouts and aborts alike; content stays as far as
					// it was read, possibly null.
					error = e;
				}
				// A request cancelled while running ends silently, without onFinish.
				if (cancelled || handler == null) {
					return;
				}
				if (error == null) {
					handler.sendSuccessMessage(content);
				} else {
					handler.sendFailureMessage(error, content);
				}
				// onFinish follows either outcome, so a caller can rely on it for cleanup.
				handler.sendFinishMessage();
			} finally {
				// Runs whatever happens, including an early return or an exception thrown by a
				// handler.
				synchronized (requests) {
					requests.remove(this);
				}
			}
		}
	}

	/**
	 * Makes the sockets here instead of httpclient's default factories: the Android platform carries
	 * older copies of a few org.apache.http classes (the conn.ssl host name verifiers,
	 * ConnectTimeoutException) that hide httpclient's own and break those factories.
	 * A connect timeout becomes a ConnectTimeoutException, https uses the platform's default
	 * SSLSocketFactory with host name checking.
	 */
	private static class SocketFactory implements LayeredConnectionSocketFactory {
		private final boolean secure;

		SocketFactory(boolean secure) {
			this.secure = secure;
		}

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket socket = sock != null ? sock : createSocket(context);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			try {
				socket.connect(remoteAddress, connectTimeout);
			} catch (SocketTimeoutException e) {
				socket.close();
				throw new ConnectTimeoutException("Connect to " + host + " timed out");
			}
			// For https, the connected plain socket is wrapped in TLS under the host name rather
			// than the address, so the certificate is checked against that name.
			return secure ? createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context) : socket;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory
					.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// With "HTTPS" endpoint identification, the handshake fails if the certificate does
			// not match target.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes TLS failures surface during connect, rather than at the first
			// write.
			ssl.startHandshake();
			return ssl;
		}
	}
}

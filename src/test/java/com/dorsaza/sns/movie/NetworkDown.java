/*
 * Makes the network seem absent for code that goes through IpiaoAPI. The constructor closes the
 * API client's idle pooled connections, so none can be reused. It then installs a default
 * ProxySelector that sends every URI to a local SOCKS port, so new connections that consult the
 * default selector fail. close puts the earlier selector back, so the class is meant to be used in
 * try-with-resources.
 */
package com.dorsaza.sns.movie;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.CloseableHttpClient;

import com.dorsaza.sns.api.IpiaoAPI;
import com.dorsaza.sns.net.AsyncHttpClient;

/** Test side: while open, new connections are refused (through a SOCKS proxy that isn't there), as with no network. */
final class NetworkDown implements AutoCloseable {
	/**
	 * Field initializers run before the constructor body, so this captures the selector that was
	 * in place before the replacement, and close can restore it.
	 */
	private final ProxySelector normal = ProxySelector.getDefault();

	@SuppressWarnings("deprecation")
	NetworkDown(IpiaoAPI api) throws Exception {
		// The client is a private field of IpiaoAPI, so it is read by reflection.
		Field f = IpiaoAPI.class.getDeclaredField("asyncHttpClient");
		f.setAccessible(true);
		((CloseableHttpClient) ((AsyncHttpClient) f.get(api)).getHttpClient()).getConnectionManager()
				.closeIdleConnections(0, TimeUnit.MILLISECONDS);
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	@Override
	public void close() {
		ProxySelector.setDefault(normal);
	}
}

// Stand-in for Cordova's SystemWebViewEngine (the served Cordova needs AppCompatActivity): drives the
// SystemWebView for CordovaWebViewImpl.
package org.apache.cordova.engine;

import android.os.Handler;
import android.os.Looper;

public class SystemWebViewEngine {

	private final SystemWebView webView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public SystemWebViewEngine(SystemWebView webView) {
		this.webView = webView;
	}

	public SystemWebView getView() {
		return webView;
	}

	/**
	 * Runs the script in the page on the main thread, from any thread.
	 */
	public void evaluateJavascript(final String script) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}
}

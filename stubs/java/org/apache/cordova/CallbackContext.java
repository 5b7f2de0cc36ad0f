// Stand-in for Cordova's CallbackContext (the served Cordova needs AppCompatActivity): sends a plugin's
// answer back to the page, as window.cordovaCallback(callbackId, ok, message) run on the main thread.
package org.apache.cordova;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class CallbackContext {

	private final String callbackId;
	private final SystemWebViewEngine engine;
	private boolean finished;

	CallbackContext(String callbackId, SystemWebViewEngine engine) {
		this.callbackId = callbackId;
		this.engine = engine;
	}

	public void success(String message) {
		send(true, message);
	}

	public void error(String message) {
		send(false, message);
	}

	private synchronized void send(boolean ok, String message) {
		if (finished) {
			return;
		}
		finished = true;
		engine.evaluateJavascript("window.cordovaCallback && window.cordovaCallback("
				+ JSONObject.quote(callbackId) + "," + ok + ","
				+ (message == null ? "null" : JSONObject.quote(message)) + ")");
	}
}

// Stand-in for Cordova's CordovaWebViewImpl (the served Cordova needs AppCompatActivity): creates the
// plugins of config.xml, loads URLs into the SystemWebView and exposes to its pages the JavaScript object
// "cordovaBridge" whose exec(service, action, callbackId, argsJson) hands the call to the plugin's execute.
package org.apache.cordova;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {

	public static final String BRIDGE_NAME = "cordovaBridge";
	private static final String TAG = "CordovaWebViewImpl";

	private final SystemWebViewEngine engine;
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public CordovaWebViewImpl(SystemWebViewEngine engine) {
		this.engine = engine;
	}

	@Override
	public void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
		for (PluginEntry entry : pluginEntries) {
			try {
				// Every plugin is made here at init, whereas Cordova's PluginManager makes most
				// plugins on their first call and only onload ones at start.
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
				plugin.initialize(cordova);
				plugins.put(entry.service, plugin);
			} catch (Exception e) {
				Log.e(TAG, "cannot create plugin " + entry.pluginClass, e);
			}
		}
		engine.getView().getSettings().setJavaScriptEnabled(true);
		engine.getView().addJavascriptInterface(new Bridge(), BRIDGE_NAME);
	}

	@Override
	public void loadUrlIntoView(String url, boolean recreatePlugins) {
		// recreatePlugins is ignored, so the plugins made in init stay, whereas Cordova's
		// CordovaWebViewImpl makes them anew when it is true.
		engine.getView().loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		loadUrlIntoView(url, true);
	}

	@Override
	public boolean canGoBack() {
		return engine.getView().canGoBack();
	}

	@Override
	public boolean backHistory() {
		if (!engine.getView().canGoBack()) {
			return false;
		}
		engine.getView().goBack();
		return true;
	}

	@Override
	public void handleDestroy() {
		engine.getView().removeJavascriptInterface(BRIDGE_NAME);
		plugins.clear();
		engine.getView().destroy();
	}

	/**
	 * Returns "" when the plugin took the call, else why not (the callback also gets the error).
	 */
	String exec(String service, String action, String callbackId, String argsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, engine);
		CordovaPlugin plugin = plugins.get(service);
		String error;
		if (plugin == null) {
			error = "no plugin " + service;
		} else {
			try {
				JSONArray args = new JSONArray(argsJson == null || argsJson.length() == 0 ? "[]" : argsJson);
				error = plugin.execute(action, args, callbackContext) ? "" : "invalid action " + action;
			} catch (Exception e) {
				error = "error in " + service + "." + action + ": " + e.getMessage();
			}
		}
		if (error.length() > 0) {
			callbackContext.error(error);
		}
		return error;
	}

	private class Bridge {
		@JavascriptInterface
		public String exec(String service, String action, String callbackId, String argsJson) {
			return CordovaWebViewImpl.this.exec(service, action, callbackId, argsJson);
		}
	}
}

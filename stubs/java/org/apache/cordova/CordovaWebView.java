// Stand-in for Cordova's CordovaWebView (the served Cordova needs AppCompatActivity).
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {

	void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

	void loadUrlIntoView(String url, boolean recreatePlugins);

	void loadUrl(String url);

	boolean canGoBack();

	boolean backHistory();

	void handleDestroy();
}

// Stand-in for Cordova's PluginEntry (the served Cordova needs AppCompatActivity): one plugin that
// res/xml/config.xml declares.
package org.apache.cordova;

public class PluginEntry {

	public final String service;
	public final String pluginClass;

	public PluginEntry(String service, String pluginClass) {
		this.service = service;
		this.pluginClass = pluginClass;
	}
}

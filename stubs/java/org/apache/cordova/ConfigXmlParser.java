// Stand-in for Cordova's ConfigXmlParser (the served Cordova needs AppCompatActivity): reads the app's
// res/xml/config.xml, its <feature name="..."><param name="android-package" value="class"/></feature>
// (or <plugin name="..." value="class"/>) plugins and its <preference name value/> entries.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {

	private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
	private final CordovaPreferences preferences = new CordovaPreferences();

	public void parse(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id == 0) {
			throw new IllegalStateException("res/xml/config.xml is missing");
		}
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			parse(xml);
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/config.xml does not parse", e);
		} finally {
			xml.close();
		}
	}

	private void parse(XmlPullParser xml) throws Exception {
		String service = null;
		String pluginClass = null;
		boolean onload = false;
		for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = xml.getName();
				if ("feature".equals(tag)) {
					service = xml.getAttributeValue(null, "name");
					pluginClass = null;
					onload = false;
				} else if ("param".equals(tag) && service != null) {
					String name = xml.getAttributeValue(null, "name");
					String value = xml.getAttributeValue(null, "value");
					if ("android-package".equals(name)) {
						pluginClass = value;
					} else if ("onload".equals(name)) {
						onload = "true".equals(value);
					}
				} else if ("plugin".equals(tag)) {
					pluginEntries.add(new PluginEntry(xml.getAttributeValue(null, "name"),
							xml.getAttributeValue(null, "value"), false));
				} else if ("preference".equals(tag)) {
					preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			} else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
				if (service != null && pluginClass != null) {
					pluginEntries.add(new PluginEntry(service, pluginClass, onload));
				}
				service = null;
			}
		}
	}

	public ArrayList<PluginEntry> getPluginEntries() {
		return pluginEntries;
	}

	public CordovaPreferences getPreferences() {
		return preferences;
	}
}

// Stand-in for Cordova's ConfigXmlParser (the served Cordova needs AppCompatActivity): reads the app's
// res/xml/config.xml and its <feature name="..."><param name="android-package" value="class"/></feature>
// plugins.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {

	private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
	/**
	 * Stays empty, because preference tags are never read here, unlike Cordova's parser, which
	 * fills it from config.xml.
	 */
	private final CordovaPreferences preferences = new CordovaPreferences();

	public void parse(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		// A missing config.xml throws here, whereas Cordova's ConfigXmlParser logs an error and
		// returns with no plugins.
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
		for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = xml.getName();
				if ("feature".equals(tag)) {
					service = xml.getAttributeValue(null, "name");
					pluginClass = null;
				} else if ("param".equals(tag) && service != null) {
					if ("android-package".equals(xml.getAttributeValue(null, "name"))) {
						pluginClass = xml.getAttributeValue(null, "value");
					}
				}
			} else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
				if (service != null && pluginClass != null) {
					pluginEntries.add(new PluginEntry(service, pluginClass));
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

// Stand-in for Cordova's CordovaPreferences (the served Cordova needs AppCompatActivity): the preferences
// that res/xml/config.xml sets.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {

	private final Map<String, String> values = new HashMap<String, String>();

	public void set(String name, String value) {
		values.put(name.toLowerCase(), value);
	}

	public String getString(String name, String defaultValue) {
		String value = values.get(name.toLowerCase());
		return value == null ? defaultValue : value;
	}
}

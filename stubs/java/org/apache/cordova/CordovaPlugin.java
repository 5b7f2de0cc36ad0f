// Stand-in for Cordova's CordovaPlugin (the served Cordova needs AppCompatActivity): the base of a plugin
// that the JavaScript bridge calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaInterfaceImpl cordova;

	void initialize(CordovaInterfaceImpl cordova) {
		this.cordova = cordova;
	}

	/**
	 * Returns false for an action the plugin does not know.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}

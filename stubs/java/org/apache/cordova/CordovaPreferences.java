// Stand-in for Cordova's CordovaPreferences (the served Cordova needs AppCompatActivity): the app hands
// it from the config parser to the web view; no plugin of the app reads a preference.
package org.apache.cordova;

public class CordovaPreferences {
}

// Stand-in for the Baidu map SDK's SDKInitializer (map renderer, not served): records that the map was initialised.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}

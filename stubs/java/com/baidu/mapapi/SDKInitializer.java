// Stand-in for the Baidu map SDK's SDKInitializer (map renderer, not served): nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

// Stand-in for the Baidu push SDK's PushManager (push service, not served): it only records the start.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static int loginType;
	private static String apiKey;

	public static void startWork(Context context, int loginValue, String key) {
		loginType = loginValue;
		apiKey = key;
		Log.i("PushManager", "push start recorded, type " + loginType);
	}
}

// Stand-in for the Baidu push SDK's PushManager (push service, not served): it only logs the start.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginValue, String key) {
		Log.i("PushManager", "push start, type " + loginValue);
	}
}

// Stand-in for the Baidu location SDK's LocationClient (a device, GPS, not served): start() delivers one fix
// to the registered listeners on the main thread. The fix comes from the system properties
// sns.location.lat, sns.location.lng and sns.location.city; with none of them set it is a failed fix
// (no city, no coordinates).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROP_LATITUDE = "sns.location.lat";
	public static final String PROP_LONGITUDE = "sns.location.lng";
	public static final String PROP_CITY = "sns.location.city";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private static BDLocation readFix() {
		return new BDLocation(readDouble(PROP_LATITUDE), readDouble(PROP_LONGITUDE),
				System.getProperty(PROP_CITY));
	}

	private static double readDouble(String name) {
		String value = System.getProperty(name);
		return value == null ? 0 : Double.parseDouble(value.trim());
	}
}

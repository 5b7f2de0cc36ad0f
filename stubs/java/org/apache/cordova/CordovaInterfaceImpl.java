// Stand-in for Cordova's CordovaInterfaceImpl (the served Cordova needs AppCompatActivity; this one takes
// any Activity, the app passes a support FragmentActivity): the host activity and the plugins' thread pool.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaInterfaceImpl {

	protected final Activity activity;
	protected final ExecutorService threadPool = Executors.newCachedThreadPool();

	public CordovaInterfaceImpl(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	public Object onMessage(String id, Object data) {
		return null;
	}
}

package com.dorsaza.sns.crash;

import android.content.Context;
import android.os.Build;

import com.elvishew.xlog.XLog;

import java.io.File;

/**
 * Writes an uncaught exception to the crash log (XLog, whose file printer SnsApp points at
 * CRASH_PATH), then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * The crash log directory; set by init.
	 */
	public static String CRASH_PATH;

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		CRASH_PATH = dir.getPath();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		XLog.e("crash in " + thread.getName() + " on " + Build.BRAND + "_" + Build.MODEL
				+ " Android " + Build.VERSION.RELEASE, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

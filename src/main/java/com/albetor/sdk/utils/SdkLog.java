package com.albetor.sdk.utils;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public final class SdkLog {

    private SdkLog() {}

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

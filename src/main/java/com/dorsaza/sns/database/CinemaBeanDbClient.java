/*
 * Hands out one shared client for the cinema cache database, opened through BaseDbClient.init when
 * the single instance is first made.
 */
package com.dorsaza.sns.database;

import android.content.Context;

import com.dorsaza.sns.BuildConfig;
import com.dorsaza.sns.database.base.BaseDbClient;

/**
 * The database that caches the cinema list (CinemaBean).
 */
public class CinemaBeanDbClient extends BaseDbClient {

	private static CinemaBeanDbClient instance;

	private CinemaBeanDbClient(Context context) {
		init(context, BuildConfig.DEBUG, 1, "cinema_bean.db");
	}

	public static synchronized CinemaBeanDbClient getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton does not hold an activity alive.
			instance = new CinemaBeanDbClient(context.getApplicationContext());
		}
		return instance;
	}
}

/*
 * Reads device and app facts: phone number, version name, package info, WiFi MAC address, total
 * memory and network state. The phone and MAC readers return "" instead of throwing when a
 * permission or a service is missing.
 */
package com.dorsaza.sns.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dorsaza.sns.BuildConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class DeviceHelper {

	/**
	 * 本机号码，无权限或读不到时返回 ""
	 */
	public static String getPhoneNumber(Context context) {
		try {
			// getLine1Number throws SecurityException without the phone-state permission; that
			// exception, a null manager and a null number all give "".
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * 当前是否连着 WiFi
	 */
	public static boolean getWifiState(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Needs an active network that is connected and of WiFi type; mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean getNetworkState(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static PackageInfo getAppPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception is turned into null, which callers must handle.
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// The WiFi service is taken from the application context.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 总内存（MB），读 /proc/meminfo；读不到时用虚拟机可用的最大内存
	 */
	public static int getTotalMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// Strips every non-digit, so "MemTotal: 3871232 kB" gives 3871232 kB, and
					// dividing by 1024 gives 3780 MB.
					return (int) (Long.parseLong(line.replaceAll("\\D+", "")) / 1024);
				}
			}
		} catch (IOException | NumberFormatException e) {
			LogUtil.e("DeviceHelper", "meminfo: " + e.getMessage());
		}
		// Also reached when no MemTotal line exists; this is the VM heap limit, not device memory.
		return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}

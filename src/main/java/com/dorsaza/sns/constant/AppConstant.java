package com.dorsaza.sns.constant;

import com.dorsaza.sns.utils.DeviceHelper;

/**
 * Values of the running app: screen metrics, network and memory state, layout heights.
 */
public class AppConstant {

	public static class Url {
		/**
		 * The endpoint of the "ma" API (IpiaoAPI posts, and doPost with a BaseMap).
		 */
		public static final String SERVER_DOMAIN = "http://www.app.example/api/app/ma.php";
	}

	/**
	 * Hot cities, without "市", in the order they are shown.
	 */
	public static final String[] HOT_CITY = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都", "重庆", "天津"};

	public static int screenWidth;
	public static int screenHeight;
	public static int screenDensityDpi;
	public static float density;

	public static boolean flowIsWifiAuto;
	public static boolean wifiIsOpen;
	public static boolean IsLowMemory;
	public static boolean CONNECT_OPEN;

	public static int group_bottom_height;
	public static int title_height;
	public static int group_container_height;

	/**
	 * The "sc" request parameter: the app version, as BaseMap sends it.
	 */
	public static String SC() {
		return DeviceHelper.getVersionName();
	}
}

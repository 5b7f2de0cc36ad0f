package com.dorsaza.sns.constant;

/**
 * Data shared by the whole app.
 */
public class WholeData {

	/**
	 * Preferences file of the logged-in user.
	 */
	public static final String USERDATA = "userdata";

	public static String loginCode;

	public static String PICTURE_QUALITY = "n";

	/**
	 * Defaults while no cinema or city has been picked.
	 */
	public static String currentCinemaName = "";
	public static String currentCinemaAddr = "";
	public static String currentCityID = "1";
}

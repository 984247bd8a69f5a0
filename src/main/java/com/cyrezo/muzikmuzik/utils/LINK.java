/*
 * Holds the constant strings used by the app: relative server paths, preference key names and
 * three full URLs built by prefixing the server address.
 */
package com.cyrezo.muzikmuzik.utils;

public class LINK { 
	public static final String CHARGING_API = "charging_api/doit/";
	public static final String INFO_PATH = "index.php/info_d/";
	public static final String MY_APPS = "getMyApps/";
	public static final String IS_MY_APP = "isMyApp/";
	public static final String FILE_PATH = "index.php/gc_file/";
	public static final String PRIMARY_PATH = "index.php/gcv1_0/";
	public static final String CHECK_REQUEST = "api/checkRequest/";
	
	/**
	 * Unlike the path constants above, these names carry no trailing slash.
	 */
	public static final String MSISDN = "msisdn";
	public static final String USERNAME_MENU = "username_menu";
	public static final String STATUS_MENU = "status_menu";
	public static final String POINT = "point";
	public static final String COIN = "coin";
	public static final String DISPLAY_MENU = "display_menu";
	
	// The server's address, from the system property muzikmuzik.server
	public static final String SERVER = System.getProperty("muzikmuzik.server", "https://203.0.113.10/");
	/**
	 * These URLs are fixed once, when the class loads, so the property must be set before LINK is
	 * first used, and its value needs a trailing slash because the suffixes are appended directly.
	 */
	public static final String BASE_URL = SERVER + "gc_dev/";
	public static final String BASE_URI = SERVER + "MuzikMuzik/public/";
	public static final String SECONDARY_URL = SERVER + "gamecenter/index.php/";
}

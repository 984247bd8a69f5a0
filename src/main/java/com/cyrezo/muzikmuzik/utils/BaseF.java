package com.cyrezo.muzikmuzik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.SherlockFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic fragment
<br />Fungsi basic fragment utnk 
<ul>
<li> Function create Data Header (Enkrip) </li>
<li> Function get IMSI, SIMSN, IMEI, Display, Version</li>
</ul>
 *
 */
public abstract class BaseF extends SherlockFragment{
	/**
	 * Builds the encrypted request header from the stored "username" and "key" preferences plus
	 * the device identifiers. The JSON keys below are the field names the receiving side reads, so
	 * renaming one changes the header format.
	 */
	protected String createDataHeader(Context con){
		SharedPreferenceAPI preference = new SharedPreferenceAPI(con);
		String IMSI = this.getIMSI(con);
		String SIMSN = this.getSIMSerialNumber(con);
		String USERNAME = preference.getSharedPreferenceString("username");
		String PASSWORD = preference.getSharedPreferenceString("key");
		String DEVICE_ID = this.getDeviceID(con);
		String DEVICE_ID2 = this.getDeviceID2();
		String VERSION_APP = this.getCurrentVersion(con);
		String ANDROID_VERSION = this.getSDKVersion();
		String DEVICE_MANUFACTURER = this.getDeviceMANUFACTURER();
		String DEVICE_MODEL = this.getDeviceMODEL();
		JSONObject jobject = new JSONObject();
		// A JSONException here is swallowed, so any keys already put stay in the object and the
		// rest are left out of the header.
		try {
			jobject.put("IMSI", IMSI);
			jobject.put("SIMSN", SIMSN);
			jobject.put("USERNAME", USERNAME);
			jobject.put("PASSWORD", PASSWORD);
			jobject.put("DEVICE_ID", DEVICE_ID);
			jobject.put("DEVICE_ID2", DEVICE_ID2);
			jobject.put("VERSION_APP", VERSION_APP);
			jobject.put("ANDROID_VERSION", ANDROID_VERSION);
			jobject.put("DEVICE_MANUFACTURER", DEVICE_MANUFACTURER);
			jobject.put("DEVICE_MODEL", DEVICE_MODEL);
			
		} catch (JSONException ex) {
		}
		// The JSON text is turned into hex through MC; any exception there makes the header an
		// empty string, so callers get "" rather than an exception.
		String hasil = jobject.toString();
		MC mcrypt = new MC();

		try {
			hasil = MC.bytesToHex(mcrypt.encrypt(hasil));

			} catch (Exception e) {
			hasil = "";
			

		}
		
		return hasil;
	}
	/**
	 * Same header as createDataHeader, but the username and key come from the caller instead of
	 * shared preferences, for use before they have been stored.
	 */
	protected String createDataHeaderFromUser(Context con, String user,String key){
		String IMSI = this.getIMSI(con);
		String SIMSN = this.getSIMSerialNumber(con);
		String USERNAME = user;
		String PASSWORD = key;
		String DEVICE_ID = this.getDeviceID(con);
		String DEVICE_ID2 = this.getDeviceID2();
		String VERSION_APP = this.getCurrentVersion(con);
		String ANDROID_VERSION = this.getSDKVersion();
		String DEVICE_MANUFACTURER = this.getDeviceMANUFACTURER();
		String DEVICE_MODEL = this.getDeviceMODEL();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("IMSI", IMSI);
			jobject.put("SIMSN", SIMSN);
			jobject.put("USERNAME", USERNAME);
			jobject.put("PASSWORD", PASSWORD);
			jobject.put("DEVICE_ID", DEVICE_ID);
			jobject.put("DEVICE_ID2", DEVICE_ID2);
			jobject.put("VERSION_APP", VERSION_APP);
			jobject.put("ANDROID_VERSION", ANDROID_VERSION);
			jobject.put("DEVICE_MANUFACTURER", DEVICE_MANUFACTURER);
			jobject.put("DEVICE_MODEL", DEVICE_MODEL);
			
		} catch (JSONException ex) {
			
		}
		String hasil = jobject.toString();
		MC mcrypt = new MC();

		try {
			// On any encryption or hex failure the result is "", the same rule as
			// createDataHeader.
			hasil = MC.bytesToHex(mcrypt.encrypt(hasil));

		} catch (Exception e) {
			hasil = "";
		}
		
		return hasil;
	}
	/**
	 * Get Sim Serial Number if it can not get value this will set value to "null"
	 * @param con
	 * @return "simserialnumber" if it was got it or "null" if it can not get "simserialnumber"
	 */
	protected String getSIMSerialNumber(Context con){
		// A serial shorter than 15 characters is reported as "null". A null from
		// getSimSerialNumber throws at length() and also ends in the catch as "null", so the later
		// null test never sees null.
		String SIMSN;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		SIMSN = mTelephonyMgr.getSimSerialNumber();
		// This length check runs before the empty and "unknown" checks, so an empty value is
		// already "null" by the next line.
		if(SIMSN.length()<15)SIMSN = "null";
		if(SIMSN == null || SIMSN.equals("unknown")|| SIMSN.equals(""))SIMSN = "null";
		}catch(Exception e)
		{
			SIMSN = "null";
		}
		return SIMSN;
	}
	/**
	 * Get IMSI if it can not get value this will set value to "null"
	 * @param con
	 * @return "imsi" if it was got it or "null" if it can not get "imsi"
	 */
	protected String getIMSI(Context con){
		String IMSI ;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE); 
		// If getSubscriberId returns null, length() throws, and the catch turns that into "null".
		IMSI = mTelephonyMgr.getSubscriberId();
		if(IMSI.length()<10)IMSI = "null";
		if(IMSI == null || IMSI.equals("unknown")|| IMSI.equals(""))IMSI = "null";
		}catch(Exception e)
		{
			IMSI = "null";
		}
		return IMSI; 
	}
	/**
	 * Get Phone Number if it can not get value this will set value to "null"
	 * @param con
	 * @return "phonenumber" if it was got it or "null" if it can not get "phonenumber"
	 */
	protected String getPHONE(Context con){
		String PHONE;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE); 
		PHONE = mTelephonyMgr.getLine1Number();
		if(PHONE.length()<10)PHONE = "null";
		if(PHONE == null || PHONE.equals("unknown")|| PHONE.equals(""))PHONE = "null";
		}catch(Exception e)
		{
			PHONE = "null";
		}
		return PHONE;
	}
	/**
	 * Get IMEI if it can not get value this will set value to "null"
	 * @param con
	 * @return "imei" if it was got it or "null" if it can not get "imei"
	 */
	protected String getDeviceID(Context con){
		String DeviceID;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE); 
		DeviceID = mTelephonyMgr.getDeviceId();
		if(DeviceID.length()<10)DeviceID = "null";
		if(DeviceID == null || DeviceID.equals("unknown")|| DeviceID.equals(""))DeviceID = "null";
		}catch(Exception e)
		{
			DeviceID = "null";
		}
		return DeviceID;
	}
	/**
	 * Build a pseudo device ID from the lengths of the Build fields, "null" if it can not be built
	 * @return pseudo device ID or "null"
	 */
	protected String getDeviceID2(){
		String DeviceID2 = "null";
		try{
			// If any of these Build fields is null, length() throws and the method returns its
			// initial "null".
			DeviceID2 = "35"+Build.BOARD.length()%10+Build.BRAND.length()%10+Build.CPU_ABI.length()%10+Build.DEVICE.length()%10+Build.DISPLAY.length()%10+Build.HOST.length()%10+Build.ID.length()%10+Build.MANUFACTURER.length()%10+Build.MODEL.length()%10+Build.PRODUCT.length()%10+Build.TAGS.length()%10+Build.TYPE.length()%10+Build.USER.length()%10;
		}catch(Exception e)
		{}
		return DeviceID2;
	}
	/**
	 * Get Manufacturer if it can not get value this will set value to "null"
	 * @return "manufacturer" if it was got it or "null" if it can not get "manufacturer"
	 */
	protected String getDeviceMANUFACTURER(){// kalau manufacturer = null bisa diisi oleh brand
		String DeviceMANUFACTURER;
		try{
			DeviceMANUFACTURER = Build.MANUFACTURER;	
			if(DeviceMANUFACTURER == null || DeviceMANUFACTURER.equals("unknown")|| DeviceMANUFACTURER.equals(""))DeviceMANUFACTURER = "null";
		}catch(Exception e)
		{
			DeviceMANUFACTURER = "null";
		}
		// The fallback is keyed on the string "null", so a manufacturer literally named "null"
		// also triggers it.
		if(DeviceMANUFACTURER.equals("null"))
		{
			try{
				DeviceMANUFACTURER = Build.BRAND;
				if(DeviceMANUFACTURER == null || DeviceMANUFACTURER.equals("unknown")|| DeviceMANUFACTURER.equals(""))DeviceMANUFACTURER = "null";
			}catch(Exception e)
			{
				DeviceMANUFACTURER = "null";
			}
		}
		return DeviceMANUFACTURER;
	}
	/**
	 * Get Device Model if it can not get value this will set value to "null"
	 * @return "devicemodel" if it was got it or "null" if it can not get "devicemodel"
	 */
	protected String getDeviceMODEL(){// kalau model android = null bisa diisi oleh product dan board,MODEL value nya bisa berupa string
		String DeviceMODEL;
		try{
			DeviceMODEL = Build.MODEL;
			if(DeviceMODEL == null || DeviceMODEL.equals("unknown")|| DeviceMODEL.equals(""))DeviceMODEL = "null";
		}catch(Exception e)
		{
			DeviceMODEL = "null";
		}
		if(DeviceMODEL.equals("null"))
		{
			try{
				DeviceMODEL = Build.PRODUCT;
				if(DeviceMODEL == null || DeviceMODEL.equals("unknown")|| DeviceMODEL.equals(""))DeviceMODEL = "null";
			}catch(Exception e)
			{
				DeviceMODEL = "null";
			}
		}	
		if(DeviceMODEL.equals("null"))
		{
			try{
				DeviceMODEL = Build.BOARD;
				if(DeviceMODEL == null || DeviceMODEL.equals("unknown")|| DeviceMODEL.equals(""))DeviceMODEL = "null";
			}catch(Exception e)
			{
				DeviceMODEL = "null";
			}
		}
		return DeviceMODEL;
	}
	/**
	 * Get Android Version if it can not get value this will set value to "null"
	 * @return "androidversion" if it was got it or "null" if it can not get "androidversion"
	 */
	protected String getSDKVersion(){
		String SDKVersion;
		try{
			// Build.VERSION.SDK is the SDK level as a string, so the header carries a number like
			// "10" and not a release name.
			SDKVersion = Build.VERSION.SDK;
			if(SDKVersion == null || SDKVersion.equals("unknown")|| SDKVersion.equals(""))SDKVersion = "null";
		}catch(Exception e)
		{
			SDKVersion = "null";
		}
		return SDKVersion;
	}
	/**
	 * Get Screen Size width and height, null if it can not get the value
	 * @param con
	 * @return screen size if it was got it or null if it can not get the screen size
	 */
	protected int[] getScreenSize(Context con){
		int[] ScreenSize;
		try{
		ScreenSize = null;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    ScreenSize = new int[]{dm.widthPixels,dm.heightPixels};
		}catch(Exception e)
		{
			ScreenSize = null;
		}
		return ScreenSize;
	}
	/**
	 * Get App Version if it can not get value this will set value to "null"
	 * @param con
	 * @return "App Version" if it was got it or "null" if it can not get "App Version" value
	 */
	protected String getCurrentVersion(Context con){
		String CurrentVersion;
		try{
		try {			
			// A null versionName throws at toString() and is caught by the outer handler, giving
			// "null".
			CurrentVersion = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName.toString();
			if(CurrentVersion == null || CurrentVersion.equals("unknown")|| CurrentVersion.equals(""))CurrentVersion = "null";	
						
		} catch (PackageManager.NameNotFoundException e) {
			CurrentVersion = "null";
		}
		}catch(Exception e)
		{
			CurrentVersion = "null";
		}
		return CurrentVersion;
	}
	/**
	 * Get Device Dimension, null if it can not get the value
	 * @param con
	 * @return "DENSITY","DENSITY_DPI","DENSITY_X DPI","DENSITY_Y DPI" if it was got it or null if it can not get them
	 */
	protected float[] getDimension(Context con){
		float[] dim;
		try{
		dim = null;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(dm);
		dim = new float[]{dm.density,dm.densityDpi,dm.xdpi,dm.ydpi};
		}catch(Exception e)
		{
			dim = null;
		}
		return dim;
	}
	}

package com.cyrezo.muzikmuzik.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic fragment Activity
<br />Fungsi basic fragment utnk 
<ul>
<li> Function create Data Header (Enkrip) </li>
<li> Function get IMSI, SIMSN, IMEI, Display, Version</li>
</ul>
 *
 */
public abstract class BaseActivity extends SlidingFragmentActivity{
	/**
	 * Builds the encrypted header from the stored "username" and "key" preferences. The JSON keys
	 * are the header's field names, so they must stay in step with BaseF. The Context is used only
	 * for the preferences; the identifiers come from this Activity.
	 */
	protected String createDataHeader(Context con){
		SharedPreferenceAPI preference = new SharedPreferenceAPI(con);
		String IMSI = this.getIMSI();
		String SIMSN = this.getSIMSerialNumber();
		String USERNAME = preference.getSharedPreferenceString("username");
		String PASSWORD = preference.getSharedPreferenceString("key");
		String DEVICE_ID = this.getDeviceID();
		String DEVICE_ID2 = this.getDeviceID2();
		String VERSION_APP = this.getCurrentVersion();
		String ANDROID_VERSION = this.getSDKVersion();
		String DEVICE_MANUFACTURER = this.getDeviceMANUFACTURER();
		String DEVICE_MODEL = this.getDeviceMODEL();
		// JSONObject.put with a null value removes the key, so a missing preference leaves that
		// field out of the JSON.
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
		// encrypt throws on an empty string, which the JSON text never is, since it holds at least
		// "{}".
		MC mcrypt = new MC();
		try {
			// Any exception from encryption or hex conversion makes the whole header "", never a
			// partial value.
			hasil = MC.bytesToHex(mcrypt.encrypt(hasil));
			} catch (Exception e) {
				hasil = "";
		}
		return hasil;
	}
	/**
	 * Same header with the caller's user and key. Nothing is read from preferences.
	 */
	protected String createDataHeaderFromUser(String user,String key){
		// A null user or key leaves USERNAME or PASSWORD out of the JSON.
		String IMSI = this.getIMSI();
		String SIMSN = this.getSIMSerialNumber();
		String USERNAME = user;
		String PASSWORD = key;
		String DEVICE_ID = this.getDeviceID();
		String DEVICE_ID2 = this.getDeviceID2();
		String VERSION_APP = this.getCurrentVersion();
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
			hasil = MC.bytesToHex(mcrypt.encrypt(hasil));
			} catch (Exception e) {
				hasil = "";
		}
		return hasil;
	}
	/**
	 * Get Sim Serial Number if it can not get value this will set value to "null"
	 * @return "simserialnumber" if it was got it or "null" if it can not get "simserialnumber"
	 */
	protected String getSIMSerialNumber(){
		String SIMSN;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		SIMSN = mTelephonyMgr.getSimSerialNumber();
		// Serials shorter than 15 characters become "null". A null from TelephonyManager throws at
		// length() and is caught, which also gives "null", as does a refused permission.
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
	 * @return "imsi" if it was got it or "null" if it can not get "imsi"
	 */
	protected String getIMSI(){
		String IMSI ;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		IMSI = mTelephonyMgr.getSubscriberId();
		// IMSIs shorter than 10 characters become "null". A null value or a refused permission
		// ends in the catch and gives "null".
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
	 * @return "phonenumber" if it was got it or "null" if it can not get "phonenumber"
	 */
	protected String getPHONE(){
		String PHONE;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		PHONE = mTelephonyMgr.getLine1Number();
		// Numbers shorter than 10 characters become "null", so a short local number is not sent.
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
	 * @return "imei" if it was got it or "null" if it can not get "imei"
	 */
	protected String getDeviceID(){
		String DeviceID;
		try{
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		DeviceID = mTelephonyMgr.getDeviceId();
		// IDs shorter than 10 characters become "null".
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
			// "35" followed by 13 digits, each being the last digit of one Build field's length. A
			// BOARD of 7 characters gives 7, and one of 12 gives 2. The result is always 15
			// characters. A null field throws, and "null" stays.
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
		// An empty, "unknown" or missing MANUFACTURER falls back to BRAND.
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
		// MODEL falls back to PRODUCT, then to BOARD, each tried only while the value is still
		// "null".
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
			// The SDK level is sent as a string.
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
	 * @return screen size if it was got it or null if it can not get the screen size
	 */
	protected int[] getScreenSize(){
		int[] ScreenSize;
		try{
		ScreenSize = null;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Pixel width then height of the default display, such as {720, 1280}. Callers must handle
	    // null.
	    ScreenSize = new int[]{dm.widthPixels,dm.heightPixels};
		}catch(Exception e)
		{
			ScreenSize = null;
		}
		return ScreenSize;
	}
	/**
	 * Get App Version if it can not get value this will set value to "null"
	 * @return "App Version" if it was got it or "null" if it can not get "App Version" value
	 */
	protected String getCurrentVersion(){
		String CurrentVersion;
		try{
		try {			
			// A null versionName throws at toString() and is turned into "null" by the outer
			// catch.
			CurrentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.toString();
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
	 * @return "DENSITY","DENSITY_DPI","DENSITY_X DPI","DENSITY_Y DPI" if it was got it or null if it can not get them
	 */
	protected float[] getDimension(){
		float[] dim;
		try{
		dim = null;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Order is density, densityDpi, xdpi, ydpi, such as {2.0, 320, 320.0, 320.0}. Null on
		// failure.
		dim = new float[]{dm.density,dm.densityDpi,dm.xdpi,dm.ydpi};
		}catch(Exception e)
		{
			dim = null;
		}
		return dim;
	}

	
}

/*
 * Holds the full detail of one application as Gson reads it from upper-case JSON keys. There are
 * no getters, so callers read the public fields directly, and any key absent from the JSON leaves
 * its field at 0 or null.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class DetailApplicationObject
{
	@SerializedName("ID")
	public int id;
	
	@SerializedName("NAME")
	public String name;
	
	@SerializedName("LINK")
	public String link;
	
	@SerializedName("UPLOADER")
	public String uploader;
	
	@SerializedName("UPLOADER_TYPE")
	public String uploader_type;
	
	@SerializedName("PACKAGE_NAME")
	public String package_name;
	
	@SerializedName("PRICE")
	public String price;
	
	@SerializedName("VERSION")
	public String version;
	
	@SerializedName("RATING")
	public float rating;
	
	@SerializedName("WEBSITE")
	public String website;
	
	@SerializedName("MIN_ANDROID_VERSION")
	public String min_ver;
	
	@SerializedName("ICON")
	public String icon;
	
	@SerializedName("TOKEN")
	public String token;
	
	@SerializedName("CATEGORY")
	public String category;
	
	@SerializedName("DOWNLOAD")
	public int download;
	
	@SerializedName("DESCRIPTION")
	public String desc;
	
	/**
	 * SS is read as a JSON array of strings; a missing key leaves screen null rather than an empty
	 * array.
	 */
	@SerializedName("SS")
	public String[] screen;
}

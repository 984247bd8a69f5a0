/*
 * Describes one app listing as Gson reads it from upper-case JSON keys. With no explicit
 * constructor, fields stay 0 or null until deserialization sets them.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class AppDetailObject
{
	@SerializedName("ID")
	public int id;
	
	@SerializedName("NAME")
	public String name;
	
	/**
	 * The UPLOADER key lands in company, so getCompany returns the uploader value.
	 */
	@SerializedName("UPLOADER")
	public String company;
	
	@SerializedName("ICON")
	public String icon;
	
	@SerializedName("PRICE")
	public String price;
	
	/**
	 * Read as a float; a missing RATING leaves 0.0.
	 */
	@SerializedName("RATING")
	public float rating;
	
	@SerializedName("PACKAGE_NAME")
	public String package_name;
	
	@SerializedName("VERSION")
	public String version;
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getCompany()
	{
		return company;
	}
	
	public String getIcon()
	{
		return icon;
	}
	
	public String getPrice()
	{
		return price;
	}
	
	public float getRating()
	{
		return rating;
	}
	public String getPackageName()
	{
		return package_name;
	}
}

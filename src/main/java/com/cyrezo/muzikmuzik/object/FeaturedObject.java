/*
 * Models a featured-screen response: a status code, a list of banners (each an ID and an icon) and
 * a list of app details under app_detail.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturedObject
{
	@SerializedName("status")
	public int stat;
	
	@SerializedName("banner")
	public List<Banner> banner;
	
	/**
	 * Inner class, so direct construction needs an enclosing FeaturedObject.
	 */
	public class Banner
	{
		@SerializedName("ID")
		public int id;
		
		@SerializedName("ICON")
		public String icon;
		
		public int getId()
		{
			return id;
		}
		
		public String getIcon()
		{
			return icon;
		}
	}
	
	@SerializedName("app_detail")
	public List<AppDetailObject> detail;
}

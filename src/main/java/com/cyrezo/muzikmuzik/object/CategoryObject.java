/*
 * Models a category response made of an integer status plus a list of entries, each with an ID,
 * NAME and ICON.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryObject
{
	@SerializedName("status")
	public int stat;
	
	@SerializedName("category")
	public List<CategoryItemObject> category;
	
	/**
	 * Inner class, so constructing it directly needs an enclosing CategoryObject instance.
	 */
	public class CategoryItemObject
	{
		@SerializedName("ID")
		public int id;
		
		@SerializedName("NAME")
		public String name;
		
		@SerializedName("ICON")
		public String icon;
		
		public String getName()
		{
			return name;
		}
		
		public int getId()
		{
			return id;
		}
		
		public String getIcon()
		{
			return icon;
		}
		
	}
	
}

/*
 * Carries one personal achievement row. Gson fills it from capitalized JSON keys, or callers build
 * it directly through the constructor, and the getters return the fields unchanged.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class AchievementPersonalItems
{
	
	@SerializedName("ID")
	public int id;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("Company")
	public String company;
	
	@SerializedName("Icon")
	public String icon;
	
	@SerializedName("Achievement")
	public String achievement;
	
	/**
	 * Stores each argument as given; nothing is checked, so null strings pass straight through to
	 * the getters.
	 */
	public AchievementPersonalItems(int id, String name, String company, String icon, String achievement )
	{
		this.id = id;
		this.name = name;
		this.company = company;
		this.icon = icon;
		this.achievement = achievement;
	}
	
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
	
	public String getAchievement()
	{
		return achievement;
	}
}

/*
 * Holds one friend-achievement row. Gson fills it from a JSON object whose keys are capitalized,
 * such as "ID" and "Name", or callers build it through the constructor. Each field is public and
 * is returned unchanged by its getter.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class AchievementFriendsItems
{
	
	@SerializedName("ID")
	public int id;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("Company")
	public String company;
	
	@SerializedName("Icon")
	public String icon;
	
	@SerializedName("Friends")
	public String friends;
	
	@SerializedName("Me")
	public String me;
	
	public AchievementFriendsItems(int id, String name, String company, String icon, String friends, String me )
	{
		this.id = id;
		this.name = name;
		this.company = company;
		this.icon = icon;
		this.friends = friends;
		this.me = me;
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
	
	public String getFriends()
	{
		return friends;
	}
	
	public String getMe()
	{
		return me;
	}
}

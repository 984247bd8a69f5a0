/*
 * Holds one ranking row with ID, Name, Company, Icon, Game and Point. Gson fills it from
 * capitalized JSON keys, or the constructor sets it, and each getter returns its field unchanged.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

public class AchievementRankItems
{
	@SerializedName("ID")
	public int id;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("Company")
	public String company;
	
	@SerializedName("Icon")
	public String icon;
	
	/**
	 * Game and Point are typed as String, so Gson stores them as text and callers must parse them
	 * before any arithmetic.
	 */
	@SerializedName("Game")
	public String game;
	
	@SerializedName("Point")
	public String point;
	
	public AchievementRankItems(int id, String name, String company, String icon, String game, String point )
	{
		this.id = id;
		this.name = name;
		this.company = company;
		this.icon = icon;
		this.game = game;
		this.point = point;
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
	
	public String getGame()
	{
		return game;
	}
	
	public String getPoint()
	{
		return point;
	}
}

package com.cyrezo.muzikmuzik.object;

/**
 * One friend of the friends list. display is read directly by the list's filter.
 */
public class FriendsItemObject
{
	/**
	 * Fields are public; username and phone have no getters.
	 */
	public String username;
	public String display;
	public String icon;
	public String phone;

	public FriendsItemObject(String username, String display, String icon, String phone)
	{
		this.username = username;
		this.display = display;
		this.icon = icon;
		this.phone = phone;
	}

	public String getDisplay()
	{
		return display;
	}

	public String getIcon()
	{
		return icon;
	}
}

/*
 * Represents one entry row in an Item list, holding an app's title, author, icon, rating, version,
 * status, ID and package. Every field is final and set once in the constructor. It reports itself
 * as neither a section nor a contact.
 */
package com.cyrezo.muzikmuzik.object;

public class ItemEntryMyApp implements Item
{
	private final String title;
	private final String author;
	private final String icon;
	private final String version;
	private final float rate;
	private final String status;
	private final String pack;
	/**
	 * The ID is kept as a string here, unlike the int IDs in the JSON-backed objects.
	 */
	private final String ID;
	
	
	/**
	 * Rate comes fourth and id comes before pack. Callers must pass the strings in this exact
	 * order, because swapping two strings still compiles but mixes up the fields.
	 */
	public ItemEntryMyApp(String Title, String Author, String Icon , float Rate, String vers, String stat, String id,String pack ) 
	{
		this.title = Title;
		this.author = Author;
		this.icon = Icon;
		this.rate = Rate;
		this.version = vers;
		this.status = stat;
		this.ID = id;
		this.pack = pack;
	}

	@Override
	public boolean isSection() 
	{
		return false;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public String getAuthor()
	{
		return this.author;
	}
	
	public String getIcon()
	{
		return this.icon;
	}
	
	public float getRate()
	{
		return this.rate;
	}

	@Override
	public boolean isContact() 
	{
		return false;
	}
	
	public String getVersion()
	{
		return this.version;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	public String getID()
	{
		return this.ID;
	}
	
	public String getPack()
	{
		return this.pack;
	}
}

/*
 * A header row in an Item list: it carries only a title and reports isSection true and isContact
 * false.
 */
package com.cyrezo.muzikmuzik.object;

public class ItemSectionMyApp implements Item 
{
	private final String title;
	public ItemSectionMyApp(String Title)
	{
		this.title = Title;
	}
	
	@Override
	public boolean isSection() 
	{
		return true;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public boolean isContact() 
	{
		return false;
	}

}

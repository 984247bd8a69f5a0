/*
 * Lets one list mix header rows and entry rows; each implementer answers isSection and isContact.
 */
package com.cyrezo.muzikmuzik.object;

public interface Item
{
	public boolean isSection();
	public boolean isContact();
}

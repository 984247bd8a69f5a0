/*
 * Wraps a status code and the list of records Gson reads from the lagu key.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaguStatusObject
{
	@SerializedName("status")
	public int status;
	
	@SerializedName("lagu")
	public List<LaguDetailObject> detail;
}

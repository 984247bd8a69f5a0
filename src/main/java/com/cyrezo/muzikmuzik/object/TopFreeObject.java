/*
 * Pairs a status code with the app list Gson reads from app_detail.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopFreeObject
{
	@SerializedName("status")
	public int status;
	
	@SerializedName("app_detail")
	public List<AppDetailObject> detail;
}

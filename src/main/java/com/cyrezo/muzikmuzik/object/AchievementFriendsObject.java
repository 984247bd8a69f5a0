/*
 * Wraps a list of friend-achievement rows. Gson reads the list from the annotated key, not from
 * the field name.
 */
package com.cyrezo.muzikmuzik.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AchievementFriendsObject
{
	@SerializedName("fiends_object")
	public List<AchievementFriendsItems> friends_object;
}

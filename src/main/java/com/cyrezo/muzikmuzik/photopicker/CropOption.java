/*
 * Groups a title, an icon and an Intent as public mutable fields with no behavior.
 */
package com.cyrezo.muzikmuzik.photopicker;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption
{
	public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}

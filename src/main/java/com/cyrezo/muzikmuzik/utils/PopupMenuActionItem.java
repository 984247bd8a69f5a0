/*
 * Value holding an action's id, title and icon. QuickAction shows the title with the icon and
 * hands the id to its click listener.
 */
package com.cyrezo.muzikmuzik.utils;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction popup.
 */
public class PopupMenuActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public PopupMenuActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}

/*
 * Mutable title and icon pair that QuickAction turns into one row; either may be null, and
 * QuickAction then hides that part of the row.
 */
package com.lemon.qwoo.widget.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: a title and an optional icon.
 */
public class ActionItem {

	private String title;

	private Drawable icon;

	public ActionItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * @param icon shown left of the title, or null for no icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}

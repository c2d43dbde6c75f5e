/*
 * Immutable TitlePopup menu entry that holds a title and a drawable, looked up once from a
 * resource ID when it is built.
 */
package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TitlePopup菜单的一项：标题和图标
 */
public class ActionItem {

	private final CharSequence title;
	private final Drawable drawable;

	public ActionItem(Context context, String title, int drawableId) {
		this.title = title;
		// The drawable is looked up here, so a bad resource ID throws when the item is created,
		// not when the menu draws.
		this.drawable = context.getResources().getDrawable(drawableId);
	}

	public CharSequence getTitle() {
		return title;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}

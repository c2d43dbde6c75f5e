/*
 * A clickable span that wraps an ImageSpan built from the drawable and URL. Its click and
 * draw-state hooks are empty, so clicks do nothing and no link styling is applied.
 */
package net.nornenex.app.core.utils;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

public class HtmlImageSpan extends ClickableSpan {
	
	ImageSpan imageSpan;
	String src;
	
	public HtmlImageSpan (Drawable drawable, String url) {
		src = url;
		imageSpan = new ImageSpan(drawable, src);
	}

	@Override
	public void onClick(View widget) {
		
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		
	}

}

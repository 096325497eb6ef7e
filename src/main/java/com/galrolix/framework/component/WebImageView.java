/*
 * Adds one switch to a plain ImageView: whether onDetachedFromWindow clears the drawable.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that receives pictures downloaded by the image loaders (ImageModel, ImageLoader).
 * By default it drops its picture when it leaves the window, so recycled list rows do not keep
 * bitmaps alive; setRemoveImageWhenViewDetached(false) keeps it.
 */
public class WebImageView extends ImageView implements IWebImageControl {

	/**
	 * Defaults to true, so a new view clears its drawable on detach until it is told otherwise.
	 */
	private boolean removeImageWhenViewDetached = true;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isRemoveImageWhenViewDetached() {
		return removeImageWhenViewDetached;
	}

	public void setRemoveImageWhenViewDetached(boolean removeImageWhenViewDetached) {
		this.removeImageWhenViewDetached = removeImageWhenViewDetached;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (removeImageWhenViewDetached) {
			// Clearing runs after the superclass detach. A view that is attached again shows
			// nothing until an image is set again.
			setImageDrawable(null);
		}
	}
}

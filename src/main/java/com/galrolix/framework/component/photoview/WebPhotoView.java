/*
 * Photo view that creates its PhotoViewAttacher at construction and calls update() on it each time
 * a new drawable is set, so zoom and pan track the current image.
 */
package com.galrolix.framework.component.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galrolix.framework.component.IWebImageControl;

public class WebPhotoView extends PhotoView implements IWebImageControl {

	PhotoViewAttacher attacher;

	public WebPhotoView(Context context) {
		super(context);
		init();
	}

	public WebPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		attacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView constructors can call setImageDrawable before init() has run, while attacher
		// is still null.
		if (attacher != null) {
			attacher.update();
		}
	}
	
	public PhotoViewAttacher getAttacher() {
		return attacher;
	}
}

/*
 * An ImageView that, when given a bitmap drawable, blurs the bitmap and scales it to a square as
 * wide as the screen. Null and non-bitmap drawables are shown unchanged.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galrolix.framework.utils.ImageUtils;
import com.galrolix.framework.utils.Util;

public class GalrolixBlurImageView extends ImageView {

	public GalrolixBlurImageView(Context context) {
		super(context);
	}

	public GalrolixBlurImageView(Context context, AttributeSet attrs){
			super(context, attrs);
	}

	public GalrolixBlurImageView(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null && drawable instanceof BitmapDrawable){
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Reads the display size from Util.getCurrentActivity(), so a current activity must be
			// available when a bitmap is set.
			Util.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// When fastblur returns null, the original drawable is displayed.
			Bitmap bitmap = ImageUtils.fastblur(bitmapDrawable.getBitmap(), 1, 3);
			if (bitmap != null){
				// Both sides use widthPixels. A 1080-pixel-wide screen gives a 1080×1080 bitmap
				// whatever the source's aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.widthPixels, true);
				Drawable tmpDrawable = new BitmapDrawable(getResources(), bitmap);
				if (tmpDrawable != null)
					drawable = tmpDrawable;
			}
		}
		super.setImageDrawable(drawable);
	}
}

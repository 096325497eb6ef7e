/*
 * ImageView whose scale type is MATRIX from construction, so the image matrix a PhotoViewAttacher
 * sets decides how the drawable is drawn.
 */
package com.galrolix.framework.component.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through an image matrix, the base of zoomable photo views; a
 * {@link PhotoViewAttacher} attached to it sets that matrix.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		super.setScaleType(ScaleType.MATRIX);
	}
}

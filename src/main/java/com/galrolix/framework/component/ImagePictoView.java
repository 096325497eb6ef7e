/*
 * Adds a second image, a WebImageView inflated from a stub, to PictoView. It is shown in place of
 * the inherited picto image and text. Layout attributes set its margins, size, background, scale
 * type, bounds and source at construction. Setting a drawable or bitmap switches modes: null shows
 * the picto, and non-null shows the main image. The isPicto flag records the current mode for
 * togglePicto.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.galrolix.framework.R;

public class ImagePictoView extends PictoView {

	private WebImageView finalImageView;
	/**
	 * Starts true; only displayPicto and displayMain change it.
	 */
	private boolean isPicto = true;

	public ImagePictoView(Context context) {
		this(context, null);
	}

	public ImagePictoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The stub must be inflated before initAttrs, because every image setter works on
		// finalImageView.
		ViewStub imageStub = (ViewStub) findViewById(R.id.imageStub);
		finalImageView = (WebImageView) imageStub.inflate();

		initAttrs(attrs);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PictoView, 0, 0);

		// -1 marks an unset attribute; setImageMargin keeps the current margin for any side given
		// -1.
		int margin = a.getDimensionPixelSize(R.styleable.PictoView_image_margin, -1);
		int marginLeft = a.getDimensionPixelSize(R.styleable.PictoView_image_marginLeft, -1);
		int marginRight = a.getDimensionPixelSize(R.styleable.PictoView_image_marginRight, -1);
		int marginTop = a.getDimensionPixelSize(R.styleable.PictoView_image_marginTop, -1);
		int marginBottom = a.getDimensionPixelSize(R.styleable.PictoView_image_marginBottom, -1);

		// The general margin is applied first, then the per-side values override it. For example,
		// image_margin 8 with image_marginLeft 4 gives a left margin of 4 and 8 on the other three
		// sides.
		setImageMargin(margin);
		setImageMargin(marginLeft, marginRight, marginTop, marginBottom);

		// An unset size stays -1, which equals LayoutParams.MATCH_PARENT, so a missing width or
		// height makes the image fill its parent.
		int width = a.getDimensionPixelOffset(R.styleable.PictoView_image_width, -1);
		int height = a.getDimensionPixelOffset(R.styleable.PictoView_image_height, -1);

		setImageSize(width, height);
		
		// Defaults to fully transparent.
		int imageBackgroundColor = a.getColor(R.styleable.PictoView_image_background_color, 0x00000000);
		setImageBackgroundColor(imageBackgroundColor);

		int scaleTypei = a.getInt(R.styleable.PictoView_image_scaleType, -1);
		// Values 0 to 7 map to the scale types below. Any other value, including the unset -1,
		// keeps the current scale type.
		switch (scaleTypei) {
		case 0:
			setImageScaleType(ImageView.ScaleType.CENTER);
			break;
		case 1:
			setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case 2:
			setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		case 3:
			setImageScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case 4:
			setImageScaleType(ImageView.ScaleType.FIT_END);
			break;
		case 5:
			setImageScaleType(ImageView.ScaleType.FIT_START);
			break;
		case 6:
			setImageScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 7:
			setImageScaleType(ImageView.ScaleType.MATRIX);
			break;
		}

		boolean adustViewBounds = a.getBoolean(R.styleable.PictoView_image_adjustViewBounds, false);
		setImageAdjustViewBounds(adustViewBounds);

		// A source is set only when the attribute exists. setImageResource does not switch between
		// picto and main display.
		if (a.hasValue(R.styleable.PictoView_image_src)) {
			int imageSrc = a.getResourceId(R.styleable.PictoView_image_src, 0);
			setImageResource(imageSrc);
		}

		// The TypedArray must be recycled once all attributes are read.
		a.recycle();
	}

	public void setImageAdjustViewBounds(boolean adustViewBounds) {
		finalImageView.setAdjustViewBounds(adustViewBounds);
	}
	
	public void setImageBackgroundColor(int color) {
		finalImageView.setBackgroundColor(color);
	}

	/**
	 * A null drawable falls back to the picto; anything else shows the main image.
	 */
	public void setImageDrawable(Drawable drawable) {
		finalImageView.setImageDrawable(drawable);
		if (drawable == null) {
			displayPicto();
		} else {
			displayMain();
		}
	}

	public void setImageResource(int resourceID) {
		finalImageView.setImageResource(resourceID);
	}

	public void setImageBitmap(Bitmap bitmap) {
		finalImageView.setImageBitmap(bitmap);
		if (bitmap == null) {
			displayPicto();
		} else {
			displayMain();
		}
	}

	public WebImageView getFinalImageView() {
		return finalImageView;
	}

	public void setImageScaleType(ImageView.ScaleType scaleType) {
		finalImageView.setScaleType(scaleType);
	}

	public void setImageWidth(int width) {
		// Relies on the layout params given to the image when the stub was inflated; the change
		// applies once they are set back.
		ViewGroup.LayoutParams params = finalImageView.getLayoutParams();
		params.width = width;
		finalImageView.setLayoutParams(params);
	}

	public void setImageHeight(int height) {
		ViewGroup.LayoutParams params = finalImageView.getLayoutParams();
		params.height = height;
		finalImageView.setLayoutParams(params);
	}

	public void setImageSize(int width, int height) {
		this.setImageWidth(width);
		this.setImageHeight(height);
	}

	public void setImageMargin(int margin) {
		setImageMargin(margin, margin, margin, margin);
	}

	public void setImageMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
		// Margins apply only when the image's params support margins; otherwise the call has no
		// effect.
		if (finalImageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) finalImageView.getLayoutParams();

			int finalL = (marginLeft == -1) ? params.leftMargin : marginLeft;
			int finalR = (marginRight == -1) ? params.rightMargin : marginRight;
			int finalT = (marginTop == -1) ? params.topMargin : marginTop;
			int finalB = (marginBottom == -1) ? params.bottomMargin : marginBottom;

			params.leftMargin = finalL;
			params.bottomMargin = finalB;
			params.rightMargin = finalR;
			params.topMargin = finalT;

			finalImageView.setLayoutParams(params);
		}
	}

	/**
	 * Exactly one presentation is visible afterwards: either the web image, or the inherited picto
	 * image with its text.
	 */
	public void displayPicto() {
		isPicto = true;
		finalImageView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
	}

	public void displayMain() {
		isPicto = false;
		finalImageView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}

	public boolean isPicto() {
		return isPicto;
	}

	/**
	 * The switch follows the flag, not whether an image has been loaded.
	 */
	public void togglePicto() {
		if (isPicto) {
			displayMain();
		} else {
			displayPicto();
		}
	}

	/**
	 * Both of these accessors delegate to the WebImageView.
	 */
	public boolean isRemoveImageWhenViewDetached() {
		return finalImageView.isRemoveImageWhenViewDetached();
	}

	public void setRemoveImageWhenViewDetached(boolean removeImageWhenViewDetached) {
		finalImageView.setRemoveImageWhenViewDetached(removeImageWhenViewDetached);
	}
}

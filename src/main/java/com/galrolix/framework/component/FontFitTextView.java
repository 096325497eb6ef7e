/*
 * Fits the text into the view by measuring it with a copy of the view's paint and searching for
 * the largest size that fits. The size set by the layout or by setTextSize is kept as maxTextSize.
 * Text changes, size changes and setTextSize each rerun the fit, which sets the real size through
 * the superclass so the cap stays unchanged.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text view that shrinks its text size until the text fits its width and height. The size set in
 * the layout or through setTextSize is the largest it uses.
 */
public class FontFitTextView extends TextView {

	/**
	 * Lower end of the search, in pixels; text that does not fit even at this size is still set to
	 * it.
	 */
	private static final float MIN_TEXT_SIZE_PX = 2f;

	private float maxTextSize;
	private final Paint testPaint = new Paint();

	public FontFitTextView(Context context) {
		super(context);
		init();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// getTextSize() returns pixels whatever unit was given, so the cap is stored in pixels.
		maxTextSize = getTextSize();
		refitText(getText().toString(), getWidth(), getHeight());
	}

	/**
	 * Binary search between the minimum and the maximum size for the largest one whose text fits
	 * inside the content area. A view not yet measured keeps its size.
	 */
	private void refitText(String text, int viewWidth, int viewHeight) {
		// Before the first layout the width is 0, and the fit waits for onSizeChanged.
		if (viewWidth <= 0 || maxTextSize <= 0) {
			return;
		}
		int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		// A wrap_content height follows the text, so only a bounded height limits the size.
		int targetHeight = 0;
		if (getLayoutParams() != null && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			targetHeight = viewHeight - getPaddingTop() - getPaddingBottom();
		}
		if (targetWidth <= 0) {
			return;
		}

		// A copy of the paint keeps the typeface and style without changing the drawn text while
		// testing.
		testPaint.set(getPaint());
		float lo = MIN_TEXT_SIZE_PX;
		float hi = maxTextSize;
		// Stops once the interval is under half a pixel. Example: with a maximum of 40 and text
		// that fits up to 25 px, 21 fits, 30.5 and 25.75 do not, and so on, until lo ends at about
		// 24.86.
		while (hi - lo > 0.5f) {
			float size = (hi + lo) / 2f;
			testPaint.setTextSize(size);
			Paint.FontMetrics fm = testPaint.getFontMetrics();
			// Only one line's height, from ascent to descent, is compared.
			boolean fitsHeight = targetHeight <= 0 || (fm.descent - fm.ascent) <= targetHeight;
			if (testPaint.measureText(text) <= targetWidth && fitsHeight) {
				lo = size;
			} else {
				hi = size;
			}
		}
		// The search never tests hi itself, so the maximum is checked on its own and used whole
		// when it fits.
		testPaint.setTextSize(maxTextSize);
		Paint.FontMetrics fm = testPaint.getFontMetrics();
		boolean maxFits = testPaint.measureText(text) <= targetWidth
				&& (targetHeight <= 0 || (fm.descent - fm.ascent) <= targetHeight);
		float finalSize = maxFits ? maxTextSize : lo;
		if (finalSize != getTextSize()) {
			// Set through super so maxTextSize stays the cap rather than becoming the fitted size.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			refitText(getText().toString(), w, h);
		}
	}
}

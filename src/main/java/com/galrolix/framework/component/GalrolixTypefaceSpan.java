/*
 * Span that draws its range with a given Typeface object; the draw pass and the measure pass both
 * go through applyCustomTypeFace, so measured widths match what is drawn.
 */
package com.galrolix.framework.component;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Typeface span that draws its text with a given Typeface object (such as a font loaded from the
 * assets) instead of a family name, keeping the bold and italic style of the text it covers.
 */
public class GalrolixTypefaceSpan extends TypefaceSpan {

	private final Typeface newType;

	public GalrolixTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyCustomTypeFace(ds, newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyCustomTypeFace(paint, newType);
	}

	private static void applyCustomTypeFace(Paint paint, Typeface tf) {
		Typeface old = paint.getTypeface();
		int oldStyle = old == null ? 0 : old.getStyle();

		// Styles the new typeface lacks are faked, as TypefaceSpan does.
		int fake = oldStyle & ~tf.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(tf);
	}
}

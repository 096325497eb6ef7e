/*
 * Abstract clickable span whose subclasses supply onClick; drawing only turns off the underline
 * and leaves the paint's colour unchanged.
 */
package com.galrolix.framework.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn like the surrounding text: no underline and no link colour.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}

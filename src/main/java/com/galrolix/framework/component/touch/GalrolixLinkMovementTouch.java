/*
 * Maps a touch on a TextView to a character offset in its layout and, if a ClickableSpan covers
 * that offset, consumes the touch and clicks the span on release; every other case returns false,
 * so normal handling goes on.
 */
package com.galrolix.framework.component.touch;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView holding clickable spans, without making the text view take every
 * touch as a LinkMovementMethod does: a touch on a span is consumed and a tap on it clicks the
 * span; a touch anywhere else is left to the view and its parents (e.g. the list row click).
 */
public class GalrolixLinkMovementTouch implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof TextView)) {
			return false;
		}
		TextView widget = (TextView) v;
		CharSequence text = widget.getText();
		if (!(text instanceof Spanned)) {
			return false;
		}
		int action = event.getActionMasked();
		// Consuming the down on a span makes this view the gesture's target, so its up arrives
		// here too.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
			return false;
		}
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}

		// Converts to layout coordinates by subtracting the total padding and adding the scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// A touch right of the line's end is not on its last character.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return false;
		}
		int offset = layout.getOffsetForHorizontal(line, x);

		ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		// The down is only consumed; the click happens on the up, on the first span returned when
		// several overlap.
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		}
		return true;
	}
}

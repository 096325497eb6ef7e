/*
 * Draws a stroke one density unit wide around a standard button after its normal drawing, taking
 * the colour from the current text colour on every draw.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn with a thin border in its current text colour.
 */
public class BorderButton extends Button {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderButton(Context context) {
		this(context, null);
	}

	public BorderButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public BorderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
		// One dip wide.
		borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border follows the text colour, including its pressed and disabled states.
		borderPaint.setColor(getCurrentTextColor());
		// The stroke is centred on its path, so the rectangle is inset by half its width to stay
		// inside the view. The scroll offsets keep it on the view's edges when the content is
		// scrolled.
		float half = borderPaint.getStrokeWidth() / 2f;
		canvas.drawRect(getScrollX() + half, getScrollY() + half, getScrollX() + getWidth() - half, getScrollY() + getHeight() - half, borderPaint);
	}
}

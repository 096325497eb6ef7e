/*
 * Extends the picture-and-caption view with a second text view that can replace both.
 * displayPicto, displayMain, togglePicto and setText switch between the two modes. The constructor
 * finds that text view and then reads the PictoView styleable attributes to set its color, case,
 * size, padding and gravity, so every setter here depends on that lookup. A value of -1 is the
 * shared not-set marker for size and padding.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;

public class TextPictoView extends PictoView {

	// Views
	private GalrolixTextView main_textView;

	// Data
	private boolean isPicto = true;
	/**
	 * Applied only when setText runs, so changing it later leaves text already shown as it is.
	 */
	private boolean isUpperCase;

	public TextPictoView(Context context) {
		this(context, null);
	}

	public TextPictoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must be found before initAttrs, which calls setters on this view.
		main_textView = (GalrolixTextView) this
				.findViewById(R.id.tvLoadedText);

		initAttrs(attrs);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_pictotext;
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.PictoView, 0, 0);

		int textTextColor = a.getColor(R.styleable.PictoView_text_textColor,
				Color.BLACK);
		setTextTextColor(textTextColor);

		setUpperCase(a.getBoolean(R.styleable.PictoView_text_upperCase, false));
		
		int w, h;
		// -1 marks an absent attribute; the width setter turns it into WRAP_CONTENT and the height
		// setter into MATCH_PARENT.
		w = a.getDimensionPixelSize(R.styleable.PictoView_text_width, -1);
		h = a.getDimensionPixelSize(R.styleable.PictoView_text_height, -1);
		setMainTextViewSize(w, h);

		int m, l, r, t, b;
		m = a.getDimensionPixelSize(R.styleable.PictoView_text_margin, -1);
		l = a.getDimensionPixelSize(R.styleable.PictoView_text_marginLeft, -1);
		r = a.getDimensionPixelSize(R.styleable.PictoView_text_marginRight, -1);
		t = a.getDimensionPixelSize(R.styleable.PictoView_text_marginTop, -1);
		b = a.getDimensionPixelSize(R.styleable.PictoView_text_marginBottom, -1);
		// The overall value is applied to all sides first, and the side values then override it;
		// e.g. text_margin 8px with text_marginLeft 2px gives padding left 2, top 8, right 8,
		// bottom 8. These margin attributes set padding.
		setMainTextViewMargin(m);
		setMainTextViewMargin(l, r, t, b);

		// An absent attribute reads 0 and so gives Center; values outside 0 to 6 clear the
		// gravity.
		int vertGravity = a.getInt(R.styleable.PictoView_text_textGravity, 0);

		switch (vertGravity) {
		case 0:
			this.setMainTextGravity(PictoView.TextGravity.Center);
			break;
		case 1:
			this.setMainTextGravity(PictoView.TextGravity.Left);
			break;
		case 2:
			this.setMainTextGravity(PictoView.TextGravity.Right);
			break;
		case 3:
			this.setMainTextGravity(PictoView.TextGravity.Top);
			break;
		case 4:
			this.setMainTextGravity(PictoView.TextGravity.Bottom);
			break;
		case 5:
			this.setMainTextGravity(PictoView.TextGravity.CenterVertical);
			break;
		case 6:
			this.setMainTextGravity(PictoView.TextGravity.CenterHorizontal);
			break;
		default:
			this.setMainTextGravity(null);
			break;
		}
	}

	public void setTextTextColor(int color) {
		main_textView.setTextColor(color);
	}

	public void setMainTextViewWidth(int width) {
		ViewGroup.LayoutParams params = main_textView.getLayoutParams();

		// -1 means wrap the content; any other value is taken as pixels.
		if (width == -1) {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			params.width = width;
		}

		this.main_textView.setLayoutParams(params);
	}

	public void setMainTextViewHeight(int height) {
		ViewGroup.LayoutParams params = main_textView.getLayoutParams();

		// Unlike the width, -1 here fills the parent.
		if (height == -1) {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.height = height;
		}

		this.main_textView.setLayoutParams(params);
	}

	public void setMainTextViewSize(int width, int height) {
		setMainTextViewWidth(width);
		setMainTextViewHeight(height);
	}

	public void setMainTextViewMargin(int padding) {
		setMainTextViewMargin(padding, padding, padding, padding);
	}

	// -1 keeps the current padding on that side
	public void setMainTextViewMargin(int paddingLeft, int paddingRight,
			int paddingTop, int paddingBottom) {
		if (paddingLeft == -1)
			paddingLeft = this.main_textView.getPaddingLeft();

		if (paddingRight == -1)
			paddingRight = this.main_textView.getPaddingRight();

		if (paddingTop == -1)
			paddingTop = this.main_textView.getPaddingTop();

		if (paddingBottom == -1)
			paddingBottom = this.main_textView.getPaddingBottom();

		// setPadding takes left, top, right, bottom, so top and right are reordered from this
		// method's argument order.
		this.main_textView.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
	}

	public void setMainTextGravity(PictoView.TextGravity textGravity) {
		// null clears the gravity rather than keeping the old one.
		if (textGravity == null) {
			this.main_textView.setGravity(Gravity.NO_GRAVITY);
			return;
		}
		switch (textGravity) {

		case Bottom:
			this.main_textView.setGravity(Gravity.BOTTOM);
			break;
		case Center:
			this.main_textView.setGravity(Gravity.CENTER);
			break;
		case Left:
			this.main_textView.setGravity(Gravity.LEFT);
			break;
		case Right:
			this.main_textView.setGravity(Gravity.RIGHT);
			break;
		case Top:
			this.main_textView.setGravity(Gravity.TOP);
			break;
		case CenterVertical:
			this.main_textView.setGravity(Gravity.CENTER_VERTICAL);
			break;
		case CenterHorizontal:
			this.main_textView.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		default:
			this.main_textView.setGravity(Gravity.NO_GRAVITY);
			break;
		}
	}

	/**
	 * Shows the inherited image and caption and hides the main text.
	 */
	public void displayPicto() {
		this.isPicto = true;
		main_textView.setVisibility(View.GONE);
		imageView.setVisibility(VISIBLE);
		textView.setVisibility(VISIBLE);		
	}

	public void displayMain() {
		this.isPicto = false;
		main_textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(GONE);
		textView.setVisibility(GONE);
	}

	public boolean isPicto() {
		return this.isPicto;
	}

	public void togglePicto() {
		if (this.isPicto) {
			displayMain();
		} else {
			displayPicto();
		}
	}

	/**
	 * Always switches to text mode; uppercasing uses the default locale and skips null text.
	 */
	public void setText(String text) {
		this.isPicto = false;
		displayMain();
		main_textView.setText(text != null && isUpperCase ? text.toUpperCase() : text);
	}

	/**
	 * Sets an exact pixel width through TextView, separate from the layout-parameter width set
	 * above.
	 */
	public void setWidth(int width) {
		main_textView.setWidth(width);
	}

	public boolean isUpperCase() {
		return isUpperCase;
	}

	public void setUpperCase(boolean isUpperCase) {
		this.isUpperCase = isUpperCase;
	}
}

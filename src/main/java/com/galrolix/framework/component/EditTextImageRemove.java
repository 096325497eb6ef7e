/*
 * Adds a clear button to an edit text by placing a drawable in the right compound slot. A text
 * watcher and setEnableDelete decide whether it shows, and onTouchEvent turns a release over it
 * into clearing the text. The other three compound drawables are kept as they are.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit text with a remove image at its right end while it holds text; touching the image clears
 * the text. setEnableDelete(false) hides the image and turns the clearing off.
 */
public class EditTextImageRemove extends EditText {

	/**
	 * Platform clear icon, sized once in init() and reused each time it is shown.
	 */
	private Drawable removeImage;
	private boolean enableDelete = true;

	public EditTextImageRemove(Context context) {
		super(context);
		init();
	}

	public EditTextImageRemove(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextImageRemove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		removeImage = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Scaled to the text height so the image does not enlarge the field.
		int size = (int) getTextSize();
		// setCompoundDrawables uses the bounds the drawable already has, so they are set here.
		removeImage.setBounds(0, 0, size, size);

		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRemoveImage();
			}
		});
		// Runs once because text set from the layout arrives before the watcher exists.
		updateRemoveImage();
	}

	public void setEnableDelete(boolean enableDelete) {
		this.enableDelete = enableDelete;
		updateRemoveImage();
	}

	/**
	 * Shows the image only when deleting is enabled and there is text to remove; the other
	 * compound drawables are kept.
	 */
	private void updateRemoveImage() {
		// Nothing to do before init() has created the image.
		if (removeImage == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = (enableDelete && length() > 0) ? removeImage : null;
		// The drawables are set only on a change, to avoid needless relayout.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		if (right != null && enableDelete && event.getAction() == MotionEvent.ACTION_UP) {
			// A touch on the image area, right padding included, clears the text.
			if (event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
				setText("");
				// Returning true keeps this release from reaching the edit text's own touch
				// handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}

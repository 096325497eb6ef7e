/*
 * Forwards the picture chosen in the picker to the one registered listener once the picker
 * returns, after the base activity has handled the result itself.
 */
package com.galrolix.framework.activity;

import android.content.Intent;

import com.galrolix.framework.model.listener.ISelectPictureListener;

/**
 * Activity that hands the picture picked through showSelectPictureDialog() to its listener: the
 * picked bitmap, or null when nothing was picked.
 */
public class SelectPictureActivity extends BaseActivity {

	/**
	 * Only one listener is kept: setting another replaces it, and null stops the forwarding, since
	 * the result is then dropped.
	 */
	private ISelectPictureListener selectPictureListener;

	public void setSelectPictureListener(ISelectPictureListener selectPictureListener) {
		this.selectPictureListener = selectPictureListener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123, 124 and 125 are the picker's request codes, which BaseActivity gives to the picker.
		if ((requestCode == 123 || requestCode == 124 || requestCode == 125) && selectPictureListener != null) {
			selectPictureListener.onPictureSelected(getSelectPicture().getSelectedImage());
		}
	}
}

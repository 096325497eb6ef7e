package com.galrolix.framework.model.vo;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Title, icon and intent of one app offered to handle the crop action.
 */
public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}

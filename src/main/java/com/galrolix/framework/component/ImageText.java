/*
 * Holds an item's text, an optional normal drawable and an optional selected drawable. A type
 * field tells whether the item is text-only or carries images.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageText {

	public static final int ITEM_JUST_TEXT = 0;
	public static final int ITEM_WITH_IMAGE = 1;

	private String text;
	private Drawable ivImage;
	private Drawable ivImageSelect;
	/**
	 * Either image setter sets this to ITEM_WITH_IMAGE, even when given null; nothing sets it back
	 * to ITEM_JUST_TEXT.
	 */
	private int type;

	public ImageText(String text) {
		this.text = text;
		this.ivImage = null;
		this.ivImageSelect = null;
		this.type = ITEM_JUST_TEXT;
	}

	public ImageText(Context context, String text, int idImage, int idImageSelect) {
		this.text = text;
		// Both drawables are loaded from resources right away; an invalid resource id throws
		// Resources.NotFoundException.
		this.ivImage = context.getResources().getDrawable(idImage);
		this.ivImageSelect = context.getResources().getDrawable(idImageSelect);
		this.type = ITEM_WITH_IMAGE;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Drawable getImage() {
		return ivImage;
	}

	public void setImage(Drawable ivImage) {
		this.ivImage = ivImage;
		this.type = ITEM_WITH_IMAGE;
	}

	public void setImage(Context context, int idImage) {
		this.setImage(context.getResources().getDrawable(idImage));
	}

	public Drawable getSelectImage() {
		return ivImageSelect;
	}

	public void setSelectImage(Drawable ivImageSelect) {
		this.ivImageSelect = ivImageSelect;
		this.type = ITEM_WITH_IMAGE;
	}

	public void setSelectImage(Context context, int idImageSelect) {
		this.setSelectImage(context.getResources().getDrawable(idImageSelect));
	}

}

/*
 * Holds how a menu picto is drawn: a text character or a drawable, text and background colors, and
 * a rounded flag. The text-based constructors chain down to the four-argument one, which replaces
 * null colors with the default colors from Resources. The drawable constructors reuse that
 * constructor and then set the drawable.
 */
package com.galrolix.framework.configuration;

import android.graphics.drawable.Drawable;

import com.galrolix.framework.utils.Resources;

public class PictoConfiguration {
	private String pictoChar;
	private Drawable pictoDrawable;
	private Integer pictoBackgroundColor;

	private Integer pictoTextColor;
	private boolean rounded;

    /**
     * Copies field by field and shares the same Drawable reference; a null source leaves every
     * field null and rounded false, with no default colors applied.
     */
    public PictoConfiguration(PictoConfiguration pictoConf) {
        if (pictoConf != null) {
            this.pictoChar = pictoConf.getPictoChar();
            this.pictoBackgroundColor = pictoConf.getPictoBackgroundColor();
            this.pictoDrawable = pictoConf.getPictoDrawable();
            this.pictoTextColor = pictoConf.getPictoTextColor();
            this.rounded = pictoConf.isRounded();
        }
    }

	public PictoConfiguration() {
		this("");
	}

	/**
	 * Example: new PictoConfiguration("A") goes through the two- and three-argument overloads to
	 * the four-argument one with null colors and false, so both colors take their Resources
	 * defaults and the picto is not rounded.
	 */
	public PictoConfiguration(String pictoChar) {
		this(pictoChar, null);
	}

	public PictoConfiguration(String pictoChar, Integer pictoTextColor) {
		this(pictoChar, pictoTextColor, null);
	}

	/**
	 * The null binds to the Integer text-color parameter, so this call reaches the overload that
	 * also takes rounded.
	 */
	public PictoConfiguration(String pictoChar, boolean rounded) {
		this(pictoChar, null, rounded);
	}

	public PictoConfiguration(String pictoChar, Integer pictoTextColor, boolean rounded) {
		this(pictoChar, pictoTextColor, null, rounded);
	}

	public PictoConfiguration(String pictoChar, Integer pictoTextColor, Integer pictoBackgroundColor) {
		this(pictoChar, pictoTextColor, pictoBackgroundColor, false);
	}

	public PictoConfiguration(String pictoChar, Integer pictoTextColor, Integer pictoBackgroundColor, boolean rounded) {
		this.setPictoChar(pictoChar);
		this.rounded = rounded;
		this.pictoTextColor = (pictoTextColor == null ? Resources.ColorResources.PICTO_DEFAULT_COLOR : pictoTextColor);
		this.pictoBackgroundColor = (pictoBackgroundColor == null ? Resources.ColorResources.PICTO_DEFAULT_BACKGROUND_COLOR : pictoBackgroundColor);
	}

	public PictoConfiguration(Drawable pictoDrawable) {
		this(pictoDrawable, null);
	}

	/**
	 * The text color always takes its default here, and the picto is never rounded; the drawable
	 * is assigned after the chained call finishes.
	 */
	public PictoConfiguration(Drawable pictoDrawable, Integer pictoBackgroundColor) {
		this("", null, pictoBackgroundColor, false);
		this.pictoDrawable = pictoDrawable;
	}

	public String getPictoChar() {
		return pictoChar;
	}

	public void setPictoChar(String pictoChar) {
		this.pictoChar = pictoChar;
	}


	public Drawable getPictoDrawable() {
		return pictoDrawable;
	}

	public void setPictoDrawable(Drawable pictoDrawable) {
		this.pictoDrawable = pictoDrawable;
	}


	public Integer getPictoBackgroundColor() {
		return pictoBackgroundColor;
	}

	/**
	 * Setters store values as given, including null; default colors are applied only by the
	 * constructors.
	 */
	public void setPictoBackgroundColor(Integer pictoBackgroundColor) {
		this.pictoBackgroundColor = pictoBackgroundColor;
	}

	public Integer getPictoTextColor() {
		return pictoTextColor;
	}

	public void setPictoTextColor(Integer pictoTextColor) {
		this.pictoTextColor = pictoTextColor;
	}

	public boolean isRounded() {
		return rounded;
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}
}

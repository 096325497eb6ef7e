/*
 * A concrete menu entry that adds an optional text to MenuElement. Its constructors form a chain:
 * each one fills in a default and delegates to the next, ending in the full constructor. That
 * constructor calls the base and then overwrites selected and customLeftBarColor, because the base
 * constructor always resets them to false and -1.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public class MenuItem extends MenuElement {

	protected String text;
			
	public MenuItem(String title, boolean showBadge, boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter) {
		// The text is null, and the chain then gives showPicto true and a left bar color of -1.
		this(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter, (String)null);
	}

	public MenuItem(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration, 
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, String text) {
		// selected defaults to false here.
		this(title, showBadge, displayOnGuest, false, pictoConfiguration, fragmentClass, parameter, text);
	}

	public MenuItem(String title, boolean showBadge, boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, String text) {
		// showPicto defaults to true here.
		this(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter, true, text);
	}

	public MenuItem(String title, boolean showBadge, boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, 
			boolean showPicto, String text) {
		// Passes -1, the same left bar color the base constructor sets.
		this(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter, showPicto, text, -1);
	}

	public MenuItem(String title, boolean showBadge, boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, 
			boolean showPicto, String text, int customLeftBarColor) {
		super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto);
		this.text = text;
		// Needed because the base constructor has no selected parameter and always sets it to
		// false.
		this.selected = selected;
		// Reassigned for the same reason; without it, every item would keep the base value of -1.
		this.customLeftBarColor = customLeftBarColor;
	}

	public void bind() {

	}

	public String getText() {
		return text;
	}
}

/*
 * A MenuItem subtype whose five constructors each mirror one MenuItem constructor and forward
 * their arguments unchanged. It adds no fields or methods, so its instances differ from a plain
 * MenuItem only by type.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public class MenuItemRecommend extends MenuItem {

	public MenuItemRecommend(String title, boolean showBadge,
			boolean displayOnGuest, boolean selected, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter) {
		// The text ends up null, showPicto true and the left bar color -1 through the MenuItem
		// chain.
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter);
	}

	public MenuItemRecommend(String title, boolean showBadge,
			boolean displayOnGuest, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
			String text) {
		// selected ends up false, showPicto true and the left bar color -1.
		super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter,
				text);
	}

	public MenuItemRecommend(String title, boolean showBadge,
			boolean displayOnGuest, boolean selected, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
			String text) {
		// showPicto ends up true and the left bar color -1.
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter,
				text);
	}

	public MenuItemRecommend(String title, boolean showBadge,
			boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
			boolean showPicto, String text) {
		// Only the left bar color is defaulted, to -1.
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter,
				showPicto, text);
	}

	public MenuItemRecommend(String title, boolean showBadge,
			boolean displayOnGuest, boolean selected, 
			PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
			boolean showPicto, String text, int customLeftBarColor) {
		// Every value is given, so no default from the chain applies.
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter,
				showPicto, text, customLeftBarColor);
	}
}

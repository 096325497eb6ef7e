/*
 * A MenuItem subtype whose one constructor passes its arguments up unchanged, so showPicto ends up
 * true and the left bar color -1. It adds no state or behavior.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public class MenuItemRadio extends MenuItem {

	public MenuItemRadio(String title, boolean showBadge, boolean displayOnGuest, boolean selected,  
			PictoConfiguration pictoConfiguration,  
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, String text) {
		super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter, text);
	}
}

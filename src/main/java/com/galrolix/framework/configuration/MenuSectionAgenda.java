/*
 * A subtype of MenuSectionDynamicProfileList with four constructors, each passing its arguments,
 * including the childField string, straight to the matching superclass constructor. It adds no
 * fields or methods of its own.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public class MenuSectionAgenda extends MenuSectionDynamicProfileList {
	
	public MenuSectionAgenda(String title, boolean displayOnGuest, String childField) {
		// Only the title, guest flag and childField are given; the superclass supplies every other
		// value.
		super(title, displayOnGuest, childField);
	}

	public MenuSectionAgenda(String title, boolean showBadge, boolean displayOnGuest,  PictoConfiguration pictoConfiguration, 
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean isClickable, String childField) {
		// Passes the clickable flag but no showPicto, leaving that choice to the superclass.
		super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, isClickable, childField);
	}

	public MenuSectionAgenda(String title, boolean showBadge, boolean displayOnGuest,  PictoConfiguration pictoConfiguration, 
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable, String childField) {
		// Adds an explicit showPicto to the previous form.
		super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable, childField);
	}

	public MenuSectionAgenda(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration,
                             Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable,
                             String childField, boolean showPictoItems) {
        // Also passes showPictoItems, for item picto display, instead of leaving it to a later
        // setter.
        super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable, childField, showPictoItems);
    }
}

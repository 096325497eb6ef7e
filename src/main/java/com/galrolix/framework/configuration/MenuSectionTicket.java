/*
 * Declares a MenuSection subclass with no fields or overrides of its own; each of its four
 * constructors forwards its arguments unchanged to the MenuSection constructor of the same shape.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public class MenuSectionTicket extends MenuSection {

    /**
     * Shortest form: badge, picto configuration, target fragment and parameter come from
     * MenuSection.
     */
    public MenuSectionTicket(String title, boolean displayOnGuest, boolean showPicto) {
        super(title, displayOnGuest, showPicto);
    }
    /**
     * The only overload here that takes a selected flag; isClickable and showPicto are absent.
     */
    public MenuSectionTicket(String title, boolean showBadge, boolean displayOnGuest, boolean selected, PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter) {
        super(title, showBadge, displayOnGuest, selected, pictoConfiguration, fragmentClass, parameter);
    }
    /**
     * The next constructor without showPicto, whose value MenuSection picks.
     */
    public MenuSectionTicket(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean isClickable) {
        super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, isClickable);
    }
    public MenuSectionTicket(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable) {
        super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable);
    }
}

/*
 * Holds how zone navigation is presented and which fragment class handles zone selection. The
 * constructor defaults to NewActivity and ZoneSelectionFragment. The setters replace either value
 * without checks, so a stored null is returned as is.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.ZoneSelectionFragment;

/**
 * Configuration class for zone management settings
 */
public class ZoneConfiguration {

    private NavActionStyle navActionStyle;
    /**
     * Typed with BaseFragment<?>, unlike the BaseFragment<Object> used in
     * ProfileTypeConfiguration, so fragments with any type argument are accepted.
     */
    private Class<? extends BaseFragment<?>> zoneSelectionFragment;

    public ZoneConfiguration() {
        navActionStyle = NavActionStyle.NewActivity;
        zoneSelectionFragment = ZoneSelectionFragment.class;
    }

    public NavActionStyle getNavActionStyle() {
        return navActionStyle;
    }

    public void setNavActionStyle(NavActionStyle navActionStyle) {
        this.navActionStyle = navActionStyle;
    }

    public Class<? extends BaseFragment<?>> getZoneSelectionFragment() {
        return zoneSelectionFragment;
    }

    public void setZoneSelectionFragment(Class<? extends BaseFragment<?>> zoneSelectionFragment) {
        this.zoneSelectionFragment = zoneSelectionFragment;
    }

    public enum NavActionStyle {
        NewActivity, PopupList
    }
}

/*
 * Keeps the dynamic profile list loading unchanged and changes only the title. When a zone is set
 * in LoginModel, the title gains the display name of that zone's profile summary, placed after a
 * separator.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.StringTools;

public class MenuSectionZone extends MenuSectionDynamicProfileList {
    /**
     * Text placed between the base title and the zone name; defaults to a single space and can be
     * replaced through the setter.
     */
    protected String zoneSeparator = " ";

    public MenuSectionZone(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable, String key, boolean showPictoItems) {
        super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable, key, showPictoItems);
    }

    @Override
    public String getTitle() {
        // Example: base title "Shops", separator " " and zone name "North" give "Shops North";
        // with no zone id, or an empty display name, the base title is returned alone.
        if(LoginModel.getInstance().getZoneId() == null) {
            return super.getTitle();
        }
        else
        {
            String displayName = ProfileModel.getInstance().getProfileSummary(LoginModel.getInstance().getZoneId()).getDisplayName();
            return StringTools.stringIsEmpty(displayName)
                    ? super.getTitle()
                    : super.getTitle() + this.zoneSeparator + displayName;
        }

    }

    public String getZoneSeparator() {
        return zoneSeparator;
    }

    public void setZoneSeparator(String zoneSeparator) {
        this.zoneSeparator = zoneSeparator;
    }
}

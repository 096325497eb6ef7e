/*
 * Display options for web feed items: title and footer flags, whether to show the associated
 * profile, plus an optional cell class and title pictogram setting.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.model.vo.FeedItem;

public class FeedWebConfiguration {

    private boolean                        titleEnabled;
    private boolean                        footerEnabled;
    private boolean                        showAssociatedProfile;
    /**
     * Starts null in every constructor and changes only through setBaseCell.
     */
    private Class<? extends BaseCell<FeedItem>> baseCell;
    private PictoConfiguration             pictoConfigurationTitle;

    /**
     * Chains to the two-argument constructor and then the three-argument one, so all three flags
     * end up true.
     */
    public FeedWebConfiguration() {
        this(true, true);
    }

    /**
     * showAssociatedProfile is always true here; new FeedWebConfiguration(false, true) gives title
     * false, footer true, profile true.
     */
    public FeedWebConfiguration(boolean titleEnabled, boolean footerEnabled) {
        this(titleEnabled, footerEnabled, true);
    }

    public FeedWebConfiguration(boolean titleEnabled, boolean footerEnabled, boolean showAssociatedProfile) {
        this.titleEnabled = titleEnabled;
        this.footerEnabled = footerEnabled;
        this.showAssociatedProfile = showAssociatedProfile;
        // The constructors take no cell class or title pictogram, so both start unset and must be
        // given through their setters.
        this.baseCell = null;
        this.pictoConfigurationTitle = null;
    }

    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public boolean isShowAssociatedProfile() {
        return showAssociatedProfile;
    }

    public void setShowAssociatedProfile(boolean showAssociatedProfile) {
        this.showAssociatedProfile = showAssociatedProfile;
    }

    public Class<? extends BaseCell<FeedItem>> getBaseCell() {
        return baseCell;
    }

    public void setBaseCell(Class<? extends BaseCell<FeedItem>> baseCell) {
        this.baseCell = baseCell;
    }

    public PictoConfiguration getPictoConfigurationTitle() {
        return pictoConfigurationTitle;
    }

    public void setPictoConfigurationTitle(PictoConfiguration pictoConfigurationTitle) {
        this.pictoConfigurationTitle = pictoConfigurationTitle;
    }

}

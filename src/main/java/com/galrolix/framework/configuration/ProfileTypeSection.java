/*
 * Describes one section of a profile view: a section kind, a title, an optional profile type, the
 * cell class for its rows and whether the parent's name is shown. The two shorter constructors fix
 * the kind: one builds a PARENT section with no profile type, the other a CHILDREN section with a
 * child profile type. There are no setters, so values stay as built.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.adapter.cell.ProfileBaseCell;

/**
 * Configuration class that hold a Section with its title
 */
@SuppressWarnings("unused")
public class ProfileTypeSection {

    private ProfileTypeSectionType type;
    private String title;
    /**
     * Null for PARENT sections built by the three-argument constructor.
     * ProfileTypeConfiguration.getSectionProfilType skips such sections.
     */
    private String profileType;
    private Class<? extends ProfileBaseCell> profileCell; // the cell (row) in collectionView
    private boolean displayParentName;

    /**
     * Full constructor, used directly for the remaining kinds such as OWNER or PUBLIC_SUBSCRIBERS.
     * Nothing is checked; each value is stored as given.
     */
    public ProfileTypeSection(ProfileTypeSectionType type, String title, String profileType, Class<? extends ProfileBaseCell> profileCell, boolean displayParentName) {
        this.type = type;
        this.title = title;
        this.profileType = profileType;
        this.profileCell = profileCell;
        this.displayParentName = displayParentName;
    }

    public ProfileTypeSection(String title, Class<? extends ProfileBaseCell> parentProfileCell, boolean displayParentName) {
        this(ProfileTypeSectionType.PARENT, title, null, parentProfileCell, displayParentName);
    }

    public ProfileTypeSection(String title, String childProfileType, Class<? extends ProfileBaseCell> childProfileCell, boolean displayParentName) {
        this(ProfileTypeSectionType.CHILDREN, title, childProfileType, childProfileCell, displayParentName);
    }

    public ProfileTypeSectionType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProfileType() {
        return profileType;
    }

    public Class<? extends ProfileBaseCell> getProfileCell() {
        return profileCell;
    }

    public boolean isDisplayParentName() {
        return displayParentName;
    }

    public enum ProfileTypeSectionType {
        CHILDREN, PARENT, PUBLIC_SUBSCRIBERS, PUBLIC_SUBSCRIBED, OWNER, PROFILE_LIST_KEY // profiles must be inside a key
    }
}

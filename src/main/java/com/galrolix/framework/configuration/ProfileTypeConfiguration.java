/*
 * Holds the settings for one profile type: which fragment, cell and header view classes to use and
 * which features (search, map, feeds, likes, reminders, rating) are on. The constructor takes the
 * identity flags and view classes, rejects a null cell class, and fills defaults for values not
 * passed in. Everything else is changed later through setters. Sections are kept in a list this
 * object creates, which starts empty, grows through addSection and is searched in insertion order
 * by getSectionProfilType. All fields are plain mutable state with no synchronization.
 */
package com.galrolix.framework.configuration;

import android.view.View;

import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.StandardView;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Configuration for profileType Profile (ie group, user, event, zone)
 */
@SuppressWarnings("unused")
public class ProfileTypeConfiguration {

    private Class<? extends BaseFragment<Object>> profileFragment; // the fragment to display in profileActivity
    /**
     * Second fragment class, stored exactly as passed to the constructor (null included), with no
     * setter to change it later.
     */
    private Class<? extends BaseFragment<Object>> profileFragment2;

    private Class<? extends ProfileBaseCell> profileCell; // the cell (row) in collectionView
    private Class<? extends View> profileHeader; // the header in the detail profile view
    /**
     * Header view class read by getTopHeader. It is set only by the constructor and may be null.
     */
    private Class<? extends View> topHeader;
    private boolean isUser; // does it represent a user
    private boolean isGroup; // is this representing a group
    private boolean isEvent; // is this representing a event
    /**
     * Not a constructor argument, so it stays false until setCategory is called.
     */
    private boolean isCategory; // is this representing a category
    private boolean isZone; // is this representing a zone
    private boolean isSearchIndexed; // this search type should be indexed?
    private boolean isResource;
    private boolean displayInSearch; // do we display this type in search result or not
    private boolean showColorOnFilter; //Show the color for side filter
    /**
     * Created empty in the constructor and never replaced, so it is never null. getSections
     * returns this same list, so callers that change it change this configuration.
     */
    private List<ProfileTypeSection> sections;
    private boolean displayMap;
    private boolean displayInfoBlocTitle;
    private boolean subscribable;
    private boolean displayViewMoreButton;
    /**
     * Also seeds mapMarkerPicto at construction. A later setPictoConfiguration does not update
     * mapMarkerPicto.
     */
    private PictoConfiguration pictoConfiguration; // picto to display in banner and home grid when at zone level
    private boolean publishImage; //does publishPhoto can set image to this profileType
    private boolean swipeActivityEnabled;
    private String sendPostType; //postType value to send with the publishPost when this profile type is the targetObject
    private boolean rateEnabled;

    private int mapMarkerColor;
    private String mapMarkerPicto;
    private boolean isFeedsEnabled;
    private boolean searchEnabled;
    /**
     * Null until setExcludedPostKeysOnGuest is called. Callers must handle null as well as an
     * empty array.
     */
    private String[] excludedPostKeysOnGuest;
    /**
     * Both like and dislike pictos stay null until their setters are called; no constructor
     * argument fills them.
     */
    private PictoConfiguration pictoLike;
    private PictoConfiguration pictoDislike;
    private boolean withReminder = false;
    /**
     * StandardView unless setProfileSlidePageView replaces it. The constructor assigns the same
     * class again.
     */
    private Class<? extends SlidePageView> profileSlidePageView = StandardView.class;

    /**
     * Argument order differs from field order: profileCell comes first, then the two fragments.
     * Flags not taken here (category, color on filter, swipe, rate) start false, and feeds and
     * search start true.
     */
    public ProfileTypeConfiguration(Class<? extends ProfileBaseCell> profileCell,
                                    Class<? extends BaseFragment<Object>> profileFragment,
                                    Class<? extends BaseFragment<Object>> profileFragment2,
                                    Class<? extends View> profileHeader, Class<? extends View> topHeader,
                                    boolean isUser, boolean isGroup,
                                    boolean isEvent, boolean isZone, boolean isSearchIndexed, boolean isResource,
                                    boolean displayInSearch, boolean displayMap,
                                    boolean displayInfoBlocTitle, boolean subscribable,
                                    boolean displayViewMoreButton,
                                    PictoConfiguration pictoConfiguration, boolean publishImage,
                                    String sendPostType) throws RuntimeException {
        super();
        // Checked before any field is assigned, so a null cell class fails with an unchecked
        // exception and no object is built.
        if (profileCell == null) {
            throw new RuntimeException("profileCell cannot be null");
        }
        // Repeats the field initializers. searchEnabled has no initializer, so this is where it
        // becomes true.
        this.profileSlidePageView = StandardView.class;
        this.searchEnabled = true;
        this.withReminder = false;

        this.profileCell = profileCell;
        this.profileFragment = profileFragment;
        this.profileFragment2 = profileFragment2;
        this.profileHeader = profileHeader;
        this.topHeader = topHeader;
        this.isUser = isUser;
        this.isGroup = isGroup;
        this.isEvent = isEvent;
        this.isZone = isZone;
        this.isSearchIndexed = isSearchIndexed;
        this.isResource = isResource;
        this.displayInSearch = displayInSearch;
        this.displayMap = displayMap;
        this.sections = new ArrayList<>();
        this.displayInfoBlocTitle = displayInfoBlocTitle;
        this.subscribable = subscribable;
        // Goes through the setter rather than a direct assignment; the result is the same plain
        // store.
        this.setDisplayViewMoreButton(displayViewMoreButton);
        this.pictoConfiguration = pictoConfiguration;
        this.publishImage = publishImage;
        this.sendPostType = sendPostType;
        // Default marker color, replaceable through setMapMarkerColor.
        this.mapMarkerColor = Resources.ColorResources.MAIN_COLOR_DARK;
        // Reads this.pictoConfiguration, which is assigned just above, so the assignment must stay
        // first. Example: with a PictoConfiguration passed, the marker uses its picto char; with
        // null, it falls back to PictoCollection.PLACE.
        this.mapMarkerPicto = pictoConfiguration != null ? this.pictoConfiguration.getPictoChar() : PictoCollection.PLACE;
        // Feeds start enabled for every profile type until setFeedsEnabled(false) is called.
        this.setFeedsEnabled(true);

        this.excludedPostKeysOnGuest = null;
    }

    /**
     * Appends with no duplicate check. Insertion order matters because getSectionProfilType
     * returns the first match.
     */
    public void addSection(ProfileTypeSection section) {
        getSections().add(section);
    }

    public boolean isSearchIndexed() {
        return isSearchIndexed;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public void setCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

    public boolean isZone() {
        return isZone;
    }

    public boolean isUser() {
        return isUser;
    }

    public boolean isResource() {
        return isResource;
    }

    public boolean getDisplayInSearch() {
        return displayInSearch;
    }

    public boolean getDisplayMap() {
        return displayMap;
    }

    public void setDisplayMap(boolean display) {
        this.displayMap = display;
    }

    public Class<? extends BaseFragment<Object>> getProfileFragment() {
        return profileFragment;
    }

    public Class<? extends BaseFragment<Object>> getProfileFragment2() {
        return profileFragment2;
    }

    public Class<? extends ProfileBaseCell> getProfileCell() {
        return profileCell;
    }

    public Class<? extends View> getProfileHeader() {
        return profileHeader;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ProfileTypeSection> getSections() {
        return sections;
    }

    /**
     * Scans the sections linearly in insertion order and returns the first one whose profile type
     * equals the argument, or null if none match. Example: for sections [PARENT with null type,
     * CHILDREN "event"], the argument "event" returns the second section, and "user" returns null.
     */
    public ProfileTypeSection getSectionProfilType(String profilType) {
        Iterator<ProfileTypeSection> iterator = sections.iterator();
        while (iterator.hasNext()) {
            ProfileTypeSection section = iterator.next();
            // Sections with a null profile type (PARENT sections) are skipped, which avoids
            // calling equals on null. It also means a null argument never matches anything.
            if (section.getProfileType() != null && section.getProfileType().equals(profilType)) {
                return section;
            }
        }

        return null;
    }

    public Class<? extends View> getTopHeader() {
        return topHeader;
    }

    public boolean isDisplayInfoBlocTitle() {
        return displayInfoBlocTitle;
    }

    public void setDisplayInfoBlocTitle(boolean displayInfoBlocTitle) {
        this.displayInfoBlocTitle = displayInfoBlocTitle;
    }

    public boolean isSubscribable() {
        return subscribable;
    }

    public void setSubscribable(boolean subscribable) {
        this.subscribable = subscribable;
    }

    public boolean isDisplayViewMoreButton() {
        return displayViewMoreButton;
    }

    public void setDisplayViewMoreButton(boolean displayViewMoreButton) {
        this.displayViewMoreButton = displayViewMoreButton;
    }

    public PictoConfiguration getPictoConfiguration() {
        return pictoConfiguration;
    }

    /**
     * Changes only the banner and grid picto. The map marker picto keeps the value derived in the
     * constructor.
     */
    public void setPictoConfiguration(PictoConfiguration pictoConfiguration) {
        this.pictoConfiguration = pictoConfiguration;
    }

    public boolean isPublishImage() {
        return publishImage;
    }

    public void setPublishImage(boolean publishImage) {
        this.publishImage = publishImage;
    }

    public String getSendPostType() {
        return sendPostType;
    }

    public void setSendPostType(String sendPostType) {
        this.sendPostType = sendPostType;
    }

    public int getMapMarkerColor() {
        return mapMarkerColor;
    }

    public void setMapMarkerColor(int mapMarkerColor) {
        this.mapMarkerColor = mapMarkerColor;
    }

    public String getMapMarkerPicto() {
        return mapMarkerPicto;
    }

    /**
     * Overrides the picto derived in the constructor from pictoConfiguration or PLACE.
     */
    public void setMapMarkerPicto(String mapMarkerPicto) {
        this.mapMarkerPicto = mapMarkerPicto;
    }

    public boolean isFeedsEnabled() {
        return isFeedsEnabled;
    }

    public void setFeedsEnabled(boolean feedsEnabled) {
        isFeedsEnabled = feedsEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    /**
     * Returns the stored array itself, or null if never set.
     */
    public String[] getExcludedPostKeysOnGuest() {
        return excludedPostKeysOnGuest;
    }

    /**
     * Varargs: calling with no keys stores an empty array, not null. A passed array is stored by
     * reference.
     */
    public void setExcludedPostKeysOnGuest(String... excludedPostKeysOnGuest) {
        this.excludedPostKeysOnGuest = excludedPostKeysOnGuest;
    }

    public void setPictoLike(PictoConfiguration pictoLike) {
        this.pictoLike = pictoLike;
    }

    public PictoConfiguration getPictoLike() {
        return pictoLike;
    }

    public void setPictoDislike(PictoConfiguration pictoDislike) {
        this.pictoDislike = pictoDislike;
    }

    public PictoConfiguration getPictoDislike() {
        return pictoDislike;
    }

    public boolean isWithReminder() {
        return withReminder;
    }

    public void setWithReminder(boolean withReminder) {
        this.withReminder = withReminder;
    }

    public Class<? extends SlidePageView> getProfileSlidePageView() {
        return profileSlidePageView;
    }

    public void setProfileSlidePageView(Class<? extends SlidePageView> profileSlidePageView) {
        this.profileSlidePageView = profileSlidePageView;
    }

    public boolean showColorOnFilter() {
        return showColorOnFilter;
    }

    public void setShowColorOnFilter(boolean showColorOnFilter) {
        this.showColorOnFilter = showColorOnFilter;
    }

    public boolean swipeActivityEnabled() {
        return swipeActivityEnabled;
    }

    /**
     * Despite the name, passing false turns swipe off again.
     */
    public void enableSwipeActivity(boolean enabled) {
        swipeActivityEnabled = enabled;
    }

    public boolean isRateEnabled() {
        return rateEnabled;
    }

    public void setRateEnabled(boolean rateEnabled) {
        this.rateEnabled = rateEnabled;
    }
}

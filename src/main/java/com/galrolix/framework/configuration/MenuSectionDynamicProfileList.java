/*
 * Builds a menu section whose items come from a profile list looked up by key. When the key is
 * null, it instead refreshes a single entry that shows the logged-in user. loadItems does all the
 * work: it reads login state from LoginModel, profiles from ProfileModel and lists from
 * ProfileListModel, and rebuilds the section's item list in place. It can add a view-all entry at
 * the top or bottom, and every path ends by notifying the app configuration through menuChange.
 * The first three constructors all end at the last one, which is the only one that calls super.
 */
package com.galrolix.framework.configuration;

import android.util.Log;

import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;

public class MenuSectionDynamicProfileList extends MenuSection {
	/**
	 * Profile list key; null switches loadItems into current-user refresh mode instead of list
	 * loading.
	 */
	private String key;

    /**
     * Where loadItems puts the view-all entry; starts as NONE, so no entry is added until
     * setPositionViewAll changes it.
     */
    private PositionMenuItemViewAll positionViewAll;
    /**
     * Starts null; this class only stores it and hands it back through its getter and setter.
     */
    private PictoConfiguration pictoConfigurationList;

    /**
     * Short form: no badge, picto configuration, fragment or parameter, and not clickable; its
     * nine arguments resolve to the key-taking constructor below, so showPicto and showPictoItems
     * both end up true.
     */
    public MenuSectionDynamicProfileList(String title, boolean displayOnGuest, String key) {
        this(	title, false, displayOnGuest, null, null,
                null, true, false, key);
    }

	/**
	 * Fixes showPicto to true before delegating; showPictoItems also becomes true through the next
	 * constructor.
	 */
	public MenuSectionDynamicProfileList(	String title, boolean showBadge,
                                            boolean displayOnGuest, PictoConfiguration pictoConfiguration,
                                            Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
                                            boolean isClickable, String key) {
        this(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass,
                parameter, true, isClickable, key);
	}
	public MenuSectionDynamicProfileList(	String title, boolean showBadge,
			boolean displayOnGuest, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
                                            boolean showPicto, boolean isClickable,
                                            String key) {
        this(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass,
                parameter, showPicto, isClickable, key, true);
	}

    /**
     * Marks the section DYNAMIC and stores showPictoItems, which loadItems copies onto every item
     * it keeps or creates.
     */
    public MenuSectionDynamicProfileList(   String title, boolean showBadge,
                                            boolean displayOnGuest, PictoConfiguration pictoConfiguration,
                                            Class<? extends BaseFragment<?>> fragmentClass, Object parameter,
                                            boolean showPicto, boolean isClickable,
                                            String key, boolean showPictoItems) {
        super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable);
        this.type = MenuSectionType.DYNAMIC;
        this.key = key;
        this.showPictoItems = showPictoItems;
        this.positionViewAll = PositionMenuItemViewAll.NONE;
        this.pictoConfigurationList = null;
    }
	
	public String getKey() {
		return key;
	}

    @Override
    public synchronized void loadItems() {
        Log.d("MenuSectionDynamicProfileList", "LoadItems");
		if(key == null) {
			// USER MENU TO REFRESH
			if(getItems().size() > 0) {
				// If the first item is not a MenuItemUser, the cast throws; the exception is
				// caught and only logged, and the items stay as they were.
				try {
					MenuItemUser item = (MenuItemUser) getItems().get(0);
                    // Guest state is checked before the profile id; if the user is not a guest and
                    // has no profile id, or the profile is not found, the item is left unchanged.
                    if (LoginModel.getInstance().isGuest()) {
                        item.setGuest();
                    } else if (LoginModel.getInstance().getProfileId() != null) {
                        Profile p = ProfileModel.getInstance().getProfile(Long.valueOf(LoginModel.getInstance().getProfileId()));
                        if (p != null) {
                            item.reinitialize();
                            item.showPicto = this.showPictoItems;
                            item.bind(p);
                            item.parameter = p.getProfileId();
                        }
                    }
				} catch (Exception e) {
					Log.wtf("MenuSectionDynamicProfileList", "what are you doing ? oO must be a MenuItemUser for display the current USER...");
				}
			}
		} else if(!displayOnGuest && LoginModel.getInstance().isGuest()) {
			getItems().clear();
		} else {
			// Backup list configuration
            ArrayList<MenuItem> fixedItems = new ArrayList<>();
			// Every current item gets the section's picto flag and bar color, but only non-user
			// items are kept as fixed; earlier MenuItemUser entries are rebuilt from the list
			// below.
			for (int i = 0; i < getItems().size(); i++) {
				MenuItem item = getItems().get(i);
                item.showPicto = this.showPictoItems;
                item.customLeftBarColor = this.customBackgroundColor;
				if (item instanceof MenuItem && !(item instanceof MenuItemUser)) {
					fixedItems.add(item);
				}
			}
			// Load dynamic section
			ProfileList list = ProfileListModel.getInstance().getListFromKey(key);
            // Cleared before the emptiness check, so a missing or empty list also drops the fixed
            // items and leaves the section empty.
            getItems().clear();
			if(list != null && list.getElements().size() > 0)
			{
				// Load fixed items
				for (int i = 0; i < fixedItems.size(); i++) {
					getItems().add(fixedItems.get(i));
				}
               // Only ProfileListItem elements become entries; other IProfileListElement kinds are
               // skipped. Each entry opens the profile fragment configured for its type, with the
               // profile id as parameter.
               for(IProfileListElement element : list.getElements())
                {
                    if(element instanceof ProfileListItem)
                    {
                        ProfileListItem item = (ProfileListItem)element;
                        ProfileTypeConfiguration profileTypeConfig = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType());
                        MenuItemUser menuItem = new MenuItemUser(false, profileTypeConfig.getProfileFragment(), item.getProfileId(), this.showPictoItems);
                        menuItem.customLeftBarColor = this.customBackgroundColor;
                        getItems().add(menuItem);
                        menuItem.bind(item);
                    }
                }
			}

            // Add view all item
            if(getItems() != null && !getItems().isEmpty() && this.positionViewAll != PositionMenuItemViewAll.NONE)
            {
                // Added only when the section is non-empty and a position is set; it opens the
                // section's own fragment class with the section's parameter.
                MenuItem itemViewAll = new MenuItem(
                        Resources.StringResources.VIEW_ALL,
                        false,
                        true,
                        false,
                        null,
                        getFragmentClass(),
                        getParameter()
                        );
                itemViewAll.showPicto = this.showPictoItems;
                itemViewAll.customLeftBarColor = this.customBackgroundColor;

                // Example: fixed items A and B plus a list of three elements, two of them
                // ProfileListItems, gives A, B, U1, U2; TOP turns this into ViewAll, A, B, U1, U2,
                // and BOTTOM puts ViewAll last.
                switch (this.positionViewAll)
                {
                    case TOP:
                    {
                        getItems().add(0, itemViewAll);
                        break;
                    }
                    case BOTTOM:
                    {
                        getItems().add(itemViewAll);
                        break;
                    }
                }
            }
		}
		Log.d("TEST","MenuSectionDynamic.loadItems : " + getTitle() +  " - " + getItems().size()+" elements");
        // Runs on every path, including the guest-clear and user-refresh cases, so the
        // configuration hears about each reload.
        GalrolixApp.getInstance().getConfiguration().menuChange(this);
	}

    public PositionMenuItemViewAll getPositionViewAll() {
        return positionViewAll;
    }

    public void setPositionViewAll(PositionMenuItemViewAll positionViewAll) {
        this.positionViewAll = positionViewAll;
    }

    public PictoConfiguration getPictoConfigurationList() {
        return pictoConfigurationList;
    }

    public void setPictoConfigurationList(PictoConfiguration pictoConfigurationList) {
        this.pictoConfigurationList = pictoConfigurationList;
    }

    /**
     * NONE suppresses the view-all entry; TOP inserts it at index 0 and BOTTOM appends it.
     */
    public enum PositionMenuItemViewAll {
        NONE,
        BOTTOM,
        TOP
    }
}

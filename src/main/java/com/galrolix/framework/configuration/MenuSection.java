/*
 * A menu entry that groups MenuItems under a header. Its constructors chain to a full one that
 * calls MenuElement, starts with an empty item list, marks the section STATIC and sets both
 * background colors to -1. When localized is true, getTitle appends the zone name from LoginModel
 * to the stored title on every call. loadItems does nothing here, and items are reached through
 * getItems, which returns the field's list itself.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

public class MenuSection extends MenuElement {
	
	protected boolean isClickable;

	/**
	 * STATIC after construction, and this class has no setter for it, so only subclasses can
	 * assign it.
	 */
	protected MenuSectionType type;
	
	protected List<MenuItem> items;
	
	protected int customBackgroundColor;
	protected int customBackgroundHighlightedColor;
	/**
	 * Not set by any constructor, so it is false until setShowPictoItems is called.
	 */
	protected boolean showPictoItems;

	/**
	 * Fixed at construction; no setter changes it.
	 */
	protected boolean localized;

	public MenuSection(String title, boolean displayOnGuest, boolean showPicto) {
		// No badge, picto, fragment or parameter, and the section is not clickable.
		this(title, false, displayOnGuest, null, null, null, showPicto, false);
	}

	public MenuSection(String title, boolean showBadge, boolean displayOnGuest, boolean selected,  
			PictoConfiguration pictoConfiguration,  
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter) {
		// showPicto is true and the section is not clickable.
		this(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, true, false);
	}

	public MenuSection(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean isClickable) {
		// showPicto defaults to true.
		this(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, true, isClickable);
	}

	public MenuSection(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration, 
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable) {
		// localized defaults to false, so getTitle returns the title unchanged.
		this(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto, isClickable, false);
	}

	public MenuSection(String title, boolean showBadge, boolean displayOnGuest, PictoConfiguration pictoConfiguration,
			Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto, boolean isClickable, boolean localized) {
		super(title, showBadge, displayOnGuest, pictoConfiguration, fragmentClass, parameter, showPicto);
		this.isClickable = isClickable;
		// Starts empty; nothing in this class adds to it.
		items = new ArrayList<>();
		type = MenuSectionType.STATIC;
		// -1 is the starting value for both background colors until a setter replaces it.
		this.customBackgroundColor = -1;
		this.customBackgroundHighlightedColor = -1;
		this.localized = localized;
	}

	@Override
	public String getTitle() {
		// Example: title "Offers" with zone "North" gives "Offers North". The zone is read on each
		// call, not cached.
		return localized? title + " " + LoginModel.getInstance().getZoneName(): title;
	}

	/**
	 * The lock is held only while the reference is returned, not while callers read or change the
	 * list.
	 */
	public synchronized List<MenuItem> getItems() {
		return items;
	}

	public void loadItems() {}

	public MenuSectionType getType() {
		return type;
	}
	
	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	public int getCustomBackgroundColor() {
		return customBackgroundColor;
	}

	public void setCustomBackgroundColor(int customColor) {
		this.customBackgroundColor = customColor;
	}
	
	public int getCustomBackgroundHighlightedColor() {
		return customBackgroundHighlightedColor;
	}

	public void setCustomBackgroundHighlightedColor(int customColor) {
		this.customBackgroundHighlightedColor = customColor;
	}

	public boolean isShowPictoItems() {
		return showPictoItems;
	}

	public void setShowPictoItems(boolean showPictoItems) {
		this.showPictoItems = showPictoItems;
	}

	/**
	 * Only STATIC is assigned in this class.
	 */
	public enum MenuSectionType {
		DYNAMIC, STATIC
	}
}

/*
 * Abstract base for menu entries, holding the state that items and sections share: title, extra
 * info text, badge and picto flags, guest visibility, selection, a left bar color, an analytics
 * view name, a picto configuration, and the fragment class and parameter to open. The constructor
 * sets the core values and gives fixed defaults to the rest. Subclasses change the protected
 * fields directly as well as through the setters.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.fragment.BaseFragment;

public abstract class MenuElement {

	protected String title;
	protected String infoSup;
	protected boolean showBadge;
	protected boolean showPicto;
	/**
	 * Set to -1 by the constructor, which has no parameter for it.
	 */
	protected int customLeftBarColor;
	protected boolean displayOnGuest;
	protected boolean selected;
	/**
	 * Not set by the constructor, so it is false until setHideIfConnected is called.
	 */
	protected boolean hideIfConnected;
	/**
	 * Stays null unless setAnalyticsViewName is called.
	 */
	protected String analyticsViewName = null;
	protected PictoConfiguration pictoConfiguration;
	protected Class<? extends BaseFragment<?>> fragmentClass;
	protected Object parameter;

	public MenuElement(String title, boolean showBadge, boolean displayOnGuest, 
			PictoConfiguration pictoConfiguration, Class<? extends BaseFragment<?>> fragmentClass, Object parameter, boolean showPicto) {
		super();
		this.title = title;
		// Starts as an empty string rather than null, so getInfoSup returns "" until setInfoSup is
		// called.
		this.infoSup = "";
		this.showBadge = showBadge;
		this.displayOnGuest = displayOnGuest;
		// Always false after this constructor; subclasses that accept a selected flag must assign
		// it afterwards.
		this.selected = false;
		this.pictoConfiguration = pictoConfiguration;
		this.fragmentClass = fragmentClass;
		this.parameter = parameter;
		this.showPicto = showPicto;
		this.customLeftBarColor = -1;
	}

	public boolean isHideIfConnected() {
		return hideIfConnected;
	}

	public void setHideIfConnected(boolean hideIfConnected) {
		this.hideIfConnected = hideIfConnected;
	}

	public String getTitle() {
		return title;
	}

	public String getInfoSup() {
		return infoSup;
	}
	
	public void setInfoSup(String infoSup) {
		this.infoSup = infoSup;
	}
	
	public boolean isShowBadge() {
		return showBadge;
	}

	public boolean isDisplayOnGuest() {
		return displayOnGuest;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public PictoConfiguration getPictoConfiguration() {
		return pictoConfiguration;
	}
	
	public void setPictoConfiguration(PictoConfiguration pictoConfiguration) {
		this.pictoConfiguration = pictoConfiguration;
	}

	public Class<? extends BaseFragment<?>> getFragmentClass() {
		return fragmentClass;
	}

	public Object getParameter() {
		return parameter;
	}

	public boolean isShowPicto() {
		return showPicto;
	}

	public int getCustomLeftBarColor() {
		return customLeftBarColor;
	}

	public void setCustomLeftBarColor(int customLeftBarColor) {
		this.customLeftBarColor = customLeftBarColor;
	}

	public String getAnalyticsViewName() {
		return analyticsViewName;
	}

	public void setAnalyticsViewName(String analyticsViewName) {
		this.analyticsViewName = analyticsViewName;
	}
}

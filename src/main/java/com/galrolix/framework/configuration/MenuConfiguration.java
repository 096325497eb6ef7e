/*
 * Holds mutable settings for the app menu: whether external sharing is on, a cap on how many items
 * of a section to show, and separate resource ids and click listeners for a header banner and a
 * footer banner, plus a class for the header. It is a plain holder with getters and setters and no
 * checks, so any value set is read back as given. Every Integer, Class and listener field starts
 * as null until its setter is called.
 */
package com.galrolix.framework.configuration;

import android.view.View;

/**
 * Class to store the different types of menu (banner header, banner footer) specific properties
 *
 */
public class MenuConfiguration {
	/**
	 * Starts true, so external sharing stays on unless setExternalShare(false) is called.
	 */
	private boolean externalShare = true;
	
	//Number of items of a section to show in the menu
	private Integer nbMaxItemsToShowInSection = null;

	// Banner header configuration
    private Integer bannerHeaderMenuResource = null;
    /**
     * Has no initializer, but as an object field it still starts as null, like the first header
     * resource.
     */
    private Integer bannerHeaderMenu2Resource;
    /**
     * Any class can be stored here; nothing in this class checks its type.
     */
    private Class<?> bannerHeaderClass;
    private View.OnClickListener bannerHeaderMenuOnClickListener = null;
    
    // Banner footer configuration
    private Integer bannerFooterMenuResource = null;
    private Integer bannerFooterMenu2Resource;
    private View.OnClickListener bannerFooterMenuOnClickListener = null;
    
    /**
     * The accessor names drop the Max of the field name; the result is null until
     * setNbItemsToShowInSection is called.
     */
    public Integer getNbItemsToShowInSection() {
		return nbMaxItemsToShowInSection;
	}

	public void setNbItemsToShowInSection(Integer nbItemsToShowInSection) {
		this.nbMaxItemsToShowInSection = nbItemsToShowInSection;
	}

    public Integer getBannerHeaderMenuResource() {
		return bannerHeaderMenuResource;
	}

	public void setBannerHeaderMenuResource(Integer bannerHeaderMenuResource) {
		this.bannerHeaderMenuResource = bannerHeaderMenuResource;
	}

	public Integer getBannerHeaderMenu2Resource() {
		return bannerHeaderMenu2Resource;
	}

	/**
	 * Writes only the second header resource, whatever the parameter is called; the first header
	 * resource is left unchanged.
	 */
	public void setBannerHeaderMenu2Resource(Integer bannerHeaderMenuResource) {
		this.bannerHeaderMenu2Resource = bannerHeaderMenuResource;
	}

	public Class<?> getBannerHeaderClass() {
		return bannerHeaderClass;
	}

	public void setBannerHeaderClass(Class<?> bannerHeaderClass) {
		this.bannerHeaderClass = bannerHeaderClass;
	}

	public View.OnClickListener getBannerHeaderMenuOnClickListener() {
        return bannerHeaderMenuOnClickListener;
    }

    public void setBannerHeaderMenuOnClickListener(View.OnClickListener bannerHeaderMenuOnClickListener) {
        this.bannerHeaderMenuOnClickListener = bannerHeaderMenuOnClickListener;
    }

	public Integer getBannerFooterMenuResource() {
		return bannerFooterMenuResource;
	}

	public void setBannerFooterMenuResource(Integer bannerFooterMenuResource) {
		this.bannerFooterMenuResource = bannerFooterMenuResource;
	}

	public Integer getBannerFooterMenu2Resource() {
		return bannerFooterMenu2Resource;
	}

	/**
	 * Writes only the second footer resource; the first footer resource is left unchanged.
	 */
	public void setBannerFooterMenu2Resource(Integer bannerFooterMenuResource) {
		this.bannerFooterMenu2Resource = bannerFooterMenuResource;
	}

	public View.OnClickListener getBannerFooterMenuOnClickListener() {
        return bannerFooterMenuOnClickListener;
    }

    public void setBannerFooterMenuOnClickListener(View.OnClickListener bannerFooterMenuOnClickListener) {
        this.bannerFooterMenuOnClickListener = bannerFooterMenuOnClickListener;
    }

    /**
     * Uses get rather than is for this boolean getter, so callers must use this name.
     */
    public boolean getExternalShare() {
		return externalShare;
	}

	public void setExternalShare(boolean externalShare) {
		this.externalShare = externalShare;
	}
}

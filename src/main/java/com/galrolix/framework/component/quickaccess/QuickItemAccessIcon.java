/*
 * An abstract quick-access item that adds an icon character. On bind it shows the icon view with
 * getIcon's character when isVisible is true, and sets it to GONE otherwise.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.model.vo.Profile;

public abstract class QuickItemAccessIcon extends QuickItemAccess {

    public QuickItemAccessIcon(Context context) {
	this(context, false);
    }

    public QuickItemAccessIcon(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessIcon(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }
    
    @Override
    public void bind(Profile profile, QuickAccessBar quickAccessBar){
	super.bind(profile, quickAccessBar);
	// This check runs after super.bind, because subclasses' isVisible reads the profile field;
	// getIcon is never called for a hidden item.
	if (isVisible()) {
	    getIpv_icon().setVisibility(View.VISIBLE);
	    getIpv_icon().setChar(getIcon());
	} else {
	    getIpv_icon().setVisibility(View.GONE);
	}
    }

    /**
     * get the Character of the icon
     * 
     * @return the Character of the icon
     */
    protected abstract String getIcon();
}

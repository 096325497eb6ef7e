/*
 * A quick-access icon item shown when the profile has a location. A tap sends the
 * ClickMapWithProfileType page-click analytics event, then opens a map fragment at the profile's
 * latitude and longitude, labelled with its display name, profile name and type.
 */
package com.galrolix.framework.component.quickaccess;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.utils.Resources;

public class QuickItemAccessLocation extends QuickItemAccessIcon {

    public QuickItemAccessLocation(Context context) {
	this(context, false);
    }

    public QuickItemAccessLocation(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessLocation(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    @Override
    protected String getIcon() {
	return PictoCollection.LOCATION;
    }

    @Override
    protected void onClickAction() {
	
	// The event is sent directly here with the context cast to Activity, so this view must be
	// hosted by an Activity; getGAIEvent returns the same event.
	GoogleAnalyticsModel.getInstance().sendAnalyticsEvent((Activity) getContext(), profile,  GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickMapWithProfileType, GoogleAnalyticsModel.SocialAction.None);
	// The map is opened as a new activity through BaseActivity.showActivity, not with showFragment
	// on the current activity as the score items do.
	BaseActivity.showActivity((Activity) getContext(), GoogleMapFragment.createFragment(profile.getLocation().getLatitude(), profile.getLocation().getLongitude(), profile.getDisplayName(), profile.getProfileName(), profile.getType()));
    }

    @Override
    protected boolean isVisible() {
	// Only a non-null location is required, and its coordinates are not checked.
	return profile != null && profile.getLocation() != null;
    }

    @Override
    protected String getTitle() {
	return Resources.StringResources.QUICK_ITEM_ACCESS_FIND_TEXT;
    }
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return GoogleAnalyticsModel.Event.ClickMapWithProfileType;
    }
}

/*
 * A quick-access icon item that starts a phone dial with the profile's phone number and reports
 * the ClickCallWithProfileType analytics event; it is shown only when the profile has a non-empty
 * phone.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;

public class QuickItemAccessCall extends QuickItemAccessIcon {

    public QuickItemAccessCall(Context context) {
	// The one- and two-argument constructors chain down to the three-argument one, defaulting to
	// non-rounded and to null attributes.
	this(context, false);
    }

    public QuickItemAccessCall(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessCall(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    @Override
    protected String getTitle() {
	return Resources.StringResources.CALL;
    }

    @Override
    protected void onClickAction() {
	Util.makePhoneDial(profile.getPhone());
    }

    @Override
    protected boolean isVisible() {
	// A null profile or an empty phone string makes the item invisible and hides its icon.
	return profile != null && !StringTools.stringIsEmpty(profile.getPhone());
    }

    @Override
    protected String getIcon() {
	return PictoCollection.PHONE;
    }

    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return GoogleAnalyticsModel.Event.ClickCallWithProfileType;
    }
}

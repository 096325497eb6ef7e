/*
 * A quick-access icon item that starts an email to the profile's address and reports the
 * ClickEmailWithProfileType analytics event; it appears only when the profile has a non-empty
 * email.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;

public class QuickItemAccessMail extends QuickItemAccessIcon {

    public QuickItemAccessMail(Context context) {
	this(context, false);
    }

    public QuickItemAccessMail(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessMail(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    @Override
    protected String getIcon() {
	return PictoCollection.AROBAS;
    }

    @Override
    protected void onClickAction() {
	// Only the recipient address comes from the profile; the other three arguments are fixed as an
	// empty string and two nulls.
	Util.sendEmailTo("", profile.getEmail(), null, null);
    }

    @Override
    protected boolean isVisible() {
	// A null profile or an empty email string hides the item and its icon.
	return profile != null && !StringTools.stringIsEmpty(profile.getEmail());
    }

    @Override
    protected String getTitle() {
	return Resources.StringResources.CONTACT;
    }
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return GoogleAnalyticsModel.Event.ClickEmailWithProfileType;
    }
}

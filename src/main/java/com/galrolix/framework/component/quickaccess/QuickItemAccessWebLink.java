/*
 * A quick-access item with a planet icon and the web-link title that opens the profile's website
 * inside the app when clicked. It is visible only when a profile is bound and its website is
 * non-empty, and it supplies no analytics event.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;

public class QuickItemAccessWebLink extends QuickItemAccessIcon {

	public QuickItemAccessWebLink(Context context) {
		super(context);
	}
	
	public QuickItemAccessWebLink(Context context, boolean isRounded) {
		super(context, isRounded);
	}

	public QuickItemAccessWebLink(Context context, AttributeSet attrs, boolean isRounded) {
		super(context, attrs, isRounded);
	}

	@Override
	protected GoogleAnalyticsModel.Event getGAIEvent() {
		return null;
	}

	@Override
	protected String getTitle() {
		return Resources.StringResources.WEB_LINK;
	}

	@Override
	protected void onClickAction() {
		// Unlike isVisible, this dereferences profile without a null check.
		BaseActivity.openLinkInApplication(Util.getCurrentBaseActivity(), profile.getWebsite(), true);
	}

	@Override
	protected boolean isVisible() {
		// Either a null profile or an empty website string hides the item.
		return (profile != null && !StringTools.stringIsEmpty(profile.getWebsite())) ? true : false;
	}

	@Override
	protected String getIcon() {
		return PictoCollection.PLANET;
	}
}

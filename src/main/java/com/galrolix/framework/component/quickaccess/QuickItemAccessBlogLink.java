/*
 * A quick-access icon item that opens the profile's blog address inside the application when
 * tapped, and is shown only when that address is non-empty.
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

public class QuickItemAccessBlogLink extends QuickItemAccessIcon {

    public QuickItemAccessBlogLink(Context context) {
	super(context);
    }

    public QuickItemAccessBlogLink(Context context, boolean isRounded) {
	super(context, isRounded);
    }

    public QuickItemAccessBlogLink(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }

    @Override
    protected String getTitle() {
	return Resources.StringResources.BLOG_LINK;
    }

    @Override
    protected void onClickAction() {
	// The link is opened from the current base activity that Util returns, not from this view's
	// own context, so the item does not need an Activity context for this action.
	BaseActivity.openLinkInApplication(  Util.getCurrentBaseActivity(), profile.getBlog(), true);
    }

    @Override
    protected boolean isVisible() {
	// A null profile or an empty blog string makes the item invisible, and the icon item's bind
	// then hides the icon as well.
	return profile != null && !StringTools.stringIsEmpty(profile.getBlog());
    }

    @Override
    protected String getIcon() {
	return PictoCollection.PLANET;
    }

    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        // Returning null means this item reports no analytics event.
        return null;
    }
}

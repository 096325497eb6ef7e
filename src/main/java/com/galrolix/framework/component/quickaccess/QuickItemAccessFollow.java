/*
 * A quick-access icon item that toggles whether the current user follows the bound profile. Its
 * selected look mirrors the profile's subscription status: bind sets it from
 * SubscriptionStatus.YES, and a tap runs a SetFriendshipTask asking for the opposite status. The
 * task listener flips the look on start. On cancel or error it restores the look from the profile,
 * which is still unchanged. On success it updates the profile and hands it back to the
 * QuickAccessBar. Extra selected entries in the background and content colour lists make the
 * followed look visibly different.
 */
package com.galrolix.framework.component.quickaccess;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

public class QuickItemAccessFollow extends QuickItemAccessIcon {

    public QuickItemAccessFollow(Context context) {
	this(context, false);
    }

    public QuickItemAccessFollow(Context context, boolean isRounded) {
	this(context, null, isRounded);
    }

    public QuickItemAccessFollow(Context context, AttributeSet attrs, boolean isRounded) {
	super(context, attrs, isRounded);
    }
    
    @Override
    public void bind(Profile profile, QuickAccessBar quickAccessBar){
	super.bind(profile, quickAccessBar);
	// The selected state is true exactly when the subscription status is YES, and false for NO or
	// any other value.
	setFollowState(this.profile.getSubscriptionStatus() == SubscriptionStatus.YES);
    }

    @Override
    protected String getIcon() {
	return PictoCollection.FOLLOW;
    }
    
    @Override
    protected void onClickAction() {
	
	Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {

	    @Override
	    public void onStart() {
		// The main layout stays disabled while the task runs, so a second tap cannot start another
		// request; every other callback turns it back on.
		getLl_main().setEnabled(false);
		// This is an optimistic display: it shows the state being requested, while the profile
		// itself keeps the old status until onSuccess.
		setFollowState(profile.getSubscriptionStatus() != SubscriptionStatus.YES);
	    }

	    @Override
	    public void onCancel() {
		// The profile was never changed, so deriving the look from it again brings back what was
		// shown before the tap.
		setFollowState(profile.getSubscriptionStatus() == SubscriptionStatus.YES);
		getLl_main().setEnabled(true);
	    }

	    @Override
	    public void onSuccess(Void result) {
		// The profile still holds the status from before the request, so this branch matches the
		// request that was sent: any status other than YES means a follow was requested and has
		// now succeeded.
		if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
		    profile.setSubscribed(true);
		    profile.setSubscriptionStatus(SubscriptionStatus.YES);
		    // The toast appears only after a successful follow, not after an unfollow.
		    makeToast();
		} else {
		    profile.setSubscribed(false);
		    profile.setSubscriptionStatus(SubscriptionStatus.NO);
		}
		// The bar receives the updated profile so it can refresh its items with the new status.
		quickAccessBar.bind(profile);
		getLl_main().setEnabled(true);
	    }

	    @Override
	    public void onError(Exception e) {
		setFollowState(profile.getSubscriptionStatus() == SubscriptionStatus.YES);
		getLl_main().setEnabled(true);
	    }
	};
	
	// The request depends on the current status: any value other than YES sends a follow, and YES
	// sends an unfollow. The getContext cast requires this view to be created with a BaseActivity
	// context.
	if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
	    // Lancement de la demande d'abonnement
	    new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true, (BaseActivity) getContext()).executeAsync(listenerFollow);
	} else {
	    // Lancement de la demande de désabonnement
	    new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.NO, false, (BaseActivity) getContext()).executeAsync(listenerFollow);
	}
    }

    @Override
    protected boolean isVisible() {
	return profile != null;
    }

    @Override
    protected String getTitle() {
	return (profile.getSubscriptionStatus() == SubscriptionStatus.YES) ? Resources.StringResources.UNFOLLOW : Resources.StringResources.FOLLOW;
    }
    
    @Override
    protected StateListDrawable generateBackgroundStates() {
        // This keeps the superclass states and adds a selected entry, so the followed state gets
        // the highlighted background colour.
        StateListDrawable stateListDrawable = super.generateBackgroundStates();
        // Rounded items get an oval filled with the highlight colour; non-rounded items get a flat
        // fill in the same colour.
        if (isRounded()) {
	    ShapeDrawable selectedDrawable = new ShapeDrawable(new OvalShape());
	    selectedDrawable.getPaint().setColor(backgroundHighlightedColor);
	    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
	} else {
	    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(backgroundHighlightedColor));
	}
        return stateListDrawable;
    }

    @Override
    protected ColorStateList generateContentColorStateList() {
	// Pressed and selected both map to the highlighted content colour, and the last entry matches
	// anything not selected. Entries are tried in order, so a pressed item shows highlighted
	// whether or not it is selected.
	return new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_selected },
		new int[] { -android.R.attr.state_selected } }, new int[] { contentHighlightedColor, contentHighlightedColor, contentColor });
    }
    
    /**
     * The container, icon, score and title are selected together, so the background and colour
     * state lists switch as one. Rounded items select the second main layout, and the others
     * select the main layout.
     */
    protected void setFollowState(boolean follow) {
	
	if (isRounded()) {
	    getLl_second_main().setSelected(follow);
	} else {
	    getLl_main().setSelected(follow);
	}
	getIpv_icon().setSelected(follow);
	getTv_score().setSelected(follow);
	getTv_title().setSelected(follow);
    }
    
    protected void makeToast(){
	((Activity)getContext()).runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		Toast.makeText(getContext(), getToastText(), Toast.LENGTH_LONG).show();
	    }
	});
    }
    
    protected String getToastText(){
	// The display name is inserted into the format string taken from Resources.
	return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
    }
    
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return null;
    }
}

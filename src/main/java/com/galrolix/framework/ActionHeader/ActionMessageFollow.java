/*
 * Shows two actions for a profile: the first opens a TalkFragment chat and the second toggles
 * following. The layout's humor and settings views are kept in generic one and two fields.
 * Subclasses can override the layout, the texts, the symbols and both click actions. Follow state
 * is shown through the views' selected state, which initColors turns into colors. The follow
 * listener updates the view at task start, restores the stored status on error or cancel, and
 * flips the profile's status on success.
 */
package com.galrolix.framework.ActionHeader;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

public class ActionMessageFollow extends RelativeLayout implements IPlaceActionHeader {
    /**
     * Host fragment set by bind; the click handlers get the base activity from it.
     */
    protected BaseFragment<?> fragment;
    /**
     * Profile from bindProperties, reassigned in the follow listener's onSuccess.
     */
    protected Profile profile;

    /**
     * Generic slots: one maps to the ll_humor views and two maps to the ll_settings views.
     */
    protected LinearLayout ll_one;
    protected LinearLayout ll_two;

    protected TextView tv_one;
    protected TextView tv_two;

    protected ImagePictoView ipv_one;
    protected ImagePictoView ipv_two;

    /**
     * Called from the constructor, before a subclass's own fields are initialised, so an override
     * must not read them.
     */
    protected int getLayoutId () { return R.layout.action_message_follow; }

    public ActionMessageFollow (Context context) { this(context,null);  }

    public ActionMessageFollow(Context context,AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(getLayoutId(),this,true);
        ll_one = (LinearLayout)findViewById(R.id.ll_humor);
        ll_two = (LinearLayout)findViewById(R.id.ll_settings);

        tv_one = (TextView)findViewById(R.id.btv_humor);
        tv_two = (TextView)findViewById(R.id.btv_settings);

        ipv_one = (ImagePictoView)findViewById(R.id.ipv_humor);
        ipv_two = (ImagePictoView)findViewById(R.id.ipv_settings);
        // Must follow the findViewById calls, because it sets backgrounds and colors on those
        // views.
        initColors();
    }
    /**
     * The first area is highlighted only while pressed; the second also stays highlighted while
     * selected, which is how setFollowState shows following. A StateListDrawable uses the first
     * matching state in the order added, so a pressed view always gets the highlight.
     */
    protected void initColors() {
        int  backgroundColor = Color.WHITE;
        int  backgroundHighlightedColor = Resources.ColorResources.MAIN_COLOR;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(backgroundHighlightedColor));
        states.addState(new int[]{-android.R.attr.state_selected},
                new ColorDrawable(backgroundColor));
        StateListDrawable states_two = new StateListDrawable();
        states_two.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(backgroundHighlightedColor));
        states_two.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(backgroundHighlightedColor));
        states_two.addState(new int[]{-android.R.attr.state_selected},
                new ColorDrawable(backgroundColor));

        ll_one.setBackground(states);
        ll_two.setBackground(states_two);
        int  contentColor = Resources.ColorResources.MAIN_COLOR;
        int  contentHighlightedColor = Color.WHITE;
        // Rows are matched in order: pressed gives white, then selected gives white, otherwise the
        // main color. For example, a selected follow label that is not pressed is drawn white on
        // the main-color background.
        ColorStateList csl_content = new ColorStateList(new int[][]{
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_selected},
                new int[] { -android.R.attr.state_selected},
        },
                new int[]{
                        contentHighlightedColor,
                        contentHighlightedColor,
                        contentColor
                }
        );
        ipv_one.setPictoTextColor(csl_content);
        ipv_two.setPictoTextColor(csl_content);
        tv_one.setTextColor(csl_content);
        tv_two.setTextColor(csl_content);

    }

    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindProperties(Profile profile) {

        this.profile = profile;

        ll_one.setOnClickListener(getActionOne(this.profile));
        ll_two.setOnClickListener(getActionTwo(this.profile));

        tv_one.setText(getTextOne());
        tv_two.setText(getTextTwo());

        ipv_one.setChar(getPictoOne());
        ipv_two.setChar(getPictoTwo());

        setFollowState(this.profile.getSubscriptionStatus() == SubscriptionStatus.YES);
    }

    /**
     * Opens a TalkFragment with the profile id under the key "profileID".
     */
    protected View.OnClickListener getActionOne(final Profile profile) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalkFragment fragment = new TalkFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("profileID", profile.getProfileId());
                fragment.setParameter(bundle);
                BaseActivity.showActivity(ActionMessageFollow.this.fragment.getBaseActivity(), fragment);
            }
        };
    }

    /**
     * One listener serves both follow and unfollow. It works out the direction from the captured
     * profile's status, which stays unchanged until onSuccess flips it.
     */
    protected View.OnClickListener getActionTwo(final Profile profile) {
        final Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                // Disabling the area blocks another tap while a task runs. For example, status NO
                // means setFollowState(true) shows following before the result arrives.
                ll_two.setEnabled(false);
                setFollowState(profile.getSubscriptionStatus() != SubscriptionStatus.YES);
            }

            @Override
            public void onCancel() {
                // Restores the display from the stored profile's status, since a cancel never
                // reaches onSuccess.
                setFollowState(ActionMessageFollow.this.profile.getSubscriptionStatus() == SubscriptionStatus.YES);
                ll_two.setEnabled(true);
            }

            @Override
            public void onSuccess(Void data) {
                // The status still holds its old value here: NO becomes YES with a toast, and YES
                // becomes NO with no toast.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                    makeToast();
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }
                // Writes the captured, now-updated profile back to the field, so later reverts
                // read the new status.
                ActionMessageFollow.this.profile = profile;
                ll_two.setEnabled(true);
            }

            @Override
            public void onError(Exception error) {
                setFollowState(ActionMessageFollow.this.profile.getSubscriptionStatus() == SubscriptionStatus.YES);
                ll_two.setEnabled(true);
            }
        };
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following sends YES with true as the third argument; unfollowing sends NO with
                // false.
                if(profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    new SetFriendshipTask(profile.getProfileId(),FriendshipRO.SubscriptionStatusRO.YES,true,fragment.getBaseActivity()).executeAsync(listenerFollow);
                } else {
                    new SetFriendshipTask(profile.getProfileId(),FriendshipRO.SubscriptionStatusRO.NO,false,fragment.getBaseActivity()).executeAsync(listenerFollow);
                }
                // Redraws the follow state from the status as it stands when the click is handled;
                // the task's callbacks then update it.
                setFollowState(profile.getSubscriptionStatus() == SubscriptionStatus.YES);
            }
        };
    }

    protected String getTextOne() {
        return Resources.StringResources.MESSAGE;
    }

    protected String getTextTwo() {
        return Resources.StringResources.FOLLOW;
    }

    protected String getPictoOne() {
        return PictoCollection.ENVELOPE;
    }

    protected String getPictoTwo() {
        return PictoCollection.FOLLOW;
    }

    /**
     * The selected state drives the colors set in initColors, and the label comes from
     * FRIEND_BtAdd for the same flag.
     */
    protected void setFollowState(boolean follow) {
        ll_two.setSelected(follow);
        tv_two.setSelected(follow);
        ipv_two.setSelected(follow);

        tv_two.setText(Resources.StringResources.FRIEND_BtAdd(follow));
    }

    /**
     * getContext() must be an Activity, or the cast throws; the toast is posted to the UI thread
     * through it.
     */
    protected void makeToast () {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), getToastText(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills the follow-toast template with the stored profile's display name.
     */
    protected String getToastText() {
        return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
    }
}

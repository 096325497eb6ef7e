/*
 * Shows a header whose discussion button opens a post composer for a bound profile, and it
 * subscribes the user to a group first when needed. bind must be called before any click, because
 * every handler gets its activity through the stored fragment. bindProperties stores the profile
 * and wires the button by profile type. For a group that is not subscribed, forceSubscribe runs
 * SetFriendshipTask and, on success, calls postForceSubscribe. Subclasses override
 * postForceSubscribe and read selectedButton to resume whichever action was tapped.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedEventFragment;
import com.galrolix.framework.fragment.FeedGroupFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class ActionDiscussion extends RelativeLayout implements IActionHeader,IProfileHeader {
    /**
     * Value put into selectedButton when the discussion action is chosen; subclasses match on it
     * in postForceSubscribe.
     */
    protected static final int ButtonDiscussionId = 1;

    /**
     * Host fragment set by bind; its base activity launches screens and runs tasks, so a click
     * before bind would fail.
     */
    protected BaseFragment<?> fragment;
    /**
     * When non-empty, this hint is passed to the composer; when empty, launchDiscussion passes
     * nulls instead.
     */
    protected String discussionHintText = "";
    /**
     * The last action tapped, with 0 until any tap; postForceSubscribe reads it once a
     * subscription succeeds.
     */
    protected int selectedButton = 0;
    /**
     * Kept from bindProperties so postForceSubscribe can resume without a profile argument.
     */
    protected ProfileSummary bindProfile;

    public ActionDiscussion(Context context) {
        this(context,null);
    }

    public ActionDiscussion(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated children sit directly under this layout, so
        // findViewById on this view finds them.
        inflater.inflate(R.layout.action_discussion, this, true);
    }

    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows a confirmation with the group-must-subscribe message; the given listener subscribes
     * with status YES and opens the discussion only if the task succeeds.
     */
    public void mustSubscribe(final ProfileSummary profile) {
        Util.createConfirmDialog(fragment.getBaseActivity(),
                "",
                Resources.StringResources.GROUP_MUST_SUBSCRIBE,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // launchDiscussion runs only from onSuccess; on cancel or error nothing
                        // further happens.
                        new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES,true, fragment.getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess(Void data) {
                                launchDiscussion(profile);
                            }

                            @Override
                            public void onError(Exception error) {

                            }
                        });
                    }
                },
                Resources.StringResources.CANCEL,
                Resources.StringResources.SUBSCRIBE)
                .show();
    }

    /**
     * Subscribes without asking and, on success, hands off to postForceSubscribe, so the
     * overriding class decides what to resume.
     */
    public void forceSubscribe(final ProfileSummary profile) {
        new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES,true, fragment.getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void data) {
                postForceSubscribe();
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * A group goes through the subscription check, and a skill profile opens the discussion
     * composer directly. Any other type, including a null type, opens a plain SendPostFragment
     * with request code 90.
     */
    public void bindProperties(final Profile profile, Drawable emptyImage, Boolean imageFit, ImageModel imageModel) {
        bindProfile = profile;
        Button btnDiscussion = (Button)findViewById(R.id.btnDiscussion);
        // The null check comes first, so a profile with no type falls through to the last branch
        // instead of throwing.
        if (profile.getType() != null && profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP)) {
            btnDiscussion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before a possible subscription, so a subclass's postForceSubscribe
                    // knows to reopen the discussion.
                    selectedButton = ButtonDiscussionId;
                    // Status is read when the click happens; anything other than YES triggers
                    // forceSubscribe first.
                    if (profile.getSubscriptionStatus()==SubscriptionStatus.YES) {
                        launchDiscussion(profile);
                    } else {
                        forceSubscribe(profile);
                    }
                }
            });
        } else if (profile.getType() != null && profile.getType().equals(GalrolixApp.PROFILE_TYPE_SKILL)) {
            btnDiscussion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchDiscussion(profile);
                }
            });
        } else {
            btnDiscussion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local fragment shadows the field, so the host is reached through
                    // ActionDiscussion.this.fragment. Only the profile id is passed, with no post
                    // type or hint.
                    SendPostFragment fragment = SendPostFragment.createFragment(profile.getProfileId());
                    if ((ActionDiscussion.this.fragment instanceof FeedEventFragment) && profile.getType() != null && profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)) {
                        Bundle fpar = fragment.getParameter();
                        fragment.setParameter(fpar);
                    }
                    BaseActivity.showActivityForResult(ActionDiscussion.this.fragment.getBaseActivity(), fragment, 90);
                }
            });
        }
    }

    /**
     * Does nothing unless the logged-in profile id is non-null. With a hint it passes an empty
     * string plus the hint; without one it passes nulls. Either way the post type is discussion
     * and the composer opens for result with code 90.
     */
    protected void launchDiscussion (ProfileSummary profile) {
        if (LoginModel.getInstance().getProfileId() != null) {
            SendPostFragment fragment;
            if (discussionHintText.length()>0) {
                fragment = SendPostFragment.createFragment(profile.getProfileId(), "", discussionHintText, GalrolixApp.POST_TYPE_DISCUSSION);
            } else {
                fragment = SendPostFragment.createFragment(profile.getProfileId(), null, null, GalrolixApp.POST_TYPE_DISCUSSION);
            }

            if ((this.fragment instanceof FeedGroupFragment) && profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP)) {
                Bundle fpar = fragment.getParameter();
                fragment.setParameter(fpar);
            }

            // this.fragment is the host field, not the local composer that shadows it.
            BaseActivity.showActivityForResult(this.fragment.getBaseActivity(), fragment, 90);
        }
    }

    /**
     * Base behaviour ignores selectedButton and always reopens the discussion for bindProfile.
     */
    public void postForceSubscribe() {
        launchDiscussion(bindProfile);
    }
}

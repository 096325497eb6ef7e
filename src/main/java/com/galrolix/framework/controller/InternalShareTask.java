/*
 * Starts one of two in-app share flows for the logged-in profile. FRIENDS_SHARE shows a
 * subscriber-list fragment in the current activity and passes the share URL. INTERNAL_SHARE opens
 * a post-sending fragment for a feed item in a new activity for result. Guests may not run it.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Util;

public class InternalShareTask extends BaseTask<Void> {

    public enum Type {
        FRIENDS_SHARE,
        INTERNAL_SHARE
    }

    private Type type;
    private Long feedId;
    private String shareUrl;

    /**
     * Sets only feedId, which the INTERNAL_SHARE branch reads.
     */
    public InternalShareTask(BaseActivity context, Type type, Long feedId) {
        super(context);

        this.type = type;
        this.feedId = feedId;

        this.setWorkOnGuest(false);
    }

    /**
     * Sets only shareUrl, which the FRIENDS_SHARE branch passes on to the fragment.
     */
    public InternalShareTask(BaseActivity context, Type type, String shareUrl) {
        super(context);
        this.type = type;
        this.shareUrl = shareUrl;

        this.setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {

        if (type == Type.FRIENDS_SHARE) {
            // Both branches use the activity current at execution time, not the one given to the
            // constructor.
            ProfileListSubscribeFragment fragment = ProfileListSubscribeFragment.createFragment(null, Long.valueOf(LoginModel.getInstance().getProfileId()), true, SubscriptionStatus.YES, "subscribers", true, shareUrl);
            Util.getCurrentBaseActivity().showFragment(fragment, false, true);
        } else if (type == Type.INTERNAL_SHARE) {
            SendPostFragment sendPostFragment = SendPostFragment.createFragment(Long.valueOf(LoginModel.getInstance().getProfileId()), feedId);
            // Any other type value, including null, matches neither branch and nothing is shown.
            BaseActivity.showActivityForResult(Util.getCurrentActivity(), sendPostFragment, 90);
        }

        return null;
    }
}

/*
 * Sets the logged-in user's subscription to one friend profile on the server, then refreshes that
 * friend's profile and resets the own profile's last-updated marker. All three constructors feed
 * the shared init. One takes the service enum directly, one maps the local SubscriptionStatus
 * enum, and one records a YES with a comment and a score.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

public class SetFriendshipTask extends BaseTask<Void> {

    public SetFriendshipTask(long friendProfileId, FriendshipRO.SubscriptionStatusRO subscriptionStatus,
                             boolean notification, BaseActivity baseActivity) {
        super(baseActivity);
        init(friendProfileId, subscriptionStatus, notification, baseActivity);
    }


    /**
     * Shared by every constructor; because it is public, calling it again on an existing task
     * replaces the target, status and notification flag before execution.
     */
    public void init(long friendProfileId, FriendshipRO.SubscriptionStatusRO subscriptionStatus,
                     boolean notification, BaseActivity baseActivity) {
        setProgressMessage(Resources.StringResources.SAVING_PROGRESS);
        setProgressVisible(false);
        setLoadingVisible(true);
        this.friendProfileId = friendProfileId;
        this.subscriptionStatus = subscriptionStatus;
        this.notification = notification;
        setProgressVisible(false);
        setLoadingVisible(true);
        setWorkOnGuest(false);
    }

    public SetFriendshipTask(long friendProfileId, SubscriptionStatus subscriptionStatus,
                             boolean notification, BaseActivity baseActivity) {
        super(baseActivity);
        // UNDEFINED is the fallback, and each of the four local values maps to the service value
        // of the same name. A null status makes the switch throw NullPointerException.
        FriendshipRO.SubscriptionStatusRO subscriptionRo = FriendshipRO.SubscriptionStatusRO.UNDEFINED;
        switch (subscriptionStatus) {
            case MAYBE:
                subscriptionRo = FriendshipRO.SubscriptionStatusRO.MAYBE;
                break;
            case NO:
                subscriptionRo = FriendshipRO.SubscriptionStatusRO.NO;
                break;
            case UNDEFINED:
                subscriptionRo = FriendshipRO.SubscriptionStatusRO.UNDEFINED;
                break;
            case YES:
                subscriptionRo = FriendshipRO.SubscriptionStatusRO.YES;
                break;
        }
        init(friendProfileId, subscriptionRo, notification, baseActivity);
    }

    /**
     * Records a YES with no notification, plus a comment and a score. These two are assigned after
     * the delegated constructor runs, and they stay null when the other constructors are used.
     */
    public SetFriendshipTask(long friendProfileId, String comment, Long score, BaseActivity baseActivity) {
        this(friendProfileId, SubscriptionStatus.YES, false, baseActivity);
        this.comment = comment;
        this.score = score;
    }

    @Override
    public Void executeTask() throws Exception {
        String sessionId = LoginModel.getInstance().getSessionId();
        FriendshipRO friendshipRO = new FriendshipRO();
        friendshipRO.setSubscriptionStatus(subscriptionStatus);
        friendshipRO.setNotification(notification);
        friendshipRO.setComment(comment);
        friendshipRO.setScore(score);
        // Comment and score are sent as null unless the comment-and-score constructor was used.
        GalrolixService.setFriendship(friendshipRO, friendProfileId, sessionId);

        // refresh profile
        GetProfileFromIdTask p = new GetProfileFromIdTask(friendProfileId, true, getContext());
        p.execute();

        // The own profile id is held as a string and parsed with Long.valueOf; its last-updated
        // marker is reset because its friendships just changed.
        ProfileModel.getInstance().initProfileLastUpdated(Long.valueOf(LoginModel.getInstance().getProfileId()));
        return null;
    }

    private long friendProfileId;

    private FriendshipRO.SubscriptionStatusRO subscriptionStatus;
    private String comment;
    private boolean notification;
    private Long score;

}

/*
 * Shows the feed of the signed-in user's zone. loadProfile swaps profileId for the logged-in,
 * non-guest user's zone id before the parent loads it; no info headers are bound and no margin is
 * applied. After each bind, checkEmptyList shows the error, shows the empty text, or hides the
 * page message.
 */
package com.galrolix.framework.component;

import android.util.Log;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Action;

public class FeedMyZoneListView extends FeedProfileListView {

    public FeedMyZoneListView(
            SlidePagerFragment fragment,
            String keyStart,
            Boolean loadComment,
            Boolean isGroup,
            Boolean getFeedRelatedToProfile,
            Boolean hasSubscribers,
            String[] feedRelatedGenres,
            String[] excludedPostKeys,
            String groupKey,
            FeedItemAdapter.FeedDatetimeType timeType,
            Boolean margined,
            Action.ActionType scoringType,
            FeedFragmentBase.Type type)
    {
        super(fragment, keyStart, loadComment, isGroup, getFeedRelatedToProfile, hasSubscribers, feedRelatedGenres, excludedPostKeys, groupKey, timeType, margined, scoringType, type);
    }

    public FeedMyZoneListView(SlidePagerFragment fragment, Long profileId) {
        super(fragment, profileId);
    }

    @Override
    protected void loadProfile() throws Exception {
        if(LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
            // Assigned before super.loadProfile so the parent loads the zone's profile and not the
            // constructor's id.
            profileId = LoginModel.getInstance().getZoneId();
        }
        super.loadProfile();
    }

    @Override
    public void bind() {
        super.bind();
        // Checked after super.bind so it sees the feed items and adapter as they stand after
        // binding.
        checkEmptyList();
    }

    /**
     * Left empty so the zone feed shows no profile headers.
     */
    @Override
    public void bindInfoHeaders() {}

    @Override
    protected void checkEmptyList() {
        Log.d("FeedListView", "CheckEmptyList" + feedInfo.feedItems + " - " + adapter);

        // A message appears only when empty text exists; a missing adapter counts as empty even
        // when items are loaded. An error takes priority over the empty text.
        if(getEmptyText() != null && (feedInfo.feedItems == null || feedInfo.feedItems.isEmpty() || adapter == null)) {
            if(error != null) {
                fragment.displayPageMessage(this, error);
            } else {
                fragment.displayPageMessage(this, getEmptyText());
            }
        } else {
            // The message is hidden whenever there are items and an adapter, or when no empty text
            // is set.
            fragment.hidePageMessage(this);
        }
    }

    @Override
    public int getLayoutId() { return R.layout.feeds_zone_profile; }

    @Override
    protected void applyMargin() {
        // no margin for the zone feed
    }
}

/*
 * Shows the feed of the signed-in user's own profile. Just before the parent builds its feed task,
 * profileId is replaced with the logged-in user's id, but only for a logged-in user who is not a
 * guest; otherwise the id from the constructor is kept.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedItem;

import java.util.List;

public class FeedMyProfileListView extends FeedProfileListView {


    public FeedMyProfileListView(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean loadGroup, Boolean showGenre, Boolean subscribe, String[] genre, String[] _excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType actionType, FeedFragmentBase.Type type) {
        super(fragment, keyStart, loadComment, loadGroup, showGenre, subscribe, genre, _excludedPostKeys, groupKey, timeType, margined, actionType, type);
    }

    public FeedMyProfileListView(SlidePagerFragment fragment, Long profileId) {
        super(fragment, profileId);
    }

    @Override
    public BaseTask<List<FeedItem>> getFeedItemsTask() {

        if(LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
            // Set before calling super so the parent task uses this id; the stored id must be
            // numeric, since Long.parseLong turns "42" into 42 and throws NumberFormatException on
            // anything else.
            profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
        }
        return super.getFeedItemsTask();
    }
}

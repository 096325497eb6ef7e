/*
 * Feed list that shows its posts in article mode. The constructors only pass their arguments to
 * the FeedListView constructor with the same parameter list. The one override, on the long
 * initSource overload, lets the base class set up the feed source and then forces the display mode
 * to ARTICLE.
 */
package com.galrolix.myrse.component;

import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.Action;

public class FeedListViewArticle extends FeedListView {
    /**
     * Widest form: media, allZones, excludedPublic, external and video are all given explicitly,
     * and every argument is forwarded in the same order.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean media, Boolean allZones, Boolean subscribers,String[] postKeys,String[] excludedPostKeys, Boolean excludedPublic,String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external, boolean video) {
        super(fragment, keyStart, loadComment, isGroup, post, media, allZones, subscribers,postKeys,excludedPostKeys,excludedPublic,groupKey,timeType, margined, scoringType, type, external, video);
    }

    /**
     * Same as the widest form but without video, leaving that value to FeedListView.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean media, Boolean allZones, Boolean subscribers,String[] postKeys,String[] excludedPostKeys, Boolean excludedPublic,String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external) {
        super(fragment, keyStart, loadComment, isGroup, post, media, allZones, subscribers,postKeys,excludedPostKeys,excludedPublic,groupKey,timeType, margined, scoringType, type, external);
    }

    /**
     * Drops media and allZones; excludedPublic is a primitive boolean in this form, so null cannot
     * be passed for it.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, boolean excludedPublic, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type) {
        super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, excludedPublic, groupKey, timeType, margined, scoringType, type);
    }

    /**
     * The previous form with external added.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, boolean excludedPublic, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external) {
        super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, excludedPublic, groupKey, timeType, margined, scoringType, type, external);
    }

    /**
     * Takes no excludedPublic argument at all, so FeedListView decides that value.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external) {
        super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, groupKey, timeType, margined, scoringType, type, external);
    }

    /**
     * The previous form plus withVideo, forwarded as the last argument.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external, boolean withVideo) {
        super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, groupKey, timeType, margined, scoringType, type, external,withVideo);
    }

    /**
     * Shortest form, without excludedPublic, external or video.
     */
    public FeedListViewArticle(SlidePagerFragment fragment, String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type) {
        super(fragment, keyStart, loadComment, isGroup, post, subscribers, postKeys, excludedPostKeys, groupKey, timeType, margined, scoringType, type);
    }


    /**
     * The displayMode argument is passed to super and then overwritten. Whatever mode a caller
     * asks for, the feed ends up as ARTICLE whenever this overload runs. feedInfo is changed only
     * after super.initSource has returned, where this code relies on it being ready.
     */
    @Override
    public void initSource(String keyStart, Boolean loadComment, Boolean isGroup, Boolean post, Boolean media, Boolean allZones, Boolean subscribers, String[] postKeys, String[] excludedPostKeys, Boolean excludedPublic, String groupKey, FeedItemAdapter.FeedDatetimeType timeType, FeedItemAdapter.FeedPostDisplayMode displayMode, Boolean margined, Action.ActionType scoringType, FeedFragmentBase.Type type, Boolean external, boolean video) {
        super.initSource(keyStart, loadComment, isGroup, post, media, allZones, subscribers,postKeys,excludedPostKeys,excludedPublic,groupKey,timeType, displayMode,margined, scoringType, type, external,video);
        feedInfo.setDisplayMode(FeedItemAdapter.FeedPostDisplayMode.ARTICLE);
    }
}

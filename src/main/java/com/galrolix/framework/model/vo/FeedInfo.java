/*
 * Holds the settings and results for one feed: its type, keys, filter flags, paging values,
 * display options and the loaded FeedItem list. Every field is public and most also have a getter
 * and setter, so direct writes and setter calls change the same state. Some Boolean flags start at
 * false, while others stay null until set.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.fragment.FeedFragmentBase;

import java.util.List;

public class FeedInfo {
    /**
     * The getter and setter for this field sit further down the class.
     */
    public Action.ActionType scoringType;

    public FeedItemAdapter.FeedDatetimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(FeedItemAdapter.FeedDatetimeType timeType) {
        this.timeType = timeType;
    }

    public FeedItemAdapter.FeedDatetimeType timeType;

    public Boolean getPost() {
        return post;
    }

    public void setPost(Boolean post) {
        this.post = post;
    }

    public Boolean getMedia() {
        return media;
    }

    public Boolean getLoadComment() {
        return loadComment;
    }

    public void setLoadComment(Boolean loadComment) {
        this.loadComment = loadComment;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * loadComment and isGroup have no initializer, so their getters return null until set.
     * Unboxing that result into a boolean throws NullPointerException.
     */
    public Boolean loadComment;

    public Boolean isGroup;

    /**
     * Starts at false, unlike loadComment and isGroup.
     */
    public Boolean post = false;

    public FeedItemAdapter.FeedPostDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(FeedItemAdapter.FeedPostDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public FeedItemAdapter.FeedPostDisplayMode displayMode;

    public void setMedia(Boolean media) {
        this.media = media;
    }

    public Boolean media = false;

    public Boolean getAllZones() {
        return allZones;
    }

    public void setAllZones(Boolean allZones) {
        this.allZones = allZones;
    }

    public Boolean allZones = false;

    public Boolean getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(Boolean subscribers) {
        this.subscribers = subscribers;
    }

    public Boolean subscribers = false;

    public Boolean getMargined() {
        return margined;
    }

    public void setMargined(Boolean margined) {
        this.margined = margined;
    }

    public String[] getPostKeys() {
        return postKeys;
    }

    /**
     * Varargs: a call with no arguments stores an empty array. A passed array is stored as the
     * same reference, so later changes to it show through here.
     */
    public void setPostKeys(String... postKeys) {
        this.postKeys = postKeys;
    }

    public String[] getExcludedPostKeys() {
        return excludedPostKeys;
    }

    /**
     * Same storage rule as setPostKeys: the array reference is kept as passed.
     */
    public void setExcludedPostKeys(String... excludedPostKeys) {
        this.excludedPostKeys = excludedPostKeys;
    }

    /**
     * Returns the Boolean wrapper, despite the "is" prefix.
     */
    public Boolean isExcludedPublic() {
        return excludedPublic;
    }

    public void setExcludedPublic(Boolean excludedPublic) {
        this.excludedPublic = excludedPublic;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Boolean margined = false;
    public String[] postKeys;
    public String[] excludedPostKeys;
    public Boolean excludedPublic = false;
    /**
     * A primitive field that defaults to false, unlike the Boolean wrapper flags around it.
     */
    public boolean video;
    /**
     * Has no initializer and no accessor; it stays null unless assigned directly.
     */
    public Boolean external;

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String groupKey;

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String key;

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }

    public String nextKey;

    public Boolean getEndFeed() {
        return endFeed;
    }

    public void setEndFeed(Boolean endFeed) {
        this.endFeed = endFeed;
    }

    /**
     * Starts at false. Nothing in this class sets it, other than setEndFeed or a direct write.
     */
    public Boolean endFeed = false;


    public Action.ActionType getScoringType() {
        return scoringType;
    }

    public void setScoringType(Action.ActionType scoringType) {
        this.scoringType = scoringType;
    }

    public FeedFragmentBase.Type getType() {
        return type;
    }

    public void setType(FeedFragmentBase.Type type) {
        this.type = type;
    }

    public FeedFragmentBase.Type type;

    /**
     * Holds the list reference as given and is null until set.
     */
    public List<FeedItem> feedItems;

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<FeedItem> feedItems) {
        this.feedItems = feedItems;
    }

    public String relatedArticlesCategoryProfileTypeKey;

    public String getRelatedArticlesCategoryProfileTypeKey() {
        return relatedArticlesCategoryProfileTypeKey;
    }

    public void setRelatedArticlesCategoryProfileTypeKey(String relatedArticlesCategoryProfileTypeKey) {
        this.relatedArticlesCategoryProfileTypeKey = relatedArticlesCategoryProfileTypeKey;
    }
}

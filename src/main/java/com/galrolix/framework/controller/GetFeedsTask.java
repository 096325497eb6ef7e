/*
 * Fetches feed posts, either global or for one profile, merges them into FeedModel's cache under
 * feedInfo's key, and returns the cached items, which are also stored as the current list. Every
 * constructor chains to the five-argument one, which maps FeedInfo's scoring type and sets the
 * display flags. The profile constructors then set profileId, and a non-null profileId selects the
 * profile endpoint. executeTask merges the excluded post keys, refreshes the cache when update is
 * set or the cache is empty, and appends another page when add is set. Both can happen in one run.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ActionRO;
import com.galrolix.framework.service.ro.FeedDataRO;
import com.galrolix.framework.service.ro.FeedWebRO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GetFeedsTask extends BaseTask<List<FeedItem>> {

	private Long profileId;
	private FeedInfo feedInfo;
	private Date lastDate;
	private Boolean update;
	private Boolean add;
	/**
	 * Only the global endpoint uses this, and the profile constructors leave it null.
	 */
	private Long nbResult;
	/**
	 * Only the Profile constructor sets this, and it is used only to add guest exclusions.
	 */
	private Profile profile;
	private ActionRO.ActionTypeRO scoringType;


	public GetFeedsTask(Profile profile, Boolean update, Boolean add, FeedInfo feedInfo, BaseActivity baseActivity) {
		// profile must be non-null, because its id is read before the field is assigned.
		this(profile.getProfileId(), update, add, feedInfo, baseActivity);
		this.profile = profile;
	}

	public GetFeedsTask(Long profileId, Boolean update, Boolean add, FeedInfo feedInfo, BaseActivity baseActivity) {
		this(update, add, feedInfo, baseActivity, null);
		this.profileId = profileId;
		// This clears the scoring type that the chained constructor derived from feedInfo, which
		// the profile endpoint does not take anyway.
		this.scoringType = null;
	}

	public GetFeedsTask(Boolean update, Boolean add, FeedInfo feedInfo, BaseActivity baseActivity) {
		this(update, add, feedInfo, baseActivity, null);
	}

	public GetFeedsTask(Boolean update, Boolean add, FeedInfo feedInfo, BaseActivity baseActivity, Long nbResult) {
		super(baseActivity);
		this.feedInfo = feedInfo;
		this.update = update;
		this.add = add;
		this.nbResult = nbResult;
		// Any scoring type not matched by a case leaves scoringType null.
		if (feedInfo.getScoringType() != null) {
			switch (feedInfo.getScoringType()) {
			case COMMENT:
				this.scoringType = ActionRO.ActionTypeRO.COMMENT;
				break;
			case DISLIKE:
				this.scoringType = ActionRO.ActionTypeRO.DISLIKE;
				break;
			case LIKE:
				this.scoringType = ActionRO.ActionTypeRO.LIKE;
				break;
			case SHARE:
				this.scoringType = ActionRO.ActionTypeRO.SHARE;
				break;
			}
		}

		setProgressVisible(false);
		// The loading indicator appears only on a refresh. update and add must be non-null, since
		// both are unboxed.
		setLoadingVisible(update);
		setErrorVisible(false);
		setWorkOnGuest(true);
	}

	@Override
	public List<FeedItem> executeTask() throws Exception {
		List<String> tmpExcludedPostKeysAll = new ArrayList<String>();
		if (feedInfo.getExcludedPostKeys() !=  null && feedInfo.getExcludedPostKeys().length > 0) {
			tmpExcludedPostKeysAll.addAll(new ArrayList<String>(Arrays.asList(feedInfo.getExcludedPostKeys())));
		}
		// Guests viewing a known profile also get the exclusions configured for that profile's
		// type. Duplicate keys are not removed. For example, feed keys ["a"] plus guest keys ["b"]
		// give ["a","b"].
		if (profile != null && LoginModel.getInstance().isGuest()) {
			ProfileTypeConfiguration profileTypeConfiguration = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
			if (profileTypeConfiguration != null && profileTypeConfiguration.getExcludedPostKeysOnGuest() !=  null && profileTypeConfiguration.getExcludedPostKeysOnGuest().length > 0) {
				tmpExcludedPostKeysAll.addAll(new ArrayList<String>(Arrays.asList(profileTypeConfiguration.getExcludedPostKeysOnGuest())));
			}
		}

		String[] allExcludedPostKeys = null;
		// The array is left null when there are no exclusions, so no empty array is sent.
		if (!tmpExcludedPostKeysAll.isEmpty()) allExcludedPostKeys = Arrays.copyOf(tmpExcludedPostKeysAll.toArray(), tmpExcludedPostKeysAll.toArray().length, String[].class);

		Log.w("EXCLUDED POST KEYS", Arrays.toString(allExcludedPostKeys));

		FeedModel feedModel = FeedModel.getInstance();
		FeedDataRO.PostDisplayModeRO displayMode = feedModel.getPostDisplayModeROFromVO(feedInfo.getDisplayMode());
		List<FeedWebRO> feedWebROs;
		if (this.update || feedModel.getFeedsSize(this.feedInfo.getKey()) == 0) {
			// A null date makes the refresh request start with no paging date.
			this.lastDate = null;
			feedWebROs = this.getFeedWebROsFromServer(allExcludedPostKeys, displayMode);
			feedModel.updateListFeeds(this.feedInfo.getKey(), feedWebROs);
		}
		if (this.add) {
			// The date of the last cached feed becomes the paging date, and the returned page is
			// appended to the cache rather than replacing it.
			this.lastDate = feedModel.getLastFeedDate(this.feedInfo.getKey());
			feedWebROs = this.getFeedWebROsFromServer(allExcludedPostKeys, displayMode);
			feedModel.addListFeeds(this.feedInfo.getKey(), feedWebROs);
		}

		List<FeedItem> feeds = feedModel.getFeedItems(this.feedInfo.getKey(), this.profileId, this.feedInfo);
		// The returned list is also kept in FeedModel as the current list.
		FeedModel.getInstance().setCurrentListFeeds(feeds);
		return feeds;
	}

	/**
	 * A null profileId selects getFeeds. Otherwise getFeedsProfile is called, which takes no
	 * allZones, isExcludedPublic, scoringType or nbResult.
	 */
	private List<FeedWebRO> getFeedWebROsFromServer(String[] allExcludedPostKeys, FeedDataRO.PostDisplayModeRO displayMode) throws Exception {
		return this.profileId == null
				? GalrolixService.getFeeds(this.lastDate
						, LoginModel.getInstance().getSessionId()
						, this.feedInfo.getLoadComment()
						, this.feedInfo.getIsGroup()
						, this.feedInfo.getPost()
						, this.feedInfo.getMedia()
						, this.feedInfo.getAllZones()
						, this.feedInfo.getSubscribers()
						, this.feedInfo.getPostKeys()
						, allExcludedPostKeys
						, this.feedInfo.isExcludedPublic()
						, this.scoringType
						, displayMode
						, this.nbResult
						, feedInfo.external
						, feedInfo.video
						, feedInfo.groupKey
						)
						: GalrolixService.getFeedsProfile(this.profileId
								, this.lastDate
								, LoginModel.getInstance().getSessionId()
								, this.feedInfo.getLoadComment()
								, this.feedInfo.getIsGroup()
								, this.feedInfo.getPost()
								, this.feedInfo.getMedia()
								, this.feedInfo.getSubscribers()
								, this.feedInfo.getPostKeys()
								, allExcludedPostKeys
								, displayMode
								, feedInfo.external
								, feedInfo.video
								, feedInfo.groupKey
								);
	}
}

/*
 * Keeps raw server feed pages in memory under a cache key, each with the time it was stored, and
 * mirrors them to private files so a later lookup can restore them after a restart. getFeedItems
 * reads a key's pages from memory or disk and hands them to getFeedItemsFromROs. That method
 * expands each page into a title row, one row per item and a footer through
 * getFeedItemsFromOnlyRO, then manageListProperties adds date data, section headers and
 * separators. getIdFromAction parses ids back out of the action URLs built from the prefix
 * constants, and the cell-class methods pick adapter cells from the app configuration. One shared
 * instance holds all of this state, and only getInstance and getFeedItems are synchronized.
 */
package com.galrolix.framework.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Pair;

import com.galrolix.framework.adapter.FeedItemAdapter.FeedDatetimeType;
import com.galrolix.framework.adapter.FeedItemAdapter.FeedPostDisplayMode;
import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.adapter.cell.FeedItemArticleCell;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.configuration.FeedItemConfiguration;
import com.galrolix.framework.configuration.FeedWebConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.Action.ActionType;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.FeedItem.FeedItemType;
import com.galrolix.framework.model.vo.FeedItemFooter;
import com.galrolix.framework.service.ro.ActionRO;
import com.galrolix.framework.service.ro.ActionRO.ActionTypeRO;
import com.galrolix.framework.service.ro.FeedDataRO;
import com.galrolix.framework.service.ro.FeedWebItemRO;
import com.galrolix.framework.service.ro.FeedWebItemRO.FeedWebItemTypeRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources.ColorResources;
import com.galrolix.framework.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The date formats and upper-casing below use the device's default locale, so day and month labels
 * follow the phone language; this annotation silences the lint warnings about that.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class FeedModel {

	// Created lazily by getInstance and then shared for the life of the process.
	private static FeedModel				_instance;
	// Maps a cache key, as built by buildKey, to its page list and a date. The date is the store
	// time, or the file's last-modified time for restored data. The list is kept by reference, so
	// addListFeeds, removeFeed and replaceFeed also change the list the caller passed in.
	Map<String, Pair<List<FeedWebRO>, Date>> mFeedWebROs = new HashMap<String, Pair<List<FeedWebRO>, Date>>();

	// Built on first request from configuration and then reused, so configuration changes made
	// afterwards are not reflected.
	private List<Class<? extends BaseCell<FeedItem>>> allFeedCellClasses;
	private List<Class<? extends BaseCell<FeedItem>>> allFeedCommentCellClasses;
	// Static, but assigned only in the constructor, so getNotificationsFeedId returns null until
	// getInstance has run once.
	private static List<Long> notificationsFeedId;
	// Last row list passed to setCurrentListFeeds; getFeedForFeedId searches it. It starts empty
	// and becomes null only if a caller stores null.
	private List<FeedItem> currentListFeeds = new ArrayList<>();

	// Name of the private app directory that holds one serialized file per cache key.
	public static final String FEED_DIR_CACHE = "feed-cache";
	public static final String KEY_ARTICLE_CATEGORY = "articleCategoryCache";

	// Action URL prefixes: the numeric id follows the prefix directly, and getIdFromAction strips
	// the prefix to read it.
	public static final String SHARE_MEDIA = "http://share/media/";
	public static final String SHARE_ALBUM = "http://share/album/";
	public static final String SHARE_POST = "http://share/post/";
	public static final String SHARE_PROFILE = "http://share/profile/";

	public static final String DISLIKE_POST = "http://dislike/add/post/";
	public static final String CANCEL_DISLIKE_POST = "http://dislike/remove/post/";

	public static final String DISLIKE_FEED = "http://dislike/add/feed/";
	public static final String CANCEL_DISLIKE_FEED = "http://dislike/remove/feed/";

	public static final String LIKE_POST = "http://like/add/post/";
	public static final String CANCEL_LIKE_POST = "http://like/remove/post/";

	public static final String LIKE_FEED = "http://like/add/feed/";
	public static final String CANCEL_LIKE_FEED = "http://like/remove/feed/";

	public static final String LIKE_MEDIA = "http://like/add/media/";
	public static final String CANCEL_LIKE_MEDIA = "http://like/remove/media/";

	public static final String LIKE_ALBUM = "http://like/add/album/";
	public static final String CANCEL_LIKE_ALBUM = "http://like/remove/album/";

	public static final String COMMENT_POST = "http://comment/add/post/";

	public static final String COMMENT_FEED = "http://comment/add/feed/";

	public static final String COMMENT_MEDIA = "http://comment/add/media/";
	public static final String COMMENT_ALBUM = "http://comment/add/album/";
	public static final String DELETE_COMMENT = "http://delete/comment/";

	public static final String DELETE_FEED = "http://delete/feed/";
	public static final String UPDATE_POST = "http://update/post/";
	public static final String UPDATE_MEDIA_GROUP = "http://update/mediagroup/";

	// FEED and PROFILE URLs may carry a query after the id; getIdFromAction cuts the id at the
	// first "?".
	public static final String FEED = "http://feed/";
	public static final String PROFILE = "http://profile/";
	// getIdFromAction has no branch for INTERNAL_SHARE_FEED, PICTURE or SHARE_PROFILE, so it
	// returns null for those URLs.
	public static final String INTERNAL_SHARE_FEED = "http://internalshare/feed/";
	public static final String PICTURE = "http://picture?url=";

	public static final String REPORT_POST = "http://report/post/";
	public static final String REPORT_COMMENT = "http://report/comment/";
	public static final String REPORT_MEDIA = "http://report/media/";

	private FeedModel() {
		notificationsFeedId = new ArrayList<Long>();
	}

	// Synchronized so that two threads calling this for the first time still end up with a single
	// instance.
	public static synchronized FeedModel getInstance() {
		if (_instance == null)
			_instance = new FeedModel();

		return _instance;
	}

	// Stamps the data with the current time and writes it to disk.
	public void updateListFeeds(String key, List<FeedWebRO> pFeedWebROs) {
		updateListFeeds(key, pFeedWebROs, null, true);
	}

	// Replaces whatever the key held before. A null updateDate becomes the current time. saveData
	// is false when the list has just been read from the file, so the same data is not written
	// back.
	public void updateListFeeds(String key, List<FeedWebRO> pFeedWebROs, Date updateDate, boolean saveData) {
		if (mFeedWebROs.containsKey(key)) {
			mFeedWebROs.remove(key);
		}
		
		if (updateDate == null) {
			updateDate = new Date();
		}
		mFeedWebROs.put(key, Pair.create(pFeedWebROs, updateDate));
		if(saveData){
			// The write runs on the calling thread and uses the key itself as the file name.
			saveFeedWebRos(key, pFeedWebROs);
		}
	}

	// Appends a further page of results in place to the stored list. Nothing happens when the key
	// is absent or the input is null. The stored date is kept, and nothing is written to disk, so
	// the file holds only what the last updateListFeeds saved.
	public void addListFeeds(String key, List<FeedWebRO> pFeedWebROs) {
		if (mFeedWebROs.containsKey(key)) {
			Pair<List<FeedWebRO>, Date> pair = mFeedWebROs.get(key);
			if (pair != null && pFeedWebROs != null) {
				pair.first.addAll(pFeedWebROs);
			}
		}
	}

	// Copies url, count and executed flag, and maps the type one to one. A type not listed in the
	// switch leaves the Action's type at whatever value the Action constructor gives it.
	public Action getActionFromRO(ActionRO actionRO) {
		Action action = new Action();
		switch (actionRO.getType()) {
		case COMMENT:
			action.setType(ActionType.COMMENT);
			break;
		case DISLIKE:
			action.setType(ActionType.DISLIKE);
			break;
		case LIKE:
			action.setType(ActionType.LIKE);
			break;
		case SHARE:
			action.setType(ActionType.SHARE);
			break;
		case INTERNAL_SHARE:
			action.setType(ActionType.INTERNAL_SHARE);
			break;
		}

		action.setUrl(actionRO.getUrl());
		action.setCount(actionRO.getCount());
		action.setExecuted(actionRO.isExecuted());

		return action;
	}

	// Never returns null: null or empty input gives an empty list.
	public List<Action> getActionsFromROs(List<ActionRO> actionROs) {
		List<Action> actions = new ArrayList<Action>();
		if (actionROs != null && !actionROs.isEmpty()) {
			for (ActionRO actionRO : actionROs) {
				actions.add(getActionFromRO(actionRO));
			}
		}

		return actions;
	}

	// Pages are expanded in order, and the whole list is then post-processed once. Null or empty
	// input returns an empty list and skips the post-processing.
	public List<FeedItem> getFeedItemsFromROs(List<FeedWebRO> feedWebROs, Long currentProfileId, FeedInfo feedInfo) {
		List<FeedItem> items = new ArrayList<FeedItem>();
		if (feedWebROs != null && !feedWebROs.isEmpty()) {
			for (FeedWebRO feedWebRO : feedWebROs) {
				items.addAll(getFeedItemsFromOnlyRO(feedWebRO, feedInfo));
			}

			// Add separators for each new date
			this.manageListProperties(items, currentProfileId, feedInfo);
		}

		return items;
	}

	// Stamps every row with the current profile and inserts date headers or date fields, then
	// separators, and finally drops separators that would sit right before dependent rows. It
	// edits the list in place, so indexes shift as rows are inserted.
	private void manageListProperties(List<FeedItem> items, Long currentProfileId, FeedInfo feedInfo) {
		if (items != null) {
			Date lastPostDate = null;

			SimpleDateFormat sdfDay = new SimpleDateFormat("E");
			SimpleDateFormat sdfDayNumber = new SimpleDateFormat("dd");
			SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");

			FeedItem item;

			// The index is advanced by hand inside the body. Each row inserted before the current
			// item bumps i so that i still points at the item. The later i++ moves past the item,
			// and a separator inserted after it is skipped with another i++.
			for (int i = 0; i < items.size();) {
				item = items.get(i);
				item.setCurrentProfileId(currentProfileId);

				boolean showTitle = true;
				boolean showFooter = true;

				// Without a web configuration for the row's type, titles and footers both count as
				// shown.
				if (GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(item.getWebType()) != null) {
					showTitle = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(item.getWebType()).isTitleEnabled();
					showFooter = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(item.getWebType())
							.isFooterEnabled();
				}

				// Date handling applies only to title rows, article rows, and rows whose web type
				// hides titles, so each page is dated once at its first visible row.
				if (item.getType() == FeedItemType.TITLE || (!showTitle) || item.getType() == FeedItemType.ARTICLE) {
					// Compares the row's day with the last day that was displayed, so consecutive
					// rows of the same day share one header or date stamp.
					item.setDisplayDate(!Util.isSameDay(lastPostDate, item.getDate()));
					if (item.isDisplayDate()) {
						lastPostDate = item.getDate();
						// Section mode: a SECTION row titled with the formatted date and a
						// SEPARATOR go in just before the item. Example: [T(Mon), P] at i=0
						// becomes [SECTION, SEPARATOR, T, P], and i=2 still points at T.
						if ((feedInfo.timeType != null) && (feedInfo.timeType == FeedDatetimeType.Section)) {
							if (lastPostDate != null) {
								FeedItem newFeedItem = new FeedItem(FeedItemType.SECTION);
								newFeedItem.setTitle(DateModel.getEventFormattedString(lastPostDate));
								newFeedItem.setDate(lastPostDate);

								items.add(i, newFeedItem);
								i++;
								newFeedItem = new FeedItem(FeedItemType.SEPARATOR);
								items.add(i, newFeedItem);
								i++;
							}
						} else {
							// Without section mode the date is stored on the item itself: the
							// upper-cased day name, the two-digit day and the upper-cased month,
							// with names cut to three characters. In English, "Wed" becomes "WED"
							// and "Mar" becomes "MAR"; longer locale abbreviations are truncated.
							item.setDay(sdfDay.format(lastPostDate).toUpperCase());
							// We take only the first 3 characters
							if (item.getDay().length() > 3) {
								item.setDay(item.getDay().substring(0, 3));
							}
							item.setDayNumber(sdfDayNumber.format(lastPostDate));
							item.setMonth(sdfMonth.format(lastPostDate).toUpperCase());
							// We take only the first 3 characters
							if (item.getMonth().length() > 3) {
								item.setMonth(item.getMonth().substring(0, 3));
							}
						}
					}

					// hasNextContent is true when the next row is not a TITLE and the next row's
					// web type does not hide titles. The last row in the list, and rows outside
					// this branch, keep whatever value they already carried.
					if (i < items.size() - 1) {
						FeedItem nextItem = items.get(i + 1);

						boolean showNextItemTitle = true;
						if (GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(nextItem.getWebType()) != null) {
							showNextItemTitle = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations()
									.get(nextItem.getWebType()).isTitleEnabled();
						}

						item.setHasNextContent(nextItem.getType() != FeedItemType.TITLE && showNextItemTitle);
					}
				}
				i++;
				// A separator follows the item when nothing related comes next, when the item is a
				// footer, when its web type hides footers, or in article display mode unless
				// articles are shown like posts. Example: a FOOTER at i=5 makes i=6, a separator
				// is inserted at 6, and i becomes 7.
				if (!item.isHasNextContent() || item.getType() == FeedItemType.FOOTER || !showFooter
						|| (feedInfo.displayMode == FeedPostDisplayMode.ARTICLE && !GalrolixApp.getInstance().getConfiguration().isShowArticleLikePost())) {
					FeedItem footer = new FeedItem(FeedItemType.SEPARATOR);
					items.add(i, footer);
					i++;
				}
			}

			// Remove separators placed before footer, share, profile and picture items
			for (int i = 0; i < items.size(); i++) {
				// The last row has no successor, so it is never removed here.
				if (i < items.size() - 1) {
					FeedItemType nextItemType = items.get(i + 1).getType();

					// PICTURE2 to PICTURE4 are the multi-image types that getFeedItemsFromOnlyRO
					// assigns from the media count.
					if ((items.get(i).getType() == FeedItemType.SEPARATOR)
							&& ((nextItemType == FeedItemType.FOOTER) || (nextItemType == FeedItemType.SHARE) || (nextItemType == FeedItemType.PROFILE)
									|| (nextItemType == FeedItemType.PICTURE2) || (nextItemType == FeedItemType.PICTURE3)
									|| (nextItemType == FeedItemType.PICTURE4) || (nextItemType == FeedItemType.PICTURE))) {
						items.remove(i);
					}
				}
			}
		}
	}

	// Expands one server page into rows. First comes an optional title built from page fields,
	// then one row per recognised item, with a footer placed before the first comment or at the
	// end. Title and footer visibility come from the page's web configuration and the article
	// rules below.
	private List<FeedItem> getFeedItemsFromOnlyRO(FeedWebRO feedWebRO, FeedInfo feedInfo) {
		List<FeedItem> items = new ArrayList<FeedItem>();

		if (feedWebRO != null) {

			Spannable postContent = null;
			String action = null;

			boolean showTitle = true;
			boolean showFooter = true;

			FeedWebConfiguration webConf = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(feedWebRO.getType());

			if (webConf != null) {
				showTitle = webConf.isTitleEnabled();
				showFooter = webConf.isFooterEnabled();
			}

			FeedItem item;
			boolean itemArticle = false;
			boolean itemPost = false;

			// Only the first POST or ARTICLE item decides how the page is classed, because the
			// loop stops at whichever of the two it meets first.
			for (FeedWebItemRO feedWebItemRO : feedWebRO.getItems()) {

				if (feedWebItemRO.getType() == FeedWebItemTypeRO.POST) {
					itemPost = true;
					break;
				} else if (feedWebItemRO.getType() == FeedWebItemTypeRO.ARTICLE) {
					itemArticle = true;

					// When articles are shown like posts, an article page forces its title and
					// footer on, even if its web configuration disables them.
					if (GalrolixApp.getInstance().getConfiguration().isShowArticleLikePost()) {
						showTitle = true;
						showFooter = true;
					}
					break;
				}
			}

			// For an article, or a post in the article display mode, the title
			// and footer are hidden unless articles are shown like posts
			if (((itemArticle) || (itemPost && feedInfo.displayMode == FeedPostDisplayMode.ARTICLE))
					&& (!GalrolixApp.getInstance().getConfiguration().isShowArticleLikePost())) {
				showTitle = false;
				showFooter = false;
			}

			// The title row takes its date, actions and content from the page itself rather than
			// from any item.
			if (showTitle) {
				item = new FeedItem(FeedItemType.TITLE);
				item.setAnalyticsName(feedWebRO.getAnalyticsName());
				item.setFeedId(feedWebRO.getFeedId());
				item.setDate(DateModel.getInstance().getPhoneDate(feedWebRO.getDate()));
				item.setDateNext(feedWebRO.getDateNext());
				if (GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(feedWebRO.getType()) != null) {
					item.setPictoConfigurationTitle(GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(feedWebRO.getType())
							.getPictoConfigurationTitle());
				}

				// For pages outside a group, each "<b>" opens a font tag in the user title colour,
				// and each "</b> " closes it and breaks the line. Example: "<b>Ann</b> posted"
				// becomes "<b><font color=\"#RRGGBB\">Ann</font></b><br/>posted".
				if (feedWebRO.getGroupName() == null) {
					int mainColor = ColorResources.FEED_TITLE_USER_TEXT_COLOR;
					// The mask keeps only the low 24 bits, which drops the alpha: 0xFF336699 gives
					// "#336699".
					String mainColorS = String.format("#%06X", (0xFFFFFF & mainColor));
					String dbColorB = "<font color=\"" + mainColorS + "\">";

					String content = feedWebRO.getContent();

					content = content.replace("</b> ", "</font></b><br/>");
					content = content.replace("<b>", "<b>" + dbColorB);

					item.setContent(Util.fromHtmlNoUnderline(content));
				} else {
					item.setContent(Util.fromHtmlNoUnderline(feedWebRO.getContent()));
				}

				item.setProfileType(feedWebRO.getProfileType());
				item.setThumbnailUrl(feedWebRO.getThumbnailUrl());
				item.setShareUrl(feedWebRO.getShareUrl());
				item.setAction(feedWebRO.getAction());
				item.setDeleteAction(feedWebRO.getDeleteAction());
				item.setReportAction(feedWebRO.getReportAction());
				item.setUpdateAction(feedWebRO.getUpdateAction());
				item.setGroupAction(feedWebRO.getGroupAction());
				item.setGroupName(feedWebRO.getGroupName());
				item.setWebType(feedWebRO.getType());
				item.setActions(getActionsFromROs(feedWebRO.getActions()));

				items.add(item);
			}

			boolean footerAdded = false;

			// Second pass over the items: every recognised type becomes a row, and types the
			// switch does not map stay UNDEFINED and are dropped.
			for (FeedWebItemRO feedWebItemRO : feedWebRO.getItems()) {

				FeedItemType itemType = FeedItemType.UNDEFINED;

				// The default is written back into the caller's FeedInfo, so later display-mode
				// checks on the same object see DEFAULT instead of null.
				if (feedInfo.getDisplayMode() == null) {
					feedInfo.setDisplayMode(FeedPostDisplayMode.DEFAULT);
				}

				switch (feedWebItemRO.getType()) {
				case PROFILE:
					itemType = FeedItemType.PROFILE;
					break;
				case FUNCTION:
					itemType = FeedItemType.FUNCTION;
					break;
				case PICTURE:
					itemType = FeedItemType.PICTURE;
					break;
				case POST:
					itemType = FeedItemType.POST;
					break;
				case ARTICLE:
					itemType = FeedItemType.ARTICLE;
					break;
				case COMMENT:
					itemType = FeedItemType.COMMENT;
					break;
				case SHARE:
					itemType = FeedItemType.SHARE;
					break;
				}

				if ((itemType != FeedItemType.UNDEFINED)) {

					item = new FeedItem(itemType);
					item.setAnalyticsName(feedWebRO.getAnalyticsName());
					item.setFeedId(feedWebRO.getFeedId());
					item.setCommentId(feedWebItemRO.getCommentId());
					item.setDate(DateModel.getInstance().getPhoneDate(feedWebItemRO.getDate()));
					item.setDateNext(feedWebRO.getDateNext());
					item.setShareUrl(feedWebRO.getShareUrl());

					// Comment text is wrapped as plain text, not parsed as HTML, so any markup in
					// it shows literally.
					if (itemType == FeedItemType.COMMENT) {
						item.setContent(new SpannableString(feedWebItemRO.getContent()));
					} else {
						item.setContent(Util.fromHtmlNoUnderline(feedWebItemRO.getContent()));
						if (itemType == FeedItemType.POST) {
							// The short version is cut from the raw HTML before parsing, so the
							// 550-character limit counts markup as well as visible text.
							if (feedWebItemRO.getContent() != null && feedWebItemRO.getContent().length() > 550) {
								item.setContentShort(Util.fromHtmlNoUnderline(feedWebItemRO.getContent().substring(0, 550)));
							} else {
								item.setContentShort(item.getContent());
							}
						}
					}

					item.setTitle(feedWebItemRO.getTitle());
					item.setProfileType(feedWebItemRO.getProfileType());
					item.setThumbnailUrl(feedWebItemRO.getThumbnailUrl());
					item.setOriginalUrl(feedWebItemRO.getOriginalUrl());
					item.setThumbnailUrl2(feedWebItemRO.getThumbnailUrl2());
					item.setDetail(feedWebItemRO.getDetail());
					item.setDetail2(feedWebItemRO.getDetail2());

					// An item without its own date falls back to the page date.
					if (item.getDate() == null) {
						item.setDate(DateModel.getInstance().getPhoneDate(feedWebRO.getDate()));
					}

					item.setAction(feedWebItemRO.getAction());
					item.setDeleteAction(feedWebItemRO.getDeleteAction());
					item.setReportAction(feedWebItemRO.getReportAction());
					item.setGroupAction(feedWebRO.getGroupAction());
					// An action with no known prefix gives a null group id. A known prefix
					// followed by non-numeric text makes Long.valueOf throw NumberFormatException.
					item.setGroupId(getIdFromAction(feedWebRO.getGroupAction()));
					item.setGroupName(feedWebRO.getGroupName());
					item.setActions(this.getActionsFromROs(feedWebRO.getActions()));

					if (itemType == FeedItemType.POST || itemType == FeedItemType.ARTICLE) {
						// The post or article body and action are remembered so that a footer
						// added later can show them as content2 and action2.
						postContent = item.getContent();
						action = item.getAction();

						// Take the shared post id from the share action
						if (feedWebRO.getActions() != null) {
							// If several share actions exist, the last one sets the shared post
							// id.
							for (ActionRO action2 : feedWebRO.getActions()) {
								if (action2.getType() == ActionTypeRO.SHARE) {
									item.setSharePostId(getIdFromAction(action2.getUrl()));
								}
							}
						}
					}
					item.setWebType(feedWebRO.getType());
					// The author field receives the page's raw content, the same HTML that the
					// title row renders.
					item.setAuthor(feedWebRO.getContent());
					item.setAuthorAction(feedWebRO.getAction());
					item.setMedias(MediaModel.getInstance().getMediasFromROs(feedWebItemRO.getMedias()));

					// Multi-image picture rows change type by media count: 2 gives PICTURE2, 3
					// gives PICTURE3, and 4 or more give PICTURE4. A single image stays PICTURE.
					if (itemType == FeedItemType.PICTURE && item.getMedias() != null && item.getMedias().size() > 1) {
						if (item.getMedias().size() == 2) {
							item.setType(FeedItemType.PICTURE2);
						} else if (item.getMedias().size() == 3) {
							item.setType(FeedItemType.PICTURE3);
						} else {
							item.setType(FeedItemType.PICTURE4);
						}
					}

					// The first comment puts the footer before itself, so the footer sits between
					// the content and the comments. This happens even when footers are disabled
					// for the page. If no post or article came earlier, the footer gets no
					// content2 or action2.
					if (itemType == FeedItemType.COMMENT && !footerAdded) {
						addFooter(feedWebRO, items, postContent, action);
						footerAdded = true;
					}
					items.add(item);
				}
			}

			// Without comments, the footer goes at the end, and only when footers are enabled and
			// the page has actions besides a lone SHARE.
			if (!footerAdded && showFooter && feedWebRO.getActions() != null && !feedWebRO.getActions().isEmpty()) {
				// We don't display something if we have just a share
				if (!(feedWebRO.getActions().size() == 1 && feedWebRO.getActions().get(0).getType() == ActionTypeRO.SHARE)) {
					addFooter(feedWebRO, items, postContent, action);
				}
			}
		}

		return items;
	}

	// Builds the footer row from page-level fields and their action list. It attaches the post
	// body and action only when given, so content2 and action2 keep their defaults otherwise.
	private void addFooter(FeedWebRO feedWebRO, List<FeedItem> items, Spannable postContent, String action) {
		FeedItemFooter item = new FeedItemFooter(FeedItemType.FOOTER);
		item.setWebType(feedWebRO.getType());
		item.setAnalyticsName(feedWebRO.getAnalyticsName());
		item.setFeedId(feedWebRO.getFeedId());
		item.setDate(DateModel.getInstance().getPhoneDate(feedWebRO.getDate()));
		item.setDateNext(feedWebRO.getDateNext());
		item.setActions(this.getActionsFromROs(feedWebRO.getActions()));
		item.setAction(feedWebRO.getAction());
		item.setDeleteAction(feedWebRO.getDeleteAction());
		item.setReportAction(feedWebRO.getReportAction());
		item.setContent(Util.fromHtmlNoUnderline(feedWebRO.getContent()));
		item.setShareUrl(feedWebRO.getShareUrl());
		if (postContent != null) {
			item.setContent2(postContent);
		}
		if (action != null) {
			item.setAction2(action);
		}
		items.add(item);
	}

	public Long getIdFromAction(String action) {
		Long result = null;
		if (action != null) {
			if (action.startsWith(PROFILE)) {
				if (action.contains("?")) {
					result = Long.valueOf(action.substring(PROFILE.length(), action.indexOf("?")));
				} else {
					result = Long.valueOf(action.substring(PROFILE.length()));
				}
			} else if (action.startsWith(FEED)) {
				if (action.contains("?")) {
					result = Long.valueOf(action.substring(FEED.length(), action.indexOf("?")));
				} else {
					result = Long.valueOf(action.substring(FEED.length(), action.length()));
				}
			} else if (action.startsWith(DELETE_FEED)) {
				result = Long.valueOf(action.substring(DELETE_FEED.length()));
			} else if (action.startsWith(UPDATE_POST)) {
				result = Long.valueOf(action.substring(UPDATE_POST.length()));
			} else if (action.startsWith(UPDATE_MEDIA_GROUP)) {
				result = Long.valueOf(action.substring(UPDATE_MEDIA_GROUP.length()));
			} else if (action.startsWith(DELETE_COMMENT)) {
				result = Long.valueOf(action.substring(DELETE_COMMENT.length()));
			} else if (action.startsWith(COMMENT_POST)) {
				result = Long.valueOf(action.substring(COMMENT_POST.length()));
			} else if (action.startsWith(COMMENT_FEED)) {
				result = Long.valueOf(action.substring(COMMENT_FEED.length()));
			} else if (action.startsWith(COMMENT_MEDIA)) {
				result = Long.valueOf(action.substring(COMMENT_MEDIA.length()));
			} else if (action.startsWith(COMMENT_ALBUM)) {
				result = Long.valueOf(action.substring(COMMENT_ALBUM.length()));
			} else if (action.startsWith(LIKE_POST)) {
				result = Long.valueOf(action.substring(LIKE_POST.length()));
			} else if (action.startsWith(LIKE_FEED)) {
				result = Long.valueOf(action.substring(LIKE_FEED.length()));
			} else if (action.startsWith(LIKE_MEDIA)) {
				result = Long.valueOf(action.substring(LIKE_MEDIA.length()));
			} else if (action.startsWith(LIKE_ALBUM)) {
				result = Long.valueOf(action.substring(LIKE_ALBUM.length()));
			} else if (action.startsWith(CANCEL_LIKE_POST)) {
				result = Long.valueOf(action.substring(CANCEL_LIKE_POST.length()));
			} else if (action.startsWith(CANCEL_LIKE_FEED)) {
				result = Long.valueOf(action.substring(CANCEL_LIKE_FEED.length()));
			} else if (action.startsWith(CANCEL_LIKE_MEDIA)) {
				result = Long.valueOf(action.substring(CANCEL_LIKE_MEDIA.length()));
			} else if (action.startsWith(CANCEL_LIKE_ALBUM)) {
				result = Long.valueOf(action.substring(CANCEL_LIKE_ALBUM.length()));
			} else if (action.startsWith(DISLIKE_POST)) {
				result = Long.valueOf(action.substring(DISLIKE_POST.length()));
			} else if (action.startsWith(DISLIKE_FEED)) {
				result = Long.valueOf(action.substring(DISLIKE_FEED.length()));
			} else if (action.startsWith(CANCEL_DISLIKE_POST)) {
				result = Long.valueOf(action.substring(CANCEL_DISLIKE_POST.length()));
			} else if (action.startsWith(CANCEL_DISLIKE_FEED)) {
				result = Long.valueOf(action.substring(CANCEL_DISLIKE_FEED.length()));
			} else if (action.startsWith(SHARE_ALBUM)) {
				result = Long.valueOf(action.substring(SHARE_ALBUM.length()));
			} else if (action.startsWith(SHARE_MEDIA)) {
				result = Long.valueOf(action.substring(SHARE_MEDIA.length()));
			} else if (action.startsWith(SHARE_POST)) {
				result = Long.valueOf(action.substring(SHARE_POST.length()));
			} else if (action.startsWith(REPORT_POST)) {
				result = Long.valueOf(action.substring(REPORT_POST.length()));
			} else if (action.startsWith(REPORT_COMMENT)) {
				result = Long.valueOf(action.substring(REPORT_COMMENT.length()));
			} else if (action.startsWith(REPORT_MEDIA)) {
				result = Long.valueOf(action.substring(REPORT_MEDIA.length()));
			}
		}

		return result;
	}

	// Linear search for the first page with the given feed id under the key. Returns null when the
	// key is absent or no page matches.
	public FeedWebRO findFeedRo(String key, Long feedId) {

		if (mFeedWebROs.containsKey(key)) {
			Pair<List<FeedWebRO>, Date> pair = mFeedWebROs.get(key);
			for (FeedWebRO feedWebRO : pair.first) {
				if (feedWebRO.getFeedId().equals(feedId)) {
					return feedWebRO;
				}
			}
		}

		return null;
	}

	// Returns true only when a matching page was found and removed. The change is made in memory
	// only; the disk file keeps the page.
	public Boolean removeFeed(String key, Long feedId) {
		Boolean retour = false;
		FeedWebRO feedWebRO = findFeedRo(key, feedId);

		if (feedWebRO != null) {
			Pair<List<FeedWebRO>, Date> pair = mFeedWebROs.get(key);
			retour = pair.first.remove(feedWebRO);
		}

		return retour;
	}

	// Replaces every page with the same feed id, in memory only. Nothing happens when the key is
	// absent.
	public void replaceFeed(String key, FeedWebRO feedWebRO) {
		if (mFeedWebROs.containsKey(key)) {
			Pair<List<FeedWebRO>, Date> pair = mFeedWebROs.get(key);
			for (int i = 0; i < pair.first.size(); i++) {
				if (pair.first.get(i).getFeedId().equals(feedWebRO.getFeedId())) {
					pair.first.set(i, feedWebRO);
				}
			}
		}
	}

	// Looks in memory first and falls back to the disk file. Restored pages are cached with the
	// file's date and not written again. Returns null when neither source has the key, and
	// rebuilds the rows on every call.
	public synchronized List<FeedItem> getFeedItems(String key, Long currentProfileId, FeedInfo feedInfo) {
		List<FeedWebRO> lFeedWebROs = null;
		if (mFeedWebROs.containsKey(key)) {
			lFeedWebROs = mFeedWebROs.get(key).first;
		}
		if (lFeedWebROs == null) {
			Pair<List<FeedWebRO>, Date> pair = restaureFeedWebRos(key);
			if ((pair != null) && (pair.first != null)) {
				updateListFeeds(key, pair.first, pair.second, false);
				lFeedWebROs = pair.first;
			}
		}
		if (lFeedWebROs == null) {
			return null;
		} else {
			return getFeedItemsFromROs(lFeedWebROs, currentProfileId, feedInfo);
		}
	}

	// Memory only: unlike getFeedItems and getFeedsSize, it never restores from disk, so it
	// returns null for a key not yet loaded.
	public List<FeedWebRO> getFeedWebROs(String key) {
		List<FeedWebRO> lFeedWebROs = null;
		if (mFeedWebROs.containsKey(key)) {
			lFeedWebROs = mFeedWebROs.get(key).first;
		}
		return lFeedWebROs;
	}

	// Returns the time the data was stored, or the file's last-modified time for restored data;
	// null when the key is not in memory.
	public Date getLastUpdateFeedDateLocal(String key) {
		Date lastUpdate = null;
		if (mFeedWebROs.containsKey(key)) {
			lastUpdate = mFeedWebROs.get(key).second;
		}
		return lastUpdate;
	}

	// Returns the dateNext of the last stored page. Returns null when the key is absent or its
	// list is empty.
	public Date getLastFeedDate(String key) {
		Date retour = null;
		if (mFeedWebROs.containsKey(key)) {
			List<FeedWebRO> feedWebROs = mFeedWebROs.get(key).first;
			if ((feedWebROs != null) && (feedWebROs.size() > 0)) {
				retour = feedWebROs.get(feedWebROs.size() - 1).getDateNext();
			}
		}
		return retour;
	}

	// Counts pages rather than rows. It restores from disk the same way getFeedItems does, and
	// returns 0 when nothing is found.
	public Integer getFeedsSize(String key) {
		Integer size = 0;
		if (mFeedWebROs.containsKey(key) && (mFeedWebROs.get(key).first != null)) {
			size = mFeedWebROs.get(key).first.size();
		} else {
			Pair<List<FeedWebRO>, Date> pair = restaureFeedWebRos(key);
			if ((pair != null) && (pair.first != null)) {
				updateListFeeds(key, pair.first, pair.second, false);
				size = pair.first.size();
			}
		}
		return size;
	}

	// Writes the list with Java serialization to a file named after the key in the private cache
	// directory. Failures are only printed, so the in-memory entry stays even when the disk copy
	// is missing.
	private void saveFeedWebRos(String fileName, List<FeedWebRO> feedWebRos) {
		try {
			File directory = Util.getAppContext().getDir(FEED_DIR_CACHE, Context.MODE_PRIVATE);

			FileOutputStream fileS = new FileOutputStream(directory.getPath() + "/" + fileName);
			ObjectOutputStream os = new ObjectOutputStream(fileS);
			os.writeObject(feedWebRos);

			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Deletes only the files on disk; pages already in mFeedWebROs stay available until replaced.
	// It also clears the related-articles loaded flag.
	public void clearFeedCache() {
		File directory = Util.getAppContext().getDir(FEED_DIR_CACHE, Context.MODE_PRIVATE);

		Util.deleteRecursive(directory);
		
		GalrolixApp.getInstance().setRelatedArticlesLoaded(false);
	}

	// Reads back a list written by saveFeedWebRos and pairs it with the file's last-modified time,
	// which is the time of the last save. Any failure yields null, which callers treat as nothing
	// cached.
	private Pair<List<FeedWebRO>, Date> restaureFeedWebRos(String fileName) {
		Pair<List<FeedWebRO>, Date> result = null;
		try {
			File directory = Util.getAppContext().getDir(FEED_DIR_CACHE, Context.MODE_PRIVATE);

			File file = new File(directory.getPath() + "/" + fileName);
			if (file.exists()) {
				FileInputStream fileIn = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fileIn);
				@SuppressWarnings("unchecked")
				List<FeedWebRO> feedWebRos = (ArrayList<FeedWebRO>) in.readObject();
				in.close();
				fileIn.close();
				result = new Pair<List<FeedWebRO>, Date>(feedWebRos, new Date(file.lastModified()));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Static accessor; it returns null until getInstance has created the instance.
	public static List<Long> getNotificationsFeedId() {
		return notificationsFeedId;
	}

	public boolean hasNotificationFeedId(Long feedId) {
		return notificationsFeedId.contains(feedId);
	}

	// Drops repeated profile rows. Once a row of web type FEED_WEB_TYPE_POST_SENT_ARTICLE whose
	// configuration hides associated profiles is seen, filtering stays on for the rest of the
	// list. Example: [POST f=3, SEPARATOR, PROFILE f=3] becomes [POST f=3]. Null input gives null.
	public List<FeedItem> filterFeedList(List<FeedItem> pListFeedItems) {
		List<FeedItem> resultList = null;

		if (pListFeedItems == null) {
			resultList = null;
		} else {
			resultList = new ArrayList<FeedItem>();

			FeedItem item;
			FeedItem previousItem = null;

			boolean filterAssociated = false;

			for (int i = 0; i < pListFeedItems.size(); i++) {

				boolean addItem = true;
				item = pListFeedItems.get(i);

				FeedWebConfiguration webConf = null;
				if (item.getWebType() != null) {
					webConf = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(item.getWebType());
				}

				if (webConf != null && (!webConf.isShowAssociatedProfile()) && item.getWebType().equals(GalrolixApp.FEED_WEB_TYPE_POST_SENT_ARTICLE)) {
					filterAssociated = true;
				}

				if (filterAssociated) {

					// A PROFILE row is dropped when it has the same feed id as the previous
					// non-separator row.
					if (item.getType() == FeedItemType.PROFILE && previousItem != null && Objects.equals(item.getFeedId(), previousItem.getFeedId())) {
						addItem = false;
					} else if (item.getType() == FeedItemType.SEPARATOR && (i + 1) <= (pListFeedItems.size() - 1)
							&& pListFeedItems.get(i + 1).getType() == FeedItemType.PROFILE && previousItem != null
							&& Objects.equals(pListFeedItems.get(i + 1).getFeedId(), previousItem.getFeedId())) {
						addItem = false;
					}

				}

				// Separators are never recorded as the previous row, so the comparison looks past
				// them.
				if (item.getType() != FeedItemType.SEPARATOR) {
					previousItem = item;
				}

				if (addItem) {
					resultList.add(item);
				}
			}
		}

		return resultList;
	}

	// With a null type, returns the first row of any type. Otherwise returns the first row of the
	// given type, or null when none matches or the list is null or empty.
	public FeedItem getFirstFeedItem(List<FeedItem> pFeedItems, FeedItemType pFeedItemType) {
		FeedItem item = null;

		if ((pFeedItems != null) && (pFeedItems.size() != 0)) {

			if (pFeedItemType != null) {
				for (FeedItem iItem : pFeedItems) {
					if (iItem.getType() == pFeedItemType) {
						item = iItem;
						break;
					}
				}
			} else {
				item = pFeedItems.get(0);
			}

		}

		return item;
	}

	// Combines the item-configuration view classes with the web-configuration base cells, skipping
	// duplicates. Item classes come first. The result is cached after the first call.
	public List<Class<? extends BaseCell<FeedItem>>> getAllFeedCellClasses() {

		if (this.allFeedCellClasses == null) {
			allFeedCellClasses = new ArrayList<Class<? extends BaseCell<FeedItem>>>();

			for (FeedItemConfiguration feedItemConf : GalrolixApp.getInstance().getConfiguration().getFeedItemConfiguration().values()) {
				if (!allFeedCellClasses.contains(feedItemConf.getItemViewClass())) {
					allFeedCellClasses.add(feedItemConf.getItemViewClass());
				}
			}

			for (FeedWebConfiguration feedWebConf : GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().values()) {
				if ((feedWebConf.getBaseCell() != null) && (!allFeedCellClasses.contains(feedWebConf.getBaseCell()))) {
					allFeedCellClasses.add(feedWebConf.getBaseCell());
				}
			}
		}
		return allFeedCellClasses;
	}

	// A web type's own base cell takes priority. Otherwise the class comes from the item type's
	// configuration, with the article cell swapped for the post cell when articles are shown like
	// posts.
	@SuppressWarnings("unchecked")
	public Class<? extends BaseCell<FeedItem>> getFeedCellClass(FeedItem feedItem) {

		Class<? extends BaseCell<FeedItem>> cellClass = null;

		FeedWebConfiguration webConf = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(feedItem.getWebType());

		if ((webConf != null) && (webConf.getBaseCell() != null)) {
			cellClass = webConf.getBaseCell();
		} else {
			cellClass = GalrolixApp.getInstance().getConfiguration().getFeedItemConfiguration().get(feedItem.getType()).getItemViewClass();

			if (cellClass == FeedItemArticleCell.class && GalrolixApp.getInstance().getConfiguration().isShowArticleLikePost()) {
				cellClass = (Class<? extends BaseCell<FeedItem>>) FeedItemPostCell.class;
			}
		}
		return cellClass;
	}

	// Same combination as getAllFeedCellClasses, but built from the comment item configuration,
	// and cached separately.
	public List<Class<? extends BaseCell<FeedItem>>> getAllFeedCommentCellClasses() {

		if (this.allFeedCommentCellClasses == null) {
			allFeedCommentCellClasses = new ArrayList<Class<? extends BaseCell<FeedItem>>>();

			for (FeedItemConfiguration feedItemConf : GalrolixApp.getInstance().getConfiguration().getFeedItemCommentsConfiguration().values()) {
				if (!allFeedCommentCellClasses.contains(feedItemConf.getItemViewClass())) {
					allFeedCommentCellClasses.add(feedItemConf.getItemViewClass());
				}
			}
			for (FeedWebConfiguration feedWebConf : GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().values()) {
				if ((feedWebConf.getBaseCell() != null) && (!allFeedCommentCellClasses.contains(feedWebConf.getBaseCell()))) {
					allFeedCommentCellClasses.add(feedWebConf.getBaseCell());
				}
			}
		}
		return allFeedCommentCellClasses;
	}

	// The main item configuration is read only to detect the article cell. In every other case the
	// class comes from the comment configuration, so a type reaching this branch needs an entry in
	// both maps.
	@SuppressWarnings("unchecked")
	public Class<? extends BaseCell<FeedItem>> getFeedCommentCellClass(FeedItem feedItem) {

		Class<? extends BaseCell<FeedItem>> cellClass = null;

		FeedWebConfiguration webConf = GalrolixApp.getInstance().getConfiguration().getFeedWebConfigurations().get(feedItem.getWebType());

		if ((webConf != null) && (webConf.getBaseCell() != null)) {
			cellClass = webConf.getBaseCell();
		} else {
			cellClass = GalrolixApp.getInstance().getConfiguration().getFeedItemConfiguration().get(feedItem.getType()).getItemViewClass();

			if (cellClass == FeedItemArticleCell.class && GalrolixApp.getInstance().getConfiguration().isShowArticleLikePost()) {
				cellClass = (Class<? extends BaseCell<FeedItem>>) FeedItemPostCell.class;
			} else {
				cellClass = GalrolixApp.getInstance().getConfiguration().getFeedItemCommentsConfiguration().get(feedItem.getType()).getItemViewClass();
			}
		}
		return cellClass;
	}

	// Returns the rows of the stored list with the given feed id, in their original order. The
	// result is empty when nothing matches, and null only when the stored list is null.
	public List<FeedItem> getFeedForFeedId(long feedId) {
		List<FeedItem> list = null;

		if (currentListFeeds == null) {
			list = null;
		} else {
			list = new ArrayList<>();

			Long itemFeedId;
			for (FeedItem item : currentListFeeds) {
				itemFeedId = item.getFeedId();

				if (itemFeedId != null && itemFeedId.longValue() == feedId) {
					list.add(item);
				}
			}
		}

		return list;
	}

	// Chains the framework version and every FeedInfo option into one string, so different options
	// or versions get separate memory entries and cache files. Non-empty key arrays list each key
	// followed by "_", so {"a","b"} gives "-postKeys:a_b_"; a null array appears as "null".
	public static String buildKey(String mainKey, FeedInfo feedInfos) {

		StringBuilder sb = new StringBuilder(mainKey);

		sb.append("-serverVersion:" + GalrolixApp.getInstance().getFrameworkVersion());
		sb.append("-loadComment:" + feedInfos.loadComment);
		sb.append("-isGroup:" + feedInfos.isGroup);
		sb.append("-allZones:" + feedInfos.allZones);
		sb.append("-groupKey:" + feedInfos.groupKey);

		sb.append("-postKeys:");
		if (feedInfos.postKeys == null || feedInfos.postKeys.length == 0) {
			sb.append(feedInfos.postKeys);
		} else {
			for (String post : feedInfos.postKeys) {
				sb.append(post + "_");
			}
		}

		sb.append("-excludedPostKeys:");
		if (feedInfos.excludedPostKeys == null || feedInfos.excludedPostKeys.length == 0) {
			sb.append(feedInfos.excludedPostKeys);
		} else {
			for (String post : feedInfos.excludedPostKeys) {
				sb.append(post + "_");
			}
		}

		sb.append("-excludedPublic:" + feedInfos.excludedPublic);
		sb.append("-post:" + feedInfos.post);
		sb.append("-subscribers:" + feedInfos.subscribers);
		sb.append("-scoringType:" + feedInfos.scoringType);
		sb.append("-displayMode:" + feedInfos.displayMode);
		return sb.toString();
	}

	// A null mode and any mode other than ARTICLE or NEWS map to DEFAULT.
	public FeedDataRO.PostDisplayModeRO getPostDisplayModeROFromVO(FeedPostDisplayMode displayModeVO) {

		FeedDataRO.PostDisplayModeRO displayModeRO;

		if (displayModeVO == null) {
			displayModeRO = FeedDataRO.PostDisplayModeRO.DEFAULT;
		} else {
			switch (displayModeVO) {
				case ARTICLE:
					displayModeRO = FeedDataRO.PostDisplayModeRO.ARTICLE;
					break;

				case NEWS:
					displayModeRO = FeedDataRO.PostDisplayModeRO.NEWS;
					break;

				default:
					displayModeRO = FeedDataRO.PostDisplayModeRO.DEFAULT;
					break;
			}
		}

		return displayModeRO;

	}
	
	// Stores the reference itself, so later changes to the caller's list are seen by
	// getFeedForFeedId.
	public void setCurrentListFeeds(List<FeedItem> feedItems) {
		currentListFeeds = feedItems;
	}
}

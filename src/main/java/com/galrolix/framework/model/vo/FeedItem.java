/*
 * One row of a feed list: display data such as text, dates, URLs, actions and media, plus hooks
 * that let a video player manager play the row's first media. update must first store the player
 * view, progress bar and manager. setActive, play and deactivate all go through that stored
 * manager. getVisibilityPercents measures how much of the row's view is on screen. equals and
 * hashCode compare by feedId so rows can be matched in collections.
 */
package com.galrolix.framework.model.vo;

import android.graphics.Rect;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.component.video.manager.VideoItem;
import com.galrolix.framework.component.video.manager.VideoPlayerManager;
import com.galrolix.framework.component.video.meta.CurrentItemMetaData;
import com.galrolix.framework.component.video.meta.MetaData;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.component.video.utils.ListItem;
import com.galrolix.framework.configuration.PictoConfiguration;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FeedItem implements VideoItem, ListItem {

    private static final boolean SHOW_LOGS = false;
    private FeedItemType type;
    private Long feedId;
    private Long sharePostId;
    private Long currentProfileId;
    private boolean hasNextContent = false;
    private String profileType;
    private String thumbnailUrl;
    private String originalUrl;
    private String thumbnailUrl2;
    private String shareUrl;
    private Long commentId;
    private boolean displayDate = false;
    private Date date;
    private Date dateNext;
    private Spannable contentShort;
    private Spannable content;
    private String detail;
    private String detail2;
    private String title;
    private String analyticsName;
    private String action;
    private String deleteAction;
    private String updateAction;
    private String reportAction;
    private String groupAction;
    private String groupName;
    private String author;
    private String authorAction;
    private Long groupId;
    private String webType;
    private List<Action> actions;
    private List<Media> medias;
    private String day;
    private String dayNumber;
    private String month;
    private PictoConfiguration pictoConfigurationTitle;
    /**
     * Log lines from play appear under FeedItemPostCell's simple name, not FeedItem's.
     */
    private static final String TAG = FeedItemPostCell.class.getSimpleName() ;
    /**
     * Stays -1 until update stores a position.
     */
    private int position = -1;


    public FeedItem(FeedItemType type) {
        this.type = type;
    }



    /**
     * Reused on each visibility check. getLocalVisibleRect overwrites it, and the two hidden-edge
     * helpers read what it last held.
     */
    private final Rect mCurrentViewRect = new Rect();

    private VideoPlayerView player;
    private ProgressBar progressBar;
    /**
     * Null until update runs. playNewVideo and deactivate call it without a null check.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager;

    /**
     * Plays medias.get(0).getUrl() through mVideoPlayerManager as set by update, so medias must
     * hold at least one entry.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager.playNewVideo(currentItemMetaData, player, medias.get(0).getUrl());
    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        // Stops whatever the manager is playing, not only this item's video.
        videoPlayerManager.stopAnyPlayback();
    }

    /**
     * Starts at 100 and lowers it when one edge is clipped. Top clipping is tested first, so when
     * both edges are cut only the top formula applies.
     */
    @Override
    public int getVisibilityPercents(View currentView) {
        int percents = 100;

        currentView.getLocalVisibleRect(mCurrentViewRect);
        final int height = currentView.getHeight();

        if (viewIsPartiallyHiddenTop()) {
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            // For example, height 200 and visible bottom 150 give 150*100/200 = 75.
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        return percents;
    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        // The bottom edge counts as clipped only when the visible bottom lies strictly between 0
        // and the full height.
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        // A positive visible top means rows above it are outside the visible area.
        return mCurrentViewRect.top > 0;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // Views whose tag is not a FeedItemPostCell are left alone.
        if (newActiveView.getTag() instanceof FeedItemPostCell) {
            FeedItemPostCell viewHolder = (FeedItemPostCell) newActiveView.getTag();

            // Uses the cell's own player, not the player stored by update.
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.player, mVideoPlayerManager);
        }
    }



    @Override
    public void deactivate(View currentView, int position) {
        // Ignores the view and position, and stops playback on the stored manager.
        stopPlayback(mVideoPlayerManager);
    }

    public void update(int position, VideoPlayerView view, ProgressBar progressBar, VideoPlayerManager videoPlayerManager){
        this.player = view;
        this.progressBar = progressBar;
        // The raw manager is cast unchecked. Because generics are erased, this cast does not check
        // the type parameter at runtime.
        this.mVideoPlayerManager = (VideoPlayerManager<MetaData>) videoPlayerManager;
        this.position = position;
    }

    /**
     * Plays the first media's SD URL with null metadata. medias must be non-null; an empty list or
     * a null SD URL does nothing.
     */
    public void play() {
        if(!medias.isEmpty() && medias.get(0).getUrlSD() != null) {
            // The progress bar is shown before playback starts; hiding it again is not done here.
            if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
            if(mVideoPlayerManager != null) {
                mVideoPlayerManager.playNewVideo(null, player, medias.get(0).getUrlSD());
            }
            else {
                // With no manager only an error is logged, and a progress bar shown above stays
                // visible.
                Log.e(TAG, "mVideoPlayerManager is null");
            }
        }
    }

    public static enum FeedItemType {
        UNDEFINED, TITLE, FOOTER, PROFILE, POST, COMMENT, FUNCTION, PICTURE, PICTURE2, PICTURE3,
        PICTURE4, ARTICLE, SECTION, SEPARATOR, SHARE
    }

    public FeedItemType getType() {
        return type;
    }

    public void setType(FeedItemType type) {
        this.type = type;
    }

    /**
     * Starts at false.
     */
    public boolean isHasNextContent() {
        return hasNextContent;
    }

    public void setHasNextContent(boolean hasNextContent) {
        this.hasNextContent = hasNextContent;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public Long getSharePostId() {
        return sharePostId;
    }

    public void setSharePostId(Long sharePostId) {
        this.sharePostId = sharePostId;
    }

    public Long getCurrentProfileId() {
        return this.currentProfileId;
    }

    public void setCurrentProfileId(Long currentProfileId) {
        this.currentProfileId = currentProfileId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public boolean isDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(boolean displayDate) {this.displayDate = displayDate;}

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() { return day;}

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(String dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Date getDateNext() {
        return dateNext;
    }

    public void setDateNext(Date dateNext) {
        this.dateNext = dateNext;
    }

    public Spannable getContentShort() {
        return contentShort;
    }

    public void setContentShort(Spannable contentShort) {
        this.contentShort = contentShort;
    }

    public Spannable getContent() {
        return content;
    }

    public void setContent(Spannable content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnalyticsName() {return analyticsName;}

    public void setAnalyticsName(String analyticsName){this.analyticsName = analyticsName;}

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbnailUrl2() {
        return thumbnailUrl2;
    }

    public void setThumbnailUrl2(String thumbnailUrl2) {
        this.thumbnailUrl2 = thumbnailUrl2;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDeleteAction() { return deleteAction; }
    public String getReportAction() { return reportAction; }
    public String getUpdateAction() { return updateAction; }

    public void setReportAction(String reportAction) { this. reportAction = reportAction;  }

    public void setDeleteAction(String deleteAction) { this. deleteAction = deleteAction;  }

    public void setUpdateAction(String updateAction) { this.updateAction = updateAction; }


    public boolean hasDeleteAction(){
        return (deleteAction == null) || (deleteAction.trim().equals(""));
    }



    public String getGroupAction() {
        return groupAction;
    }

    public void setGroupAction(String groupAction) {
        this.groupAction = groupAction;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    /**
     * Returns the first action whose type equals actionType, or null if none matches. The action
     * list must be non-null, and each action must have a type, since getType().equals is called on
     * it.
     */
    public Action getAction(Action.ActionType actionType) {
        for (Action action : getActions()) {
            if (action.getType().equals(actionType))
                return action;
        }
        return null;
    }

    public String getWebType() {
        return webType;
    }

    public void setWebType(String webType) {
        this.webType = webType;
    }

    /**
     * Equality is by feedId alone; an item with a null feedId is equal only to itself. hashCode
     * follows the same rule.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof also accepts subclasses, so a FeedItemFooter and a FeedItem with the same
        // feedId are equal.
        if (!(object instanceof FeedItem))
            return false;
        if (feedId == null)
            return this == object;
        return feedId.equals(((FeedItem) object).feedId);
    }

    @Override
    public int hashCode() {
        return feedId != null ? feedId.hashCode() : super.hashCode();
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorAction() {
        return authorAction;
    }

    public void setAuthorAction(String authorAction) {
        this.authorAction = authorAction;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean hasPicture() {
        // true only when the thumbnail URL has non-whitespace text; "  " gives false.
        if (this.getThumbnailUrl() != null && this.getThumbnailUrl().trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasVideo() {
        // Checks detail, not medias: true when detail has non-whitespace text.
        if (this.getDetail() != null && this.getDetail().trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public PictoConfiguration getPictoConfigurationTitle() {
        return pictoConfigurationTitle;
    }

    public void setPictoConfigurationTitle(PictoConfiguration pictoConfigurationTitle) {
        this.pictoConfigurationTitle = pictoConfigurationTitle;
    }
}

/*
 * Chooses which liker or disliker list to fetch by looking for substrings in a URL, takes the id
 * from the URL's last path segment, and converts the service result into a ProfileList.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileListRO;

public class GetLikerTask extends BaseTask<ProfileList> {
	private Long id;
	private boolean displaySections = false;
	private String url;

	public GetLikerTask(String url, boolean displaySections, BaseActivity context) {
		super(context);
		this.url = url;
		this.displaySections = displaySections;
		setWorkOnGuest(true);
	}

	@Override
	public ProfileList executeTask() throws Exception {
		// This stays null when no branch below matches, and the null is then passed to
		// getListFromRO.
		ProfileListRO resultRO = null;
		String sessionId = LoginModel.getInstance().getSessionId();
		// The id is the text after the last slash, so "…/post/42" gives 42. A non-numeric tail
		// throws NumberFormatException, and a URL with no slash is parsed whole.
		this.id = Long.valueOf(this.url.substring(this.url.lastIndexOf("/")+1));
		// "dislike" also contains "like", so it must be excluded here
		if (this.url.contains("like") && !this.url.contains("dislike")) {
			// The first substring that matches wins, so a URL containing both "post" and "feed" is
			// treated as a post.
			if ( this.url.contains("post")) {
				resultRO = GalrolixService.getPostLiker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("feed")) {
				resultRO = GalrolixService.getFeedLiker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("media")) {
				resultRO = GalrolixService.getMediaLiker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("album")) {
				resultRO = GalrolixService.getAlbumLiker(this.id, this.displaySections, sessionId);
			}
		}
		else if (this.url.contains("dislike")) {
			// Dislikes are checked in the same order of post, feed, media, album.
			if ( this.url.contains("post")) {
				resultRO = GalrolixService.getPostDisliker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("feed")) {
				resultRO = GalrolixService.getFeedDisliker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("media")) {
				resultRO = GalrolixService.getMediaDisliker(this.id, this.displaySections, sessionId);
			}
			else if  (this.url.contains("album")) {
				resultRO = GalrolixService.getAlbumDisliker(this.id, this.displaySections, sessionId);
			}
		}
		return ProfileListModel.getInstance().getListFromRO(resultRO);
	}
}

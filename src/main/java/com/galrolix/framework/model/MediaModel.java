/*
 * Converts media between the web-service MediaRO, the stored MediaEntity and the view Media,
 * stores a profile's media with their actions, and holds the media list currently in use. The
 * action list inside each media is handed to MediaActionModel in every direction. Saving replaces
 * a profile's stored media: old rows are deleted, then each MediaRO is created as a row linked to
 * the profile and its actions are saved against that new row. appendMedias merges two lists by
 * media id.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.MediaEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.service.ro.MediaRO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaModel {

	private static MediaModel _instance;

	private MediaModel() {
	}

	public static synchronized MediaModel getInstance() {
		if (_instance == null) {
			_instance = new MediaModel();
		}
		return _instance;
	}


	///////////////////////////////////////////////////////////////
	// CURRENT MEDIA
	///////////////////////////////////////////////////////////////

	private List<Media> currentMedias = new ArrayList<Media>();

	/**
	 * Returns the held list itself, so changes made through it are seen by every other caller of
	 * this instance.
	 */
	public List<Media> getCurrentMedias() {
		return currentMedias;
	}

	/**
	 * Replaces the reference; a null passed here is what getCurrentMedias then returns.
	 */
	public void setCurrentMedias(List<Media> currentMedias) {
		this.currentMedias = currentMedias;
	}



	/**
	 * Keeps medias1's order, replacing each media whose id also occurs in medias2 with the medias2
	 * object, then appends the unused medias2 entries in their own order. Example: medias1 [A(1),
	 * B(2)] and medias2 [B'(2), C(3)] give [A, B', C]. Neither input may be null.
	 */
	public static List<Media> appendMedias(List<Media> medias1, List<Media> medias2) {

		List<Media> finalMedias = new ArrayList<Media>();
		List<Media> tmpMedias2 = new ArrayList<Media>(medias2);
		// Indexes medias2 by id for constant-time lookup; for a repeated id the later media wins.
		Map<Long, Media> mapMedia2 = new HashMap<Long, Media>();
		for (Media media2 : medias2) {
			mapMedia2.put(media2.getMediaId(), media2);
		}

		Media media2Indexed;
		boolean isToAdd;
		for (Media media1 : medias1) {
			isToAdd = true;
			media2Indexed = mapMedia2.get(media1.getMediaId());
			// on est dans le cas d'une media existant dans les deux ensembles ? 
			if (media2Indexed != null) {
				isToAdd = false;
				// le faire entrer dans la liste finale et retirer de la liste des medias a ajouter 
				finalMedias.add(media2Indexed);
				// Removes the first element equal to the match, so the final append only adds
				// medias whose ids were not in medias1.
				tmpMedias2.remove(media2Indexed);
			}
			if (isToAdd) {
				finalMedias.add(media1);
			}
		}

		// si il reste des media non traites alors les traiter
		if (!tmpMedias2.isEmpty()) {
			finalMedias.addAll(tmpMedias2);
		}

		return finalMedias;
	}




	///////////////////////////////////////////////////////////////
	//  RO ENTITY
	///////////////////////////////////////////////////////////////

	public Media getMediaFromRO(MediaRO mediaRO){
		// Field-by-field copy; actions go through MediaActionModel, which yields null rather than
		// an empty list when the RO has none.
		Media media = new Media();
		media.setMediaId(mediaRO.getMediaId());
		media.setAnalyticsName(mediaRO.getAnalyticsName());
		media.setProfileId(mediaRO.getProfileId());
		media.setThumbnailUrl(mediaRO.getThumbnailUrl());
		media.setUrl(mediaRO.getUrl());
		media.setCreated(mediaRO.getCreated());
		media.setDisplayName(mediaRO.getDisplayName());
		media.setOwner(mediaRO.isOwner());
		media.setShareUrl(mediaRO.getShareUrl());
		media.setActions(MediaActionModel.getInstance().getMediaActionsFromROs(mediaRO.getActions()));
		media.setFileType(mediaRO.getFileType());
		media.setUrlSD(mediaRO.getUrlSD());
		media.setWidth(mediaRO.getWidth());
		media.setHeight(mediaRO.getHeight());
		return media;
	}

	/**
	 * Same copy from a stored row; the profile id is read from the linked ProfileEntity, so the
	 * entity must have its profile set.
	 */
	public Media getMediaFromEntity(MediaEntity mediaEntity){
		Media media = new Media();
		media.setMediaId(mediaEntity.getMediaId());
		media.setAnalyticsName(mediaEntity.getAnalyticsName());
		media.setProfileId(mediaEntity.getProfile().getId());
		media.setThumbnailUrl(mediaEntity.getThumbnailUrl());
		media.setUrl(mediaEntity.getUrl());
		media.setShareUrl(mediaEntity.getShareUrl());
		media.setCreated(mediaEntity.getCreated());
		media.setDisplayName(mediaEntity.getDisplayName());
		media.setOwner(mediaEntity.isOwner());
		media.setActions(MediaActionModel.getInstance().getMediaActionsFromEntity(mediaEntity));
		media.setFileType(mediaEntity.getFileType());
		media.setUrlSD(mediaEntity.getUrlSD());
		media.setWidth(mediaEntity.getWidth());
		media.setHeight(mediaEntity.getHeight());
		return media;
	}

	/**
	 * Always returns a list, empty for null or empty input, unlike the action conversions, which
	 * return null.
	 */
	public List<Media> getMediasFromROs(List<MediaRO> mediaROs){
		List<Media> medias = new ArrayList<Media>();
		if (mediaROs != null && !mediaROs.isEmpty()){
			for(MediaRO mediaRO : mediaROs){
				medias.add(getMediaFromRO(mediaRO));
			}
		}
		return medias;
	}

	/**
	 * Empty list when the profile is null or has no media; otherwise one Media per stored entity,
	 * in collection order.
	 */
	public List<Media> getMediaFromProfileEntity(ProfileEntity profileEntity){
		List<Media> medias = new ArrayList<Media>();
		if (profileEntity != null && profileEntity.getMedias() != null && !profileEntity.getMedias().isEmpty()){
			Collection<MediaEntity> mediaEntities = profileEntity.getMedias();
			if (mediaEntities != null && mediaEntities.size() > 0){
				for(MediaEntity mediaEntity : mediaEntities){
					medias.add(getMediaFromEntity(mediaEntity));
				}
			}
		}
		return medias;
	}

	/**
	 * All of the profile's stored media are deleted before the new set is inserted, so stored
	 * media end up matching mediaROs; a null or empty list leaves the profile with none. SQL
	 * errors are rethrown unchecked.
	 */
	public void saveMedias(ProfileEntity profileEntity, List<MediaRO> mediaROs, DatabaseHelper databaseHelper){
		try {
			databaseHelper.getMediaDao().delete(profileEntity.getMedias());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if (mediaROs != null && !mediaROs.isEmpty()){
			for(MediaRO mediaRO : mediaROs){
				insertMediaEntity(mediaRO, profileEntity, databaseHelper);
			}
		}
	}

	private void insertMediaEntity(MediaRO mediaRO, ProfileEntity profileEntity, DatabaseHelper databaseHelper){
		// Any null argument makes the insert a silent no-op.
		if (mediaRO != null && profileEntity != null && databaseHelper != null){
			MediaEntity mediaEntity = new MediaEntity();
			updateEntityFromRO(mediaEntity, mediaRO);
			mediaEntity.setProfile(profileEntity);
			try {
				databaseHelper.getMediaDao().create(mediaEntity);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			// Actions are saved after the media row is created, so each action entity links to a
			// media that is already stored.
			MediaActionModel.getInstance().saveMediaActions(mediaEntity, mediaRO.getActions(), databaseHelper);
			Log.i("Framework", "Create media " + mediaEntity.getDisplayName());
		}
	}

	/**
	 * Copies every stored column from the RO; the profile link and the actions are set separately
	 * by insertMediaEntity.
	 */
	private void updateEntityFromRO(MediaEntity mediaEntity, MediaRO mediaRO){
		if (mediaEntity != null && mediaRO != null){
			mediaEntity.setCreated(mediaRO.getCreated());
			mediaEntity.setAnalyticsName(mediaRO.getAnalyticsName());
			mediaEntity.setDisplayName(mediaRO.getDisplayName());
			mediaEntity.setMediaId(mediaRO.getMediaId());
			mediaEntity.setOwner(mediaRO.isOwner());
			mediaEntity.setThumbnailUrl(mediaRO.getThumbnailUrl());
			mediaEntity.setUrl(mediaRO.getUrl());
			mediaEntity.setShareUrl(mediaRO.getShareUrl());
			mediaEntity.setFileType(mediaRO.getFileType());
			mediaEntity.setUrlSD(mediaRO.getUrlSD());
			mediaEntity.setWidth(mediaRO.getWidth());
			mediaEntity.setHeight(mediaRO.getHeight());
		}
	}


	///////////////////////////////////////////////////////////////
	//  SAVE
	///////////////////////////////////////////////////////////////

	public void updateMediaEntityFromMedia(Media media) {
		// Looks up the stored row by media id and does nothing when none exists. Otherwise the
		// view fields below are copied onto the entity, and its action rows are then updated by
		// type through MediaActionModel.
		MediaEntity mediaEntity = DatabaseHelper.getInstance().getMediaDao().selectByMediaId(media.getMediaId());
		if (mediaEntity != null){
			mediaEntity.setCreated(media.getCreated());
			mediaEntity.setAnalyticsName(media.getAnalyticsName());
			mediaEntity.setDisplayName(media.getDisplayName());
			mediaEntity.setMediaId(media.getMediaId());
			mediaEntity.setOwner(media.isOwner());
			mediaEntity.setThumbnailUrl(media.getThumbnailUrl());
			mediaEntity.setUrl(media.getUrl());
			mediaEntity.setShareUrl(media.getShareUrl());
			MediaActionModel.getInstance().updateMediaEntityFromActions(mediaEntity, media.getActions());
		}
	}
}

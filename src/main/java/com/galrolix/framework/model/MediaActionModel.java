/*
 * Converts media actions between three shapes, the web-service ActionRO, the stored
 * MediaActionEntity and the view Action, and persists them through the DatabaseHelper's media
 * action DAO. Type fields are carried across by enum constant name, so each target enum needs a
 * constant with the source name. Saving replaces a media's stored actions by deleting them and
 * inserting one row per ActionRO; updating instead copies view Action values onto the existing
 * rows matched by type. One synchronized, lazily created instance is shared.
 */
package com.galrolix.framework.model;

import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.MediaActionEntity;
import com.galrolix.framework.dao.entity.MediaActionType;
import com.galrolix.framework.dao.entity.MediaEntity;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.service.ro.ActionRO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaActionModel {

	private static MediaActionModel _instance;

	private MediaActionModel() {
	}

	public static synchronized MediaActionModel getInstance() {
		if (_instance == null) {
			_instance = new MediaActionModel();
		}
		return _instance;
	}

	/**
	 * valueOf on the source type's string form maps by constant name; a name missing from
	 * Action.ActionType makes valueOf throw IllegalArgumentException.
	 */
	public Action getMediaActionFromRO(ActionRO mediaActionRO){
		Action mediaAction = new Action();
		mediaAction.setCount(mediaActionRO.getCount());
		mediaAction.setExecuted(mediaActionRO.isExecuted());
		// from ActionRO.ActionType to Action.ActionType
		mediaAction.setType(Action.ActionType.valueOf(mediaActionRO.getType().toString()));
		mediaAction.setUrl(mediaActionRO.getUrl());
		return mediaAction;
	}

	/**
	 * Same name-based type mapping as the RO conversion, starting from a stored row.
	 */
	public Action getMediaActionFromEntity(MediaActionEntity mediaActionEntity){
		Action mediaAction = new Action();
		mediaAction.setCount(mediaActionEntity.getCount());
		mediaAction.setExecuted(mediaActionEntity.isExecuted());
		// from MediaActionType (entity) to ActionType
		mediaAction.setType(Action.ActionType.valueOf(mediaActionEntity.getType().toString()));
		mediaAction.setUrl(mediaActionEntity.getUrl());
		return mediaAction;
	}

	/**
	 * Returns null rather than an empty list for a null or empty input, so callers must handle
	 * null; input order is kept.
	 */
	public List<Action> getMediaActionsFromROs(List<ActionRO> mediaActionROs){
		List<Action> mediaActions = null;
		if (mediaActionROs != null && !mediaActionROs.isEmpty()){
			mediaActions = new ArrayList<Action>();
			for(ActionRO mediaActionRO : mediaActionROs){
				Action mediaAction = getMediaActionFromRO(mediaActionRO);
				mediaActions.add(mediaAction);
			}
		}
		return mediaActions;
	}

	/**
	 * Null for a missing entity or an empty action collection, matching the RO variant.
	 */
	public List<Action> getMediaActionsFromEntity(MediaEntity mediaEntity){
		List<Action> mediaActions = null;
		if (mediaEntity != null && mediaEntity.getActions() != null && !mediaEntity.getActions().isEmpty()){
			mediaActions = new ArrayList<Action>();
			for(MediaActionEntity mediaActionEntity : mediaEntity.getActions()){
				Action mediaAction = getMediaActionFromEntity(mediaActionEntity);
				mediaActions.add(mediaAction);
			}
		}
		return mediaActions;
	}

	/**
	 * Returns the first action whose type equals the requested one, or null when none match or the
	 * list is null or empty.
	 */
	public Action getMediaAction(List<Action> mediaActions, Action.ActionType type){
		if (mediaActions != null && !mediaActions.isEmpty()){
			for(Action mediaAction : mediaActions){
				if (mediaAction.getType() == type){
					return mediaAction;
				}
			}
		}
		return null;
	}

	public Long getFeedIdFromActions(List<Action> mediaActions){
		Long feedId = null;
		if (mediaActions != null && !mediaActions.isEmpty()){
			for(Action mediaAction : mediaActions){
				switch (mediaAction.getType()) {
					case COMMENT:
						String[] splittedUrl = mediaAction.getUrl().split("http://feed/");
						String feedIdString = splittedUrl.length > 1 ? splittedUrl[1] : null;
						if (!TextUtils.isEmpty(feedIdString)){
							feedId = Long.valueOf(feedIdString);
							return feedId;
						}
						break;
					default:
						break;
				}
			}
		}
		return feedId;
	}

	/**
	 * Every stored action of the media is deleted before the new ones are inserted, so the stored
	 * set ends up matching mediaActionROs; a null or empty list leaves the media with no actions.
	 * SQL errors are rethrown unchecked.
	 */
	public void saveMediaActions(MediaEntity mediaEntity, List<ActionRO> mediaActionROs, DatabaseHelper databaseHelper){
		try {
			databaseHelper.getMediaActionDao().delete(mediaEntity.getActions());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if (mediaActionROs != null && !mediaActionROs.isEmpty()){
			for(ActionRO mediaActionRO : mediaActionROs){
				insertMediaActionEntity(mediaActionRO, mediaEntity, databaseHelper);
			}
		}
	}

	private void insertMediaActionEntity(ActionRO mediaActionRO, MediaEntity mediaEntity, DatabaseHelper databaseHelper){
		// Any null argument makes this a silent no-op.
		if (mediaActionRO != null && mediaEntity != null && databaseHelper != null){
			MediaActionEntity mediaActionEntity = new MediaActionEntity();
			updateEntityFromRO(mediaActionEntity, mediaActionRO);
			// Links the row to its media before create so the stored action refers to that media.
			mediaActionEntity.setMedia(mediaEntity);
			try {
				databaseHelper.getMediaActionDao().create(mediaActionEntity);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			Log.i("Framework", "Create media action " + mediaActionEntity.getUrl());
		}
	}

	private void updateEntityFromRO(MediaActionEntity mediaActionEntity, ActionRO mediaActionRO){
		if (mediaActionEntity != null && mediaActionRO != null){
			mediaActionEntity.setUrl(mediaActionRO.getUrl());
			mediaActionEntity.setCount(mediaActionRO.getCount());
			mediaActionEntity.setExecuted(mediaActionRO.isExecuted());
			// from ActionRO.ActionType to MediaActionType (entity)
			mediaActionEntity.setType(MediaActionType.valueOf(mediaActionRO.getType().toString()));
		}
	}

	///////////////////////////////////////////////////////////////
	//  SAVE
	///////////////////////////////////////////////////////////////

	public void updateMediaEntityFromActions(MediaEntity mediaEntity, List<Action> mediaActions) {
		// For each stored action, finds the view action of the same type, copies it over and
		// writes the row through the global DatabaseHelper instance. A stored type with no
		// matching view action leaves the entity as it was but still issues the update.
		Collection<MediaActionEntity> mediaActionEntities = mediaEntity.getActions();
		for(MediaActionEntity mediaActionEntity : mediaActionEntities){
			Action mediaAction = getMediaAction(mediaActions, Action.ActionType.valueOf(mediaActionEntity.getType().toString()));
			MediaActionModel.getInstance().updateMediaActionEntityFromAction(mediaActionEntity, mediaAction);
			try {
				DatabaseHelper.getInstance().getMediaActionDao().update(mediaActionEntity);
			} catch (SQLException e) {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * A null entity or action makes this a no-op; otherwise all four fields are overwritten, the
	 * type by name mapping.
	 */
	public void updateMediaActionEntityFromAction(MediaActionEntity mediaActionEntity, Action action){
		if (mediaActionEntity != null && action != null){
			mediaActionEntity.setUrl(action.getUrl());
			mediaActionEntity.setCount(action.getCount());
			mediaActionEntity.setExecuted(action.isExecuted());
			mediaActionEntity.setType(MediaActionType.valueOf(action.getType().toString()));
		}
	}
}

package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedDataRO;
import com.galrolix.framework.service.ro.FeedWebRO;

import java.util.List;

/**
 * Tâche destinée à récupérer la liste des articles disponibles pour une catégorie donnée
 */
public class GetArticlesTask extends BaseTask<List<FeedItem>> {

	private FeedInfo feedInfo;
	private boolean forceReload;
	private boolean html;
	private boolean comment;
	private String profileTypeKey;

	/**
	 * Constructeur de la tâche
	 * @param activity activité sur laquelle est exécutée la tâche
	 * @param feedInfo catégorie pour laquelle charger les articles
	 * @param forceReload true pour forcer le rechargement de la liste même si la liste est déjà chargée
	 */
	public GetArticlesTask (BaseActivity activity, FeedInfo feedInfo, boolean forceReload) {
		this(activity, feedInfo, forceReload, false, false);
	}

	/**
	 * Constructeur de la tâche avec paramètre supplémentaires
	 * @param activity activité sur laquelle est exécutée la tâche
	 * @param feedInfo catégorie pour laquelle charger les articles
	 * @param forceReload true pour forcer le rechargement de la liste même si la liste est déjà chargée
	 * @param html donne le droit de retourner du HTML
	 * @param comment doit être à true être pour que la liste des liens de commentaires soit remplie
	 */
	public GetArticlesTask (BaseActivity activity, FeedInfo feedInfo, boolean forceReload, boolean html, boolean comment) {
		this(activity, feedInfo, null, forceReload, html, comment);
	}

	/**
	 * Constructeur de la tâche avec paramètre supplémentaires
	 * @param activity activité sur laquelle est exécutée la tâche
	 * @param feedInfo catégorie pour laquelle charger les articles
	 * @param profileTypeKey type de profil dont l'utilisateur connecté est membre
	 * @param forceReload true pour forcer le rechargement de la liste même si la liste est déjà chargée
	 * @param html donne le droit de retourner du HTML
	 * @param comment doit être à true être pour que la liste des liens de commentaires soit remplie
	 */
	public GetArticlesTask (BaseActivity activity, FeedInfo feedInfo, String profileTypeKey, boolean forceReload, boolean html, boolean comment) {
		super(activity);
		this.feedInfo = feedInfo;
		this.forceReload = forceReload;
		this.html = html;
		this.comment = comment;
		this.profileTypeKey = profileTypeKey;
		this.setWorkOnGuest(true);
	}
	@Override
	public List<FeedItem> executeTask () throws Exception {
		// The first read passes 0L as the second argument, while the reread passes null. Keep this
		// difference in mind when changing either call.
		List<FeedItem> list = FeedModel.getInstance().getFeedItems("articleCategoryCache", 0L, feedInfo);
		if (list == null || list.isEmpty() || forceReload) {
			FeedDataRO data = new FeedDataRO();
			data.setComment(comment);
			data.setHtml(html);
			String sessionId = LoginModel.getInstance().getSessionId();
			List<FeedWebRO> rolistStr = null;
			if (profileTypeKey != null) {
				rolistStr = GalrolixService.getArticlesForProfileTypeKey(data, profileTypeKey, sessionId);
			} else {
				rolistStr = GalrolixService.getArticles(data, sessionId);
			}
			// The related-articles flag is set only on a non-null response. The cache is updated
			// even when the response is null.
			if (rolistStr != null) {
				GalrolixApp.getInstance().setRelatedArticlesLoaded(true);
			}
			FeedModel.getInstance().updateListFeeds("articleCategoryCache", rolistStr);
			list = FeedModel.getInstance().getFeedItems("articleCategoryCache", null, feedInfo);
		}
		
		return list;
	}

}

package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ProfileInfoRO;

import java.util.List;

/**
 * Tâche destinée à récupérer la liste de tous les amis d'un utilisateur qui utilisent le service. 
 * Seuls les amis de l'utilisateur qui possèdent Facebook et qui utilisent le service ainsi que 
 * l'application sont retrouvés. La méthode ne récupère pas tous les amis de l'utilisateur 
 * possédant Facebook
 *
 */
public class GetFacebookFriendsProfileTask extends BaseTask<ProfileList> {

	/**
	 * Constructeur de la tâche.
	 * Les messages d'erreurs ne sont pas affichés en cas d'erreur.
	 * @param activity
	 */
	public GetFacebookFriendsProfileTask(BaseActivity activity) {
		super(activity);
		// A session is required, and errors are not shown to the user.
		this.setWorkOnGuest(false);
		this.setErrorVisible(false);
	}

	@Override
	public ProfileList executeTask () throws Exception {
		// Converts the service's profile infos directly into a profile list without caching.
		List<ProfileInfoRO> rolistStr = GalrolixService.getFacebookFriendsProfile(LoginModel.getInstance().getSessionId());
		ProfileList userList = ProfileListModel.getInstance().getListFromListProfileInfoRO(rolistStr);
		return userList;
	}
}

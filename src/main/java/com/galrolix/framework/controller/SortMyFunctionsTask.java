/*
 * Sends the user's functions, in their new order, to the server as a list of function instance ids
 * together with the profile id and session id. CheckMyAccountTask then runs in the finally block,
 * so the list is refreshed whether the call succeeds or fails. A null or empty list does nothing
 * at all.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class SortMyFunctionsTask extends BaseTask<Void>{


	private final List<MyFunction> myFunctions;

	public SortMyFunctionsTask(List<MyFunction> myFunctions, BaseActivity baseActivity) {
		super(baseActivity);
		this.myFunctions = myFunctions;
		setProgressMessage(Resources.StringResources.SAVING_PROGRESS);
		setWorkOnGuest(false);
	}
	
	@Override
	public Void executeTask() throws Exception {
		if (myFunctions != null && !myFunctions.isEmpty()) {
			MyProfileRO myProfile = LoginModel.getInstance().getMyProfile();
			
			//On recupere tout les functions id  de la liste
			List<Long> myFunctionIds = new ArrayList<Long>();
			// Ids are collected in list order, which is the order the server receives.
			for(MyFunction myFunction : myFunctions) {
				myFunctionIds.add(myFunction.getFunctionInstanceId());
			}
			
			String sessionId = LoginModel.getInstance().getSessionId();
			
			try {
				//Appel du webservice pour les trier sur le serveur
				GalrolixService.sortMyFunctions(myFunctionIds, myProfile.getProfileId(), sessionId);
			} catch(Exception e) {
				throw e;
			} finally {
				//quelque soit la reponse on rafrachis la liste
				new CheckMyAccountTask(getContext()).execute();	
			}
		}
		
		return null;
	}
	
}

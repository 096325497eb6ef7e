/*
 * Refreshes individual profiles after a list sync. It first marks each profile the server reports
 * as modified since last access. It then fetches the user's own profile and every profile the
 * model selects for synchronization, each through a synchronous GetProfileFromIdTask, and finally
 * reinitializes the search cache. The task registers itself in SynchronizationModel at the start
 * and clears that in onPostExecute unless cancelled. Cancellation is checked between steps and
 * ends the run early.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SearchModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.service.GalrolixService;

import java.util.List;

public class SynchronizeProfilesTask extends BaseTask<Void> {
			
	public SynchronizeProfilesTask(BaseActivity activity) {
		super(activity);
		this.setProgressVisible(false);
		this.setErrorVisible(false);
		this.setLoadingVisible(false);
		this.setWorkOnGuest(true);
		this.setWorkWithoutZone(true);
	}
	
	@Override
	public Void executeTask() throws Exception {
		Log.d("TEST", "SynchronizeProfilesTask.execute");
		SynchronizationModel.getInstance().setSynchronizeProfilesTask(this);

		// Errors while fetching or marking modified ids are printed and swallowed, so the profile
		// fetch below still runs.
		try {
			if (isCancelled()) { 
				return null; 
			}
			
			List<Long> pois = GalrolixService.getProfileIdsModifiedSinceLastAccess(LoginModel.getInstance().getSessionId());
			if (pois != null) {
				Log.d("TEST", "SynchronizeProfilesTask.execute - getting pois => "+pois.size()+" results");
			} else {
				Log.d("TEST", "SynchronizeProfilesTask.execute - getting pois => 0 result");
			}			
			if (pois != null && pois.size() > 0) {
				for (Long prof : pois) {
					if (!isCancelled()) {
						// Ids are marked here before getProfileEntitiesForSynchronization is read
						// below.
						ProfileModel.getInstance().initProfileLastUpdated(prof);
					} else {
						return null;
					}				
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}			
						
		if (!isCancelled()) {					
			List<ProfileEntity> profs = ProfileModel.getInstance().getProfileEntitiesForSynchronization();
			if (!isCancelled()) {
				/* le profil "MYPROFILE" */
				if (!LoginModel.getInstance().isGuest()) {				
					if (LoginModel.getInstance().getMyProfile() != null) {
						new GetProfileFromIdTask(LoginModel.getInstance().getMyProfile().getProfileId(), getContext()).execute();				
					} else if (LoginModel.getInstance().getProfileId() != null) {
						new GetProfileFromIdTask(Long.valueOf(LoginModel.getInstance().getProfileId()), getContext()).execute();
					}						
				}			
				if (!isCancelled()) {
					if (profs != null && !profs.isEmpty()) {
						for (ProfileEntity prof : profs) {
							// A failure on one profile is printed and the loop moves on to the
							// next.
							try {
								if (!isCancelled()) {	
									new GetProfileFromIdTask(prof.getId(), getContext()).execute();
								} else {
									return null;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}		
					// The search cache is reset only when the run reaches this point without being
					// cancelled.
					SearchModel.getInstance().initCache();
					Log.d("Galrolix", "SynchronizeProfilesTask.execute - end2");
				}
			}						
		}						
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.d("TEST", "SynchronizeProfilesTask.onPostExecute");				
		if (!isCancelled()) {
			SynchronizationModel.getInstance().setSynchronizeProfilesTask(null);
		}			
	}
	
}

/*
 * Synchronizes profile lists with the server and then updates the menu and welcome dialog on the
 * UI thread. executeTask checks login and connectivity, and returns early if another sync is
 * already working. Otherwise it registers itself in SynchronizationModel, resolves the zone from
 * the server context, aligns local time with the server, stores each returned list and reloads the
 * dynamic menu. When asked, and when the configuration enables it, it then starts a
 * SynchronizeProfilesTask asynchronously. The registration is cleared in execute's finally block
 * for runs in the caller's thread, or in onPostExecute for asynchronous runs that were not
 * cancelled.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.ContextRO;
import com.galrolix.framework.service.ro.ProfileFullListRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.utils.WelcomeScreenManager;

import java.util.List;

public class SynchronizeProfileListsTask extends BaseTask<Void> {
	
	/**
	 * Static flag set to true in onPostExecute after an asynchronous run; nothing in this class
	 * resets it.
	 */
	public static boolean taskDone = false;
	/**
	 * Requests a follow-up profile sync, which only starts when the configuration's
	 * synchronize-profiles optimization is also enabled.
	 */
	private boolean synchronizeProfiles = false;
	/**
	 * Set only once this instance has registered itself as the running sync, so the cleanup paths
	 * never clear a registration that belongs to another task.
	 */
	private boolean registered = false;
	
	public SynchronizeProfileListsTask(boolean synchronizeProfiles, BaseActivity activity) {
		super(activity);
		this.setProgressVisible(false);
		this.setErrorVisible(false);
		// Only a first sync, with no stored sync date, shows loading and errors; later syncs run
		// silently.
		if (ProfileListModel.getInstance().getLastSynchronizeProfileListsDate() == null) {
			this.setLoadingVisible(true);
			this.setErrorVisible(true);
		}
		this.setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		this.setProgressCancelable(false);
		this.setWorkOnGuest(true);
		this.setWorkWithoutZone(true);
		this.synchronizeProfiles = synchronizeProfiles;
	}
	
	@Override
	public Void executeTask() throws Exception {
		Log.d("TEST", "SynchronizeProfileListsTask.executeTask");
		boolean refreshCurrentFragment = false;		
		// Proceeds only for a logged-in user, and then either on a first sync (even offline) or
		// when online; for example, logged in with a stored date but offline, nothing runs and
		// null is returned.
		if (LoginModel.getInstance().isLogged() && (ProfileListModel.getInstance().getLastSynchronizeProfileListsDate() == null || Util.isOnline())) {
			// Computed before any list is stored, so it records whether this run is the first
			// sync.
			if (ProfileListModel.getInstance().getLastSynchronizeProfileListsDate() == null) {
				refreshCurrentFragment = true;
			}
			// Returning here happens before registration, so registered stays false and the other
			// task's entry is left alone.
			if (SynchronizationModel.getInstance().isSynchronizationWorking()) {
				Log.d("TEST", "SynchronizeProfileListsTask.executeTask - already running => cancelled");
				return null;
			}
			SynchronizationModel.getInstance().setSynchronizationTask(this);					
			registered = true;
			Log.d("TEST", "SynchronizeProfileListsTask.executeTask - running");
			
			// The current zone is preferred, with the default zone as a fallback.
			ContextRO context = GalrolixService.getContextRO(LoginModel.getInstance().getSessionId());
			Long defaultZoneId = context.getCurrentZoneId();
			if (defaultZoneId == null) {
				defaultZoneId = context.getDefaultZoneId();
			}
			
			// A zone already set locally is kept; the server's zone only fills an empty one.
			if (LoginModel.getInstance().getZoneId() == null && defaultZoneId != null) {
				LoginModel.getInstance().setZoneId(defaultZoneId);
			}			
			
			DateModel.getInstance().synchronizeWithServer(GalrolixService.getServerDate());
																					
			// The last sync date is null on a first sync.
			List<ProfileFullListRO> res = GalrolixService.synchronizeProfileLists(ProfileListModel.getInstance().getLastSynchronizeProfileListsDate(), LoginModel.getInstance().getSessionId());
			if (res != null && !res.isEmpty()) {
				GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();
				Log.d("TEST", "SynchronizeProfileListsTask.executeTask - getting lists => "+res.size()+" results");	
			} else {
				Log.d("TEST", "SynchronizeProfileListsTask.executeTask - getting lists =>  0 result");
			}
			
			if (res != null && !res.isEmpty()) {			
				// Cancellation is checked before each list, so a cancelled run keeps the lists
				// already stored but skips the menu reload and the UI update.
				for (ProfileFullListRO profileFullListRO : res) {
					if (!isCancelled()) {
						ProfileListModel.getInstance().createListEntityFromFullRO(profileFullListRO);						
					} else {
						return null;
					}					
				}
				
				if (isCancelled()) { 
					return null; 
				}
				GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();					
			}						
			
			// Diagnostic only: it logs whether the selected zone's profile exists locally and
			// changes no state.
			if (LoginModel.getInstance().getZoneId() != null) {
				Profile zone = ProfileModel.getInstance().getProfile(LoginModel.getInstance().getZoneId());
				if (zone == null) {
					Log.d("TEST", "SynchronizeProfileListsTask.executeTask : zone NOT FOUND !!!!!!!!!!");
				} else {
					Log.d("TEST", "SynchronizeProfileListsTask.executeTask : zone "+zone.getDisplayName());
				}				
			}				
			
			if (!isCancelled()) {
				if (synchronizeProfiles) {
					// The chained task gets no activity and runs asynchronously; updateMenu runs
					// whether or not it was started.
					if (GalrolixApp.getInstance().getConfiguration().isSynchronizeProfilesOptimizationEnabled()) {
						new SynchronizeProfilesTask(null).executeAsync(null);						
					}
					updateMenu(refreshCurrentFragment);
					Log.d("TEST", "SynchronizeProfileListsTask.executeTask - end");
				} else {
					updateMenu(refreshCurrentFragment);
					Log.d("TEST", "SynchronizeProfileListsTask.executeTask - end2");
				}				
			}						
		}
		
		return null;
	}

	/**
	 * Posts UI work only when a current base activity with a fragment exists and the application
	 * is open; otherwise nothing happens.
	 */
	protected void updateMenu(final boolean refreshCurrentFragment) {		
		if (Util.getCurrentBaseActivity() != null && Util.getCurrentBaseActivity().getCurrentFragment() != null) {
			Log.d("TEST", "SynchronizeProfileListsTask.refreshmenu");	
			if (GalrolixApp.getInstance().isApplicationOpened()) {
				Util.getCurrentActivity().runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						// The fragment is checked again on the UI thread because it can change
						// between posting and running; the refresh is also skipped when the
						// configuration waits for sync.
						if (refreshCurrentFragment && Util.getCurrentBaseActivity().getCurrentFragment() != null && !GalrolixApp.getInstance().getConfiguration().isWaitForSync()) {
							Util.getCurrentBaseActivity().getCurrentFragment().refreshFragment();										
						}			
						
						WelcomeScreenManager.getInstance().openWelcomeDialog();
					}
				});		
			}							
		}		
	}
	
	@Override
	public Void execute() throws Exception {
		try {
			return super.execute();
		} finally {
			// A run in the caller's thread has no onPostExecute, so it ends its registration here.
			if (registered) {
				SynchronizationModel.getInstance().setSynchronizationTask(null);
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		taskDone = true;
		Log.d("TEST", "SynchronizeProfileListsTask.onPostExecute");					
		// An instance that returned early on a busy sync never registered, so it leaves the other
		// task's entry in place.
		if (!isCancelled() && registered) {
			SynchronizationModel.getInstance().setSynchronizationTask(null);
		}			
	}
	
}

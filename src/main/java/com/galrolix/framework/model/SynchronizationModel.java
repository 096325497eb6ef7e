/*
 * Tracks the two synchronization tasks, one for profile lists and one for profiles. Each setter
 * rechecks whether both slots are empty, whether it stores a task or null. The first time that
 * holds while the current activity is a MenuActivity, that activity's default fragment is
 * launched. A static flag keeps this from happening again.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.controller.SynchronizeProfileListsTask;
import com.galrolix.framework.controller.SynchronizeProfilesTask;
import com.galrolix.framework.utils.Util;

public class SynchronizationModel 
{
    private static SynchronizationModel _instance = null;
    private SynchronizeProfileListsTask synchronizationTask;
    private SynchronizeProfilesTask synchronizeProfilesTask;
    /**
     * Set once by checkDefaultFragment and never reset here, so the default fragment is launched
     * at most once per class load.
     */
    private static boolean synchAlreadyEnded = false;
    
    private SynchronizationModel(){}	
    
    public static synchronized SynchronizationModel getInstance()
    {
        if(_instance==null)
        	_instance = new SynchronizationModel();
        return _instance;
    }
    
    public void setSynchronizationTask(SynchronizeProfileListsTask task)
    {
    	synchronizationTask = task;
    	checkDefaultFragment();
    }
    
    public void setSynchronizeProfilesTask(SynchronizeProfilesTask task)
    {
    	synchronizeProfilesTask = task;
    	checkDefaultFragment();
    }

    /**
     * Cancels and forgets each task present; it does not call checkDefaultFragment, so cancelling
     * never launches the default fragment.
     */
    public synchronized void cancelSynchronization()
    {
    	if (synchronizationTask != null)
    	{
        	Log.d("TEST", "SynchronizationModel.cancelSynchronization : cancel synchronizationTask");
    		synchronizationTask.cancel();
    		synchronizationTask = null;
    	}
    	if (synchronizeProfilesTask != null)
    	{
        	Log.d("TEST", "SynchronizationModel.cancelSynchronization : cancel synchronizeProfilesTask");
    		synchronizeProfilesTask.cancel();
    		synchronizeProfilesTask = null;
    	}
    }
    
    public boolean isSynchronizationWorking()
    {
    	Log.d("TEST", "SynchronizationModel - task: " + synchronizationTask + " - profilesTask: " + synchronizeProfilesTask);
    	return (synchronizationTask != null || synchronizeProfilesTask != null); 
    }
    
    private void checkDefaultFragment()
    {
    	// Example: with the profiles slot empty and the list task set, calling
    	// setSynchronizationTask(null) empties both and launches the fragment, if a MenuActivity
    	// is current.
    	if (!synchAlreadyEnded && !isSynchronizationWorking() && Util.getCurrentBaseActivity() instanceof MenuActivity)
		{
			synchAlreadyEnded = true;
			((MenuActivity)Util.getCurrentBaseActivity()).launchDefaultFragment(true);
		}
    }
}

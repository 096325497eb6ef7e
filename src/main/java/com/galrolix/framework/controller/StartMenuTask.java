/*
 * Opens the main screen at start-up. When the configuration asks to wait for sync, executeTask
 * first shows a loading dialog and polls every 100 ms until SynchronizeProfileListsTask reports it
 * is done. startMenu then opens the fragment in MenuActivity when the slide menu is enabled, or as
 * a plain activity otherwise. It clears the pending fragment and starts an asynchronous
 * profile-list synchronization whose success opens the welcome dialog.
 */
package com.galrolix.framework.controller;

import android.app.ProgressDialog;
import android.util.Log;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedsFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.utils.WelcomeScreenManager;

public class StartMenuTask extends BaseTask<Void> {

    /**
     * Passed only to MenuActivity; the non-slide-menu path ignores it.
     */
    private boolean fragmentDefaultLaunch=false;
    private boolean synchronize;
    private BaseFragment<?> fragment;
    private ProgressDialog dialog = null;
    private boolean dialogRequested = false;

    public StartMenuTask(BaseActivity context, BaseFragment<?> fragment, boolean synchronize) {
        super(context);
        init(fragment, synchronize);
    }

    /**
     * Creates the configured first fragment by reflection and falls back to FeedsFragment if that
     * fails. Menu entries are still marked selected only when their class is the configured first
     * fragment.
     */
    public StartMenuTask(BaseActivity context, boolean synchronize)  {
        super(context);

        BaseFragment<?> fragment = null;
        try {
            fragment = (BaseFragment<?>) GalrolixApp.getInstance().getConfiguration().getFirstFragment().newInstance();
        } catch (Exception e) {
            fragment = new FeedsFragment();
            e.printStackTrace();
        }
        for(MenuElement element:GalrolixApp.getInstance().getConfiguration().getMenu1Elements()){
            element.setSelected(element.getFragmentClass() == GalrolixApp.getInstance().getConfiguration().getFirstFragment());
        }

        init(fragment, synchronize);
    }

    private void init(BaseFragment<?> fragment, boolean synchronize) {
        this.fragment = fragment;
        this.synchronize = synchronize;
        setErrorVisible(false);
        setProgressCancelable(false);
        setProgressVisible(false);
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }
    
    /**
     * Delegates to the two-argument constructor, so the fragment and menu selection still come
     * from configuration.
     */
    public StartMenuTask(BaseActivity context, boolean synchronize, boolean fragmentDefaultLaunch)  {
    	this(context, synchronize);
    	this.fragmentDefaultLaunch=fragmentDefaultLaunch;
   

    }



    @Override
    public Void executeTask() throws Exception {
        Log.d("TEST", "StartMenuTask.executeTask");
        checkWaitForSync();
        return null;
    }

    /**
     * Must run after any sync wait so needSynchronize reflects whether a sync has ever finished.
     */
    private void startMenu() {
        GalrolixApp.setStarted(true);
        boolean needSynchronize = false;
        // A null last-sync date means the profile lists were never synchronized, and MenuActivity
        // is told so through needSynchronize.
        if (ProfileListModel.getInstance().getLastSynchronizeProfileListsDate() == null) {
            needSynchronize = true;
        }
        if (GalrolixApp.getInstance().getConfiguration().isSlideMenuEnabled()) {
            MenuActivity.showActivity(getContext(), fragment, fragmentDefaultLaunch, needSynchronize);
        }
        else {
            BaseActivity.showActivity(getContext(), fragment, true, true);
        }
        
        //reset the configration variable
        GalrolixApp.getInstance().getConfiguration().setPendingFragment(null);

        //Launch Synchronization
        SynchronizeProfileListsTask synchronizeProfileListsTask = new SynchronizeProfileListsTask(false, context);
        // Does not block this task. Only success opens the welcome dialog; errors and cancellation
        // are ignored.
        synchronizeProfileListsTask.executeAsync(new Task.ITaskListener<Void>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Void result) {

                //Welcome Screen
                WelcomeScreenManager.getInstance().openWelcomeDialog();

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel() {

            }
        });
        if (synchronize) {
            Log.d("TEST", "StartMenuTask.executeTask - synchronize");
        }
    }
    
    /**
     * Each call re-checks the flag. While it is still waiting, the call sleeps 100 ms and calls
     * itself again. For example, a sync that finishes after 1 s takes about ten rounds.
     */
    private void checkWaitForSync() {
    	if(GalrolixApp.getInstance().getConfiguration().isWaitForSync()&& !SynchronizeProfileListsTask.taskDone) {
    		// The dialog is assigned later on the UI thread, so the show is posted only once.
    		if (!dialogRequested) {
    			dialogRequested = true;

    			context.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					dialog = ProgressDialog.show(context, "", context.getString(R.string.loading_progress), true);  
    					dialog.show();
    				}
    			});
    		}
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		checkWaitForSync();

    	} else {
    		// The dismiss runs only if a show was requested. It is posted after the show runnable,
    		// so by then dialog has been assigned.
    		if (dialogRequested) {
    			context.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					dialog.dismiss();
    					dialog = null;
    				}
    			});
    		}
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}


    		startMenu();
    	}

    }
}

package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SynchronizationModel;

/**
 * Switches the user to another zone; allowed for guests and with no zone selected, because it is
 * the way to pick one.
 */
public class ChangeZoneTask extends BaseTask<Void> {

    // PRIVATE ATTRIBUTES

    private Long newZoneId;

    //CONSTRUCTOR

    public ChangeZoneTask(BaseActivity context, Long newZoneId) {
        super(context);

        this.newZoneId = newZoneId;

        setWorkOnGuest(true);
        setWorkWithoutZone(true);
        setProgressCancelable(false);
        setProgressVisible(true);
    }

    // PUBLIC METHODS

    @Override
    public Void executeTask() throws Exception {
        Log.d("TEST", "ChangeZoneTask.execute");

        // Cancel synchronization
        SynchronizationModel.getInstance().cancelSynchronization();

        // Set last contact and feed synchronization date to null
        GalrolixApp.getInstance().setLastContactSynchronizationDate(null);
        GalrolixApp.getInstance().setLastFeedSynchronizationDate(null);

        // Clear feed cache
        FeedModel.getInstance().clearFeedCache();

        // Change zone id
        LoginModel.getInstance().setZoneId(newZoneId);

        // Reset database instance
        DatabaseHelper.resetInstance(true);

        // Refresh session
        new RefreshSessionTask(getContext()).execute();

        // Reload custom menu
        GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();

        // Load profile lists for new zone id
        new SynchronizeProfileListsTask(true, context).execute();

        return null;
    }
}

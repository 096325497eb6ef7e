/*
 * Loads a SingleViewTutorialDialog's content as a task that shows the loading indicator, hides
 * progress and errors, and may run for guests and without a zone.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SingleViewTutorialDialog;

public class LoadDataTutoDialogTask extends BaseTask<Void> {

    private SingleViewTutorialDialog tutoDialog;
    private boolean waitingAnimation;

    public LoadDataTutoDialogTask(SingleViewTutorialDialog tutoDialog, boolean waitingAnimation, BaseActivity context) {
        super(context);
        this.tutoDialog = tutoDialog;
        this.waitingAnimation = waitingAnimation;

        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setErrorVisible(false);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
    }

    @Override
    public Void executeTask() throws Exception {
        // A null dialog is skipped and the task returns null.
        if (tutoDialog != null) {

            tutoDialog.load();
        }
        return null;
    }
}

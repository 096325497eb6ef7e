/*
 * Loads a WelcomeDialog's content as a task with a loading indicator in place of progress and
 * errors hidden, allowed for guests and without a zone.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WelcomeDialog;

public class LoadDataWelcomeDialogTask extends BaseTask<Void> {

    private WelcomeDialog welcomeDialog;
    private boolean waitingAnimation;

    public LoadDataWelcomeDialogTask(WelcomeDialog welcomeDialog, boolean waitingAnimation, BaseActivity context) {
        super(context);
        this.welcomeDialog = welcomeDialog;
        this.waitingAnimation = waitingAnimation;

        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setErrorVisible(false);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
    }

    @Override
    public Void executeTask() throws Exception {
        // A null dialog is skipped without error.
        if (welcomeDialog != null) {

            welcomeDialog.load();
        }
        return null;
    }
}

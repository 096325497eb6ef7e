/*
 * Runs the XMPP login check from TalkModel in the background. A static flag shared by all
 * instances is set before the check and cleared when a task ends, and the check is skipped while
 * the flag shows one in progress.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.TalkModel;

public class CheckLoginXMPPTask extends BaseTask<Void> {

    // PRIVATE ATTRIBUTES

    private static boolean currentTaskInProgress = false;

    // CONSTRUCTOR

    public CheckLoginXMPPTask(BaseActivity context) {
        super(context);

        setProgressVisible(false);
        setProgressCancelable(false);
        setWorkOnGuest(true);
        setWorkWithoutZone(true);
    }

    // PUBLIC METHODS

    @Override
    public Void executeTask() throws Exception {
        // A run that finds the flag already set returns null without doing the check.
        if (!currentTaskInProgress) {
            currentTaskInProgress = true;

            TalkModel.getInstance().checkLoginXMPP();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The flag is cleared before the parent's post-execute work, so a later task can run the
        // check again.
        currentTaskInProgress = false;

        super.onPostExecute(aVoid);
    }
}

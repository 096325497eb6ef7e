/*
 * Runs a fragment's load step as a task that shows a loading indicator instead of a progress
 * dialog, hides errors, and may run for guests and without a zone.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;

public class LoadDataFragmentTask extends BaseTask<Void> {

    private BaseFragment<?> fragment;
    private boolean waitingAnimation;

    public LoadDataFragmentTask(BaseFragment<?> fragment, boolean waitingAnimation, BaseActivity context) {
        super(context);
        this.fragment = fragment;
        this.waitingAnimation = waitingAnimation;

        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setErrorVisible(false);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
    }

    @Override
    public Void executeTask() throws Exception {
        // Loading is skipped when the fragment is null or getActivityAttach returns false.
        if (fragment != null && fragment.getActivityAttach()) {

            // With waitingAnimation the current thread is set to minimum priority and sleeps 100
            // ms before load is called.
            if (this.waitingAnimation) {
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Thread.sleep(100);
            }

            fragment.load();
        }
        return null;
    }
}

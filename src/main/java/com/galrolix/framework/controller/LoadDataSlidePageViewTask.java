/*
 * Calls load on a SlidePageView as a task that shows the loading indicator instead of progress,
 * hides errors, and may run for guests and without a zone; the view must be non-null, since load
 * is called unchecked.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;

public class LoadDataSlidePageViewTask extends BaseTask<Void> {

    private SlidePageView pageView;

    public LoadDataSlidePageViewTask(SlidePageView pageView, BaseActivity context) {
        super(context);
        this.pageView = pageView;

        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setErrorVisible(false);
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
    }

    @Override
    public Void executeTask() throws Exception {
        pageView.load();
        return null;
    }
}

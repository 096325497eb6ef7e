/*
 * Calls load on a SlideHeaderBaseView as a task built from a plain Context, with progress and
 * errors hidden, allowed for guests and without a zone; the view must be non-null.
 */
package com.galrolix.framework.controller;

import android.content.Context;

import com.galrolix.framework.component.SlideHeaderBaseView;

public class LoadDataViewTask extends Task<Void> {

    private SlideHeaderBaseView view;

    public LoadDataViewTask(Context context, SlideHeaderBaseView view) {
        super(context);
        this.view = view;
        this.setWorkOnGuest(true);
        this.setWorkWithoutZone(true);
        this.setProgressVisible(false);
        this.setErrorVisible(false);
    }

    @Override
    public Void executeTask() throws Exception {
        view.load();
        return null;
    }
}

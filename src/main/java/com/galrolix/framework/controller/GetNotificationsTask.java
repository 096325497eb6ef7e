/*
 * Retrieves a page of notifications for the logged-in user, starting at startIndex with page size
 * nbResults; progress is hidden, errors are shown, and it runs without a zone but not for guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.NotificationRO;

import java.util.List;

public class GetNotificationsTask extends BaseTask<List<NotificationRO>> {

    /**
     * Default number of results per call.
     */
    public static final int DEFAULT_NB_RESULTS = 20;
    /**
     * Static, so all instances share it: each construction overwrites it, and getNbResults()
     * reports the size given to the most recently built task.
     */
    private static int nbResults;

    private int startIndex;

    public GetNotificationsTask(BaseActivity baseActivity) {
        this(baseActivity, 0);
    }

    public GetNotificationsTask(BaseActivity baseActivity, int startIndex) {
        this(baseActivity, startIndex, DEFAULT_NB_RESULTS);
    }

    public GetNotificationsTask(BaseActivity baseActivity, int startIndex, int nb) {
        super(baseActivity);
        setWorkOnGuest(false);
        setErrorVisible(true);
        setProgressVisible(false);
        setWorkWithoutZone(true);
        this.startIndex = startIndex;
        nbResults = nb;
    }

    public static int getNbResults() {
        return nbResults;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Changing startIndex before a run lets one instance fetch a later page, for example 0 and
     * then 20 with the default size.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public List<NotificationRO> executeTask() throws Exception {
        return GalrolixService.getNotificationList(LoginModel.getInstance().getSessionId(), startIndex, nbResults);
    }

}

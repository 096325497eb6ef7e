/*
 * Reports a post, comment or media item by id under the current session, dispatching on the given
 * Type. The task is not allowed for guests.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class ReportTask extends BaseTask<Void> {

    /**
     * The enum is package-private, so only code in this package can name a Type to pass to the
     * public constructor.
     */
    enum Type {
        COMMENT, POST, MEDIA
    }

    private Long id;
    private Type type;

    public ReportTask(BaseActivity context, Long id, Type type) {
        super(context);
        this.id = id;
        this.type = type;
        setWorkOnGuest(false);
    }

    @Override
    public Void executeTask() throws Exception {
        // A null type matches no branch, so no service call is made and null is still returned.
        if (type == Type.POST) {
            GalrolixService.reportPost(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.COMMENT) {
            GalrolixService.reportComment(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.MEDIA) {
            GalrolixService.reportMedia(id, LoginModel.getInstance().getSessionId());
        }
        return null;
    }

}

/*
 * Extends the base header status view so that its send-post and photo actions depend on login
 * state. A logged-in (non-guest) user either opens the send-post screen for a result or starts a
 * photo-publish task, and both are scoped to MyApp.PROFILE_LIST_GROUPS. A guest instead gets an
 * AuthenticateTask run against the current base activity. load() wires the photos control to
 * postAlbum() after the base setup has run.
 */
package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.HeaderStatusView;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.PublishPhotoTask;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.main.MyApp;

/**
 * Header status view that lets a logged-in user send a post or publish photos,
 * and asks guests to authenticate first.
 *
 */
public class MyHeaderStatusView extends HeaderStatusView {

    /**
     * Constructor
     *
     * @param context - the android context
     */
    public MyHeaderStatusView(Context context) {
        super(context);
    }

    @Override
    protected void sendPost() {
        if (!LoginModel.getInstance().isGuest()) {
            // The four nulls leave the fragment's other inputs unset; only the group profile list
            // is given.
            SendPostFragment sendPostFragment = SendPostFragment.createFragment(null, null, null, null, MyApp.PROFILE_LIST_GROUPS);
                // The 90 is the request code that identifies this screen's result when it comes
                // back to the activity.
                BaseActivity.showActivityForResult(Util.getCurrentActivity(), sendPostFragment, 90);
        } else
            new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
    }

    @Override
    public void load() {
        super.load();

        // Set after super.load(); a new click listener replaces any one set on photos before.
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAlbum();
            }
        });

    }

    /**
     * Mirrors sendPost(): the same guest check decides between publishing and authenticating.
     */
    protected void postAlbum() {
        if (!LoginModel.getInstance().isGuest()) {
            PublishPhotoTask publishPhotoTask = new PublishPhotoTask(Util.getCurrentBaseActivity(), profile, MyApp.PROFILE_LIST_GROUPS);
            publishPhotoTask.executeAsync(null);
        } else
            new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
    }



}

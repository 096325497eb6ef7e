/*
 * Hosts SharePostFragment for a signed-in member and sends guests to authentication instead. The
 * check runs in onResume rather than onCreate, so the fragment can appear on a later resume once
 * the guest check passes. The fragment is built once and reused on later resumes.
 */
package com.galrolix.framework.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.fragment.SharePostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Util;

public class ShareIntoAppActivity extends BaseActivity {

    SharePostFragment fragment;

    /**
     * Initialise l'activity
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE_TITLE);
        // No navigation title, and the left button text is cleared.
        getLeftButton().setText(null);
    }

    /**
     * Load the correct fragment on resume
     * Need to be logged to share
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.setCurrentBaseActivity(this);
        //Check if it has to show the fragment a log again
        if (!LoginModel.getInstance().isGuest()) {
            String userID = LoginModel.getInstance().getProfileId();
            // A non-guest with no profile id gets no fragment and no authentication.
            if(userID != null){
                // Built on the first resume only; later resumes show the same instance again.
                if(fragment==null) {
                    Long profileId = null;
                    try {
                        // A non-numeric id leaves profileId null, and the fragment is created with
                        // null.
                        profileId = Long.valueOf(userID);
                    } catch (NumberFormatException e) {
                        // Not a numeric id: keep null
                    }
                    fragment = SharePostFragment.createFragment(profileId);
                }
                showFragment(fragment, false, true);
            }
        } else {
            // The current base activity was set to this screen a few lines above, so
            // authentication runs against it.
            AuthenticateTask authenticateTask = new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity());
            authenticateTask.execute(null);
        }
    }
}

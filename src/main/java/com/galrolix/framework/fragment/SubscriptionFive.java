/*
 * Waiting screen after sign-up that polls the account every 15 seconds until it reports ACTIVATED.
 * It hides the navigation bar, swallows the back key and registers itself as the configuration's
 * pending fragment. The user can only log out or, when guest mode is allowed, continue as a guest.
 * Logout, the guest button, activation and onDestroy each cancel the shared Timer, which ends the
 * checks.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.LogoutTask;
import com.galrolix.framework.controller.StartMenuTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.AccountRO;

import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionFive extends BaseFragment<Void> {

    /**
     * One Timer per fragment, with its own background thread; after cancel() it accepts no new
     * tasks, and schedule then throws IllegalStateException.
     */
    final private Timer timer = new Timer();


    private TextView btContinuAsGuest, tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE);
        getBaseActivity().getLeftButton().setVisibility(View.GONE);
        getBaseActivity().hideNavigationBar();
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscription_five;
    }

    @Override
    public void init() {
        setAnalyticsViewName("Subscription - Step 5");

        // Registered as pending in init; in this class only the guest button clears it again.
        GalrolixApp.getInstance().getConfiguration().setPendingFragment(this);
        btContinuAsGuest = (Button) getView().findViewById(R.id.btContinueAsGuest);
        tvLogout = (TextView) getView().findViewById(R.id.tvLogout);
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void bind() {

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling stops first; the activity finishes only when execute() returns without
                // throwing, otherwise the error is printed and the screen stays.
                timer.cancel();
                try {
                    new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_SPLASH_SCREEN).execute();
                    getBaseActivity().finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The guest button is wired and shown only if the login configuration allows guest mode;
        // otherwise its listener is removed and it is hidden.
        if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode()) {
            btContinuAsGuest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the pending registration and stops polling before the menu task
                    // starts.
                    GalrolixApp.getInstance().getConfiguration().setPendingFragment(null);
                    timer.cancel();
                    new StartMenuTask(getBaseActivity(), true).executeAsync(null);
                }
            });

            btContinuAsGuest.setVisibility(View.VISIBLE);
        } else {
            btContinuAsGuest.setOnClickListener(null);
            btContinuAsGuest.setVisibility(View.GONE);
        }

        // check account status every 15 sec
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAccountStatus();
            }
        }, 0, 15000);

    }

    private void checkAccountStatus() {
        // Each tick starts a new asynchronous account check, and only its success is acted on.
        CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(getBaseActivity());

        checkMyAccountTask.executeAsync(new Task.ITaskListener<Void>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void result) {
                AccountRO.AccountStatusRO status = LoginModel.getInstance().getStatus();
                // Polling ends only for ACTIVATED; any other status, or a failed check, keeps the
                // timer running.
                if (status != null && status == AccountRO.AccountStatusRO.ACTIVATED) {
                    timer.cancel();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot leave this screen; every other key is reported as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;

    }

    @Override
    public void onDestroy() {
        // Ends the timer thread so no check fires after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}

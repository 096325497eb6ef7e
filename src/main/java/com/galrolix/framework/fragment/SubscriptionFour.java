/*
 * Sign-up step that waits for email activation. It shows the account's email, can resend the
 * activation email, and polls the account every 15 seconds. Polling stops once the status is
 * ACTIVATED or PENDING_ADMIN, or when the user logs out. It hides navigation, swallows the back
 * key and registers as the configuration's pending fragment. The poll task is cancelled with the
 * view, while the Timer lives until onDestroy, so a recreated view schedules a new task on the
 * same Timer.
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
import com.galrolix.framework.controller.SendActivationEmailTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionFour extends BaseFragment<Void> {

    private final Timer timer = new Timer();
    /**
     * The task scheduled by the latest bind, kept so onDestroyView can stop just that task.
     */
    private TimerTask pollTask;

    private Button btLogout, btSendEmail;
    private TextView tvEmail;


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
        return R.layout.subscription_four;
    }

    @Override
    public void init() {
        setAnalyticsViewName("Subscription - Step 4");

        GalrolixApp.getInstance().getConfiguration().setPendingFragment(this);
        btSendEmail = (Button) getView().findViewById(R.id.btSendMail);
        btLogout = (Button) getView().findViewById(R.id.btLogout);
        tvEmail = (TextView) getView().findViewById(R.id.tvEmail);
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void bind() {
        // Each tap starts a new send; success shows an alert and errors are silently ignored.
        btSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendActivationEmail();
            }
        });

        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before logging out; the activity finishes only if execute()
                // returns without throwing, otherwise the error is printed and the screen stays.
                timer.cancel();
                try {
                    new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_SPLASH_SCREEN).execute();
                    getBaseActivity().finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // check account status every 15 sec
        pollTask = new TimerTask() {
            @Override
            public void run() {
                checkAccountStatus();
            }
        };
        // Delay 0, then every 15,000 ms; run() fires on the Timer's background thread, not the UI
        // thread.
        timer.schedule(pollTask, 0, 15000);

    }

    private void checkAccountStatus() {
        CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(getBaseActivity());
        checkMyAccountTask.setOpenPendingAdminFragment(true);
        checkMyAccountTask.executeAsync(new Task.ITaskListener<Void>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void result) {
                // Each successful check refreshes the shown email from the account cached in
                // LoginModel. Polling stops for ACTIVATED or PENDING_ADMIN; any other status, or a
                // failed check, leaves it running.
                tvEmail.setText(LoginModel.getInstance().getMyAccount().getEmail());
                AccountRO.AccountStatusRO status = LoginModel.getInstance().getStatus();
                if (status != null && (status == AccountRO.AccountStatusRO.ACTIVATED || status == AccountRO.AccountStatusRO.PENDING_ADMIN)) {
                    timer.cancel();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    private void sendActivationEmail() {
        SendActivationEmailTask sendActivationEmailTask = new SendActivationEmailTask(getBaseActivity());

        sendActivationEmailTask.executeAsync(new Task.ITaskListener<Void>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Void result) {
                // Confirms the send in an alert on the current activity; a failed send shows
                // nothing.
                Util.createAlertDialog(getBaseActivity(), Resources.StringResources.SUBSCRIPTION_EMAIL_SENT).show();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling only the task keeps the Timer usable, so a later bind on a new view can
        // schedule again. Cancelling the Timer here would make that schedule throw
        // IllegalStateException.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The Timer and its thread end with the fragment.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot leave this screen; other keys are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;

    }
}

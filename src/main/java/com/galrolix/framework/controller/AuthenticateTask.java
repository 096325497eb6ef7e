/*
 * Gets the user into a session and then starts the app's startup work, and it reports to an
 * AuthenticateTaskListener through onStart, onProgress, onSuccess and onError. When it is built
 * with an AuthenticateType, it runs a two-step social login: a service-data task fetches a token
 * (and, for Twitter and LinkedIn, a secret), then LoginSocialNetworkTask signs in with it.
 * Otherwise execute checks LoginModel and does one of four things: logs in as guest, opens
 * LoginActivity, goes to launchMainMenu, or shows a pending-admin notice or a connect-or-continue
 * dialog. Each path hands work to asynchronous tasks, and their callbacks all report through the
 * taskListener field set at the start of execute.
 */
package com.galrolix.framework.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.fragment.SubscriptionOne;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.utils.WelcomeScreenManager;

import java.util.ArrayList;

/**
 * The listener is kept in a field so nested asynchronous callbacks can report back after execute
 * has returned.
 */
public class AuthenticateTask {

    // PRIVATE ATTRIBUTES

    private AuthenticateTaskListener taskListener;
    /**
     * Activity used to build dialogs, to run code on the UI thread and to start the follow-up
     * tasks.
     */
    private BaseActivity context;

    /**
     * When true, a logged-in guest or pending-admin session is not accepted as enough, and the
     * user gets a notice or a dialog instead of the main menu.
     */
    private boolean wantNoGuestSession;
    /**
     * When false, launchDialog skips the choice list and goes straight to the connect option.
     */
    private boolean showMustBeConnectedDialog;
    /**
     * Static, so every instance shares it: a later task will not open a second choice dialog while
     * this one is still showing. It also holds the pending-admin notice, and executeDialogChoice
     * dismisses it on the continue choice.
     */
    private static AlertDialog dialogSubscribe;
    private AuthenticateType authenticateType;
    /**
     * Defaults to true; once the setter clears it, a pending-admin session gets no notice and
     * execute reports nothing more for that case.
     */
    private boolean showInfoDialogPendingAdmin = true;
    /**
     * Picks the branch in launchMainMenu: true runs StartMenuTask directly, and false synchronizes
     * profile lists first.
     */
    private boolean launchSynchronizationInStartMenuTask;

    /**
     * Each of these holds the list position of a choice, which executeDialogChoice compares with
     * the clicked position; -1 means the choice is not in the list, because list positions start
     * at 0.
     */
    private int launchConnect = -1;
    private int launchSubscribe = -1;
    private int launchContinue = -1;
    private int launchFacebook = -1;
    private int launchTwitter = -1;
    private int launchGoogleplus = -1;
    private int launchLinkedin = -1;

    // CONSTRUCTORS

    public AuthenticateTask(AuthenticateType authenticateType, BaseActivity context){
        // Social-login form: the session flags keep their defaults, so execute only looks at the
        // type.
        this.authenticateType = authenticateType;
        this.context = context;
    }

    /**
     * Session-check form: authenticateType stays null, so execute checks the current LoginModel
     * session instead of a social network.
     */
    public AuthenticateTask(boolean wantNoGuestSession, boolean showMustBeConnectedDialog, boolean launchSynchronizationInStartMenuTask, BaseActivity context){
        this.wantNoGuestSession = wantNoGuestSession;
        this.showMustBeConnectedDialog = showMustBeConnectedDialog;
        this.launchSynchronizationInStartMenuTask = launchSynchronizationInStartMenuTask;
        this.context = context;
    }

    // PUBLIC METHODS

    public synchronized void execute(final AuthenticateTaskListener listener){

        // Set listener
        this.taskListener = listener;

        // onStart
        if(this.taskListener != null)
            this.taskListener.onStart();

        // A non-null type always means a social login, whatever the current session is; the
        // listener hears onStart first, then success or error from the social flow.
        if(authenticateType != null){

            // Social networks authentication
            switch (authenticateType) {
                case FACEBOOK :
                    loginFacebook();
                    break;
                case TWITTER :
                    loginTwitter();
                    break;
                case GOOGLEPLUS :
                    loginGoogleplus();
                    break;
                case LINKEDIN :
                    loginLinkedin();
                    break;
            }
        }else{

            // If login is unavailable
            if(!LoginModel.getInstance().isLogged()){
                // With no session, the configuration decides whether to log in as guest silently
                // or to send the user to sign in.
                if(GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAutoLoginGuest()){

                    // Launch guest session
                    Log.d("Galrolix", "No session => Guest login");
                    LoginGuestTask loginGuestTask = new LoginGuestTask(context);
                    // The guest task does not show its own failures; they reach the caller through
                    // taskListener.onError instead.
                    loginGuestTask.setErrorVisible(false);
                    loginGuestTask.executeAsync(new Task.ITaskListener<String>() {

                        @Override
                        public void onStart() {
                            if(AuthenticateTask.this.taskListener != null)
                                AuthenticateTask.this.taskListener.onProgress(Resources.StringResources.LOGIN_PROGRESS);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A successful guest login goes through the same startup path as an
                            // existing session.
                            launchMainMenu();
                        }

                        @Override
                        public void onError(Exception cause) {
                            if(taskListener != null)
                                taskListener.onError(cause);
                        }
                    });
                }else{

                    // Launch login activity
                    Log.d("Galrolix", "No session => Login Activity");
                    // The listener hears success before LoginActivity opens, so the caller can
                    // move on while the user signs in there.
                    if(listener != null)
                        listener.onSuccess();
                    LoginActivity.showActivity(context, true);
                }
            }else if(!wantNoGuestSession){

                // If good account session
                Log.d("Galrolix", "Session found => Do nothing");
                // When wantNoGuestSession is false, any existing session is enough, a guest one
                // included.
                launchMainMenu();
            }else if(wantNoGuestSession && !LoginModel.getInstance().isGuest() && !LoginModel.getInstance().isLoggedWithPendingAdminAccount()){

                // If wantNoGuest and no guest session
                Log.d("Galrolix", "Session authenticated found => Do nothing");
                // Reached only when wantNoGuestSession is true and the account is a full one,
                // neither guest nor pending admin.
                launchMainMenu();
            }else{
                // What remains is a guest or pending-admin session while a full account is
                // required. The pending-admin case gets a plain notice and no listener callback;
                // the guest case gets the connect-or-continue choice.
                if(LoginModel.getInstance().isLoggedWithPendingAdminAccount()) {
                    launchInfoDialogForPendingAdminAccount();
                }else{

                    // To launch an AlertDialog
                    launchDialog();
                }
            }
        }
    }

    /**
     * Shows a dialog with a title and a message and no buttons, built on the UI thread through
     * runOnUiThread.
     */
    private void launchInfoDialogForPendingAdminAccount(){
        if(showInfoDialogPendingAdmin){
            context.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(Resources.StringResources.PENDING_ADMIN_POP_UP_TITLE);
                    builder.setMessage(Resources.StringResources.PENDING_ADMIN_POP_UP_MESSAGE);
                    dialogSubscribe = builder.create();
                    dialogSubscribe.show();
                }
            });
        }
    }

    /**
     * Builds the choice list on the UI thread. For example, the list is [GUEST_CONNECT,
     * GUEST_CONTINUE], so launchConnect is 0 and launchContinue is 1; a tap on the second row
     * passes item 1, which executeDialogChoice matches to continue.
     */
    private void launchDialog(){
        context.runOnUiThread(new Runnable() {
            public void run() {
                final ArrayList<String> arrayItems = new ArrayList<String>();

                // Build labels list
                arrayItems.add(Resources.StringResources.GUEST_CONNECT);
                launchConnect = 0;
                arrayItems.add(Resources.StringResources.GUEST_CONTINUE);
                launchContinue = 1;

                if(!showMustBeConnectedDialog){
                    // Position 0 is launchConnect, so without the dialog the user goes straight to
                    // LoginActivity, and the listener gets no success call from this path.
                    executeDialogChoice(0);
                }else{
                    ArrayAdapter<String>adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, arrayItems.toArray(new String[arrayItems.size()]));
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(Resources.StringResources.GUEST_TITLE);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            executeDialogChoice(item);
                        }
                    });

                    // To deal with the keyboard press on back button
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consuming the back key keeps the dialog open, so the user has to
                            // pick one of the rows.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Nothing, do not close the dialog on back button press
                                return true;
                            }
                            return false;
                        }
                    });

                    // The shared static dialog prevents stacking: if any instance's dialog is
                    // already showing, this builder is dropped without being shown.
                    if(dialogSubscribe == null || (!dialogSubscribe.isShowing())) {
                        dialogSubscribe = builder.create();
                        dialogSubscribe.show();
                    }
                }
            }
        });
    }

    /**
     * Maps a list position to an action by comparing it with the launch* positions; a position
     * that matches none of them does nothing.
     */
    private void executeDialogChoice(int item){
        if(item == launchConnect){
            // Opens LoginActivity from the current activity rather than from context, and leaves
            // the dialog as it is.
            LoginActivity.showActivity(Util.getCurrentActivity());
        }else if(item == launchContinue){
            // The continue choice is only reachable by clicking a row, so dialogSubscribe is the
            // dialog that was just clicked.
            dialogSubscribe.dismiss();

            // A guest session is started only when no session exists. Its result is not observed,
            // and success is reported right away.
            if(!LoginModel.getInstance().isLogged()) {
                new LoginGuestTask(context).executeAsync(null);
            }
            if(taskListener != null)
                taskListener.onSuccess();
        }else if(item == launchSubscribe){
            BaseActivity.showActivity(context, new SubscriptionOne(), true, false);
        }else if(item == launchFacebook){
            loginFacebook();
        }else if(item == launchTwitter){
            loginTwitter();
        }else if(item == launchGoogleplus){
            loginGoogleplus();
        }else if(item == launchLinkedin){
            loginLinkedin();
        }
    }

    /**
     * Step one fetches Facebook service data, and step two signs in with its token and no secret.
     * A failure in either step reaches taskListener.onError, and success goes through
     * showConnectedToast.
     */
    private void loginFacebook(){

        // Facebook login procedure

        // 1) Get facebook service data task
        new GetFacebookServiceDataTask(context, new GetFacebookServiceDataTask.GetFacebookServiceDataTaskListener() {

            @Override
            public void onOK(ServiceDataRO serviceData) {

                // 2) Login social network task
                new LoginSocialNetworkTask(context, LoginSocialNetworkTask.Type.FACEBOOK, serviceData.getToken(), null).executeAsync(new Task.ITaskListener<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        showConnectedToast();
                    }

                    @Override
                    public void onError(Exception cause) {
                        if(taskListener != null)
                            taskListener.onError(cause);
                    }
                });
            }

            @Override
            public void onError(Exception cause) {
                cause.printStackTrace();
                if(taskListener != null)
                    taskListener.onError(cause);
            }
        }).execute();
    }

    private void loginGoogleplus(){
    }

    /**
     * Same two steps as Facebook, but it passes both the token and the secret, and
     * GetLinkedinServiceDataTask also receives false as its second argument.
     */
    private void loginLinkedin(){
        // Linkedin login procedure

        // 1) Get linkedin service data task
        new GetLinkedinServiceDataTask(context, false, new GetLinkedinServiceDataTask.GetLinkedinServiceDataTaskListener() {


            @Override
            public void onOK(ServiceDataRO serviceData) {

                // 2) Login social network task
                new LoginSocialNetworkTask(context, LoginSocialNetworkTask.Type.LINKEDIN, serviceData.getToken(), serviceData.getSecret()).executeAsync(new Task.ITaskListener<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        showConnectedToast();
                    }

                    @Override
                    public void onError(Exception cause) {
                        if(taskListener != null)
                            taskListener.onError(cause);
                    }
                });
            }

            @Override
            public void onError(Exception cause) {
                cause.printStackTrace();
                if(taskListener != null)
                    taskListener.onError(cause);
            }
        }).execute();
    }

    /**
     * Same two steps, passing the token and the secret to LoginSocialNetworkTask with the TWITTER
     * type.
     */
    private void loginTwitter(){

        // 1) Get twitter service data task
        new GetTwitterServiceDataTask(context, new GetTwitterServiceDataTask.GetTwitterServiceDataTaskListener() {

            @Override
            public void onOK(ServiceDataRO serviceData) {

                // 2) Login social network task
                new LoginSocialNetworkTask(context, LoginSocialNetworkTask.Type.TWITTER, serviceData.getToken(), serviceData.getSecret()).executeAsync(new Task.ITaskListener<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        showConnectedToast();
                    }

                    @Override
                    public void onError(Exception cause) {
                        if(taskListener != null)
                            taskListener.onError(cause);
                    }
                });
            }

            @Override
            public void onError(Exception cause) {
                cause.printStackTrace();
                if(taskListener != null)
                    taskListener.onError(cause);
            }
        }).execute();
    }

    /**
     * Reports success first and then starts the startup work in the background. An error from that
     * work still reaches onError, so a listener may hear onSuccess followed by onError.
     */
    private void launchMainMenu(){
        if(taskListener != null)
            taskListener.onSuccess();

        Log.d("AuthenticateTask", "launchSynchronizationInStartMenuTask : " + launchSynchronizationInStartMenuTask);

        // True skips the profile-list synchronization here and runs StartMenuTask with true as its
        // second argument.
        if(launchSynchronizationInStartMenuTask){

            // Launch StartMenu task
            new StartMenuTask(context, true).executeAsync(new Task.ITaskListener<Void>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onError(Exception cause) {
                    cause.printStackTrace();

                    if(taskListener != null)
                        taskListener.onError(cause);
                }
            });
        }else{

            // Synchronize profile lists
            new SynchronizeProfileListsTask(true, context).executeAsync(new Task.ITaskListener<Void>() {

                // Only this branch reports a progress message, shown while profile lists
                // synchronize.
                @Override
                public void onStart() {
                    if(taskListener != null)
                        taskListener.onProgress(Resources.StringResources.WORKING_PROGRESS);
                }

                @Override
                public void onCancel() {
                }

                // After a successful sync, StartMenuTask runs with false, and once it succeeds the
                // welcome dialog opens.
                @Override
                public void onSuccess(Void result) {

                    // Launch StartMenu task
                    new StartMenuTask(context, false).executeAsync(new Task.ITaskListener<Void>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess(Void result) {

                            // Launch welcome screen
                            WelcomeScreenManager.getInstance().openWelcomeDialog();
                        }

                        @Override
                        public void onError(Exception cause) {
                            cause.printStackTrace();

                            if(taskListener != null)
                                taskListener.onError(cause);
                        }
                    });
                }

                @Override
                public void onError(Exception cause) {
                    cause.printStackTrace();

                    // A failed sync is fatal only if profile lists were never synchronized before.
                    // If an earlier sync date exists, StartMenuTask still runs, but this path
                    // opens no welcome dialog.
                    if(ProfileListModel.getInstance().getLastSynchronizeProfileListsDate() == null){
                        if(taskListener != null)
                            taskListener.onError(cause);
                    }else{

                        // Launch StartMenu task
                        new StartMenuTask(context, false).executeAsync(new Task.ITaskListener<Void>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess(Void result) {
                            }

                            @Override
                            public void onError(Exception cause) {
                                cause.printStackTrace();
                                if(taskListener != null)
                                    taskListener.onError(cause);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The analytics login id and the toast are sent only when the account status is ACTIVATED. The
     * listener gets onSuccess in every case, so the callback alone cannot tell the two cases
     * apart.
     */
    private void showConnectedToast(){
        if(LoginModel.getInstance().getStatus() != null && (LoginModel.getInstance().getStatus() == AccountRO.AccountStatusRO.ACTIVATED) ) {

            // Send GoogleAnalytics login user
            GoogleAnalyticsModel.getInstance().sendAnalyticsLoginId(context, LoginModel.getInstance().getProfileId());

            // Display toast
            Toast.makeText(context, Resources.StringResources.LOGIN_SOCIALNETWORK_SUCCESS, Toast.LENGTH_LONG).show();
        }

        if(taskListener != null)
            taskListener.onSuccess();
    }

    public boolean isShowInfoDialogPendingAdmin() {
        return showInfoDialogPendingAdmin;
    }

    /**
     * Must be set before execute to take effect, because launchInfoDialogForPendingAdminAccount
     * reads the flag during that call.
     */
    public void setShowInfoDialogPendingAdmin(boolean showInfoDialogPendingAdmin) {
        this.showInfoDialogPendingAdmin = showInfoDialogPendingAdmin;
    }

    // PUBLIC ENUMERATES

    public enum AuthenticateType {
        FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN
    }

    // PUBLIC INTERFACES

    public static interface AuthenticateTaskListener{
        /**
         * onStart always comes first, synchronously inside execute; the later callbacks may arrive
         * from task callbacks after execute has returned.
         */
        public void onStart();
        public void onProgress(String progressMessage);
        public void onSuccess();
        public void onError(Exception cause);
    }
}

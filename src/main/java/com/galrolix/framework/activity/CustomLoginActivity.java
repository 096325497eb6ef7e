/*
 * Builds a login screen on top of LoginActivity whose main entry is scanning a QR code invitation,
 * with a text link that opens an identifier and password dialog instead. A scanned code or a typed
 * identifier is kept in identifierStocked so the dialog can prefill it. The dialog's login button
 * hands the credentials to an asynchronous login task that closes the dialog on success. Scanning
 * first goes through a permission check, and when a result with the matching request code comes
 * back through onActivityResult the scan is tried again. Back, with guest mode allowed and no
 * logged-in user, starts an authentication task instead of taking the default back handling.
 */
package com.galrolix.framework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PermissionManager;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.scanner.ScannerFragment;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.LoginWeezeventTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.ForgotPasswordFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.google.zxing.Result;

import java.util.Locale;

public class CustomLoginActivity extends LoginActivity {

    //region VIEW
    private PictoView pvBtScan;
    private LinearLayout rlBtScan;
    private TextView tvBtScan, tvManual;
    /**
     * Last identifier from a scan or from the dialog's login button. It is null until then and
     * prefills the identifier field each time the dialog opens.
     */
    private String identifierStocked;
    //endregion VIEW


    //region INITIALIZATION

    @Override
    public void init() {
        // The first six fields are inherited from LoginActivity; the last four are this class's
        // own scan and manual-entry views.
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        pvGuestCancel = (PictoView) findViewById(R.id.pvGuestCancel);
        tvEnvironmentName = (TextView) findViewById(R.id.tvEnvironmentName);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
        tvFooter = (TextView) findViewById(R.id.tvFooter);
        tvManual = (TextView) findViewById(R.id.tvEnterManually);
        pvBtScan = (PictoView) findViewById(R.id.pvBtScan);
        tvBtScan = (TextView) findViewById(R.id.tvBtScan);
        rlBtScan = (LinearLayout) findViewById(R.id.rlBtScan);

        // title
        String environment = GalrolixApp.getInstance().getEnvironment().getName();

        // Without an environment name the label keeps whatever text the layout gives it.
        if (environment != null) {
            tvEnvironmentName.setText(environment);
        }

        tvTitle.setText(Resources.StringResources.LOGIN_TITLE);

        // footer
        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        pvBtScan.setChar(PictoCollection.QRCODE);

        // Upper-cased with the device's default locale, so the casing follows the user's language
        // rules.
        tvBtScan.setText(
                Resources.StringResources.SCAN_INVITATION.toUpperCase(Locale.getDefault()));
        rlBtScan.setVisibility(View.VISIBLE);

        // Tapping the scan row goes through the permission check in launchScan, while tvManual
        // below skips scanning and opens the login dialog directly.
        rlBtScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                launchScan();
            }
        });

        tvManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loginWithId();
            }
        });


    }

    @Override
    public int getActivityLayoutId() {

        return R.layout.custom_activity_login;
    }


    @Override
    public void onStart() {

        super.onStart();

        // Each time the screen becomes visible it logs an analytics view named Login and stops any
        // running synchronization.
        GoogleAnalyticsModel.getInstance().sendAnalyticsView(this,
                "Login");

        SynchronizationModel.getInstance().cancelSynchronization();
    }

    //endregion INITIALIZATION

    //region ACTIVITY LIFE CYCLE
    @Override
    public void onResume() {

        super.onResume();

        // Registers this activity with Util as the current one every time it returns to the
        // foreground.
        Util.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Only a hint to the VM, which may ignore it.
        System.gc();
    }
    //endregion ACTIVITY LIFE CYCLE

    //region EVENTS

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean lbReturn;

        // Back is intercepted only when all three conditions hold: the key is BACK, the login
        // configuration allows guest mode, and no user is logged in. Returning true consumes the
        // event, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode() && !LoginModel.getInstance().isLogged()) {
            launchAuthenticate();
            lbReturn = true;
        } else {
            lbReturn = super.onKeyDown(keyCode, event);
        }

        return lbReturn;
    }

    private void launchAuthenticate() {

        AuthenticateTask lAuthenticateTask = new AuthenticateTask(false, false, true, this);
        lAuthenticateTask.execute(null);
    }

    //endregion EVENTS

    // Login
    private void callLoginDialog() {

        // A fresh dialog is built on every call, and only identifierStocked carries over from one
        // dialog to the next.
        final Dialog myDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        myDialog.setContentView(R.layout.dialog_login_weezevent);
        myDialog.setCanceledOnTouchOutside(true);

        final EditText etIdentifier = (EditText) myDialog.findViewById(R.id.etIdentifier);
        final EditText etPassword = (EditText) myDialog.findViewById(R.id.etPassword);

        if (identifierStocked != null) {
            etIdentifier.setText(identifierStocked);
        }


        String forgotPassword = Resources.StringResources.LOGIN_DIALOG_FORGOT_PASSWORD;
        final SpannableString spanForgotPassword = new SpannableString(forgotPassword);
        // Underlines the whole text, from index 0 to its length, so it reads as a link.
        spanForgotPassword.setSpan(new UnderlineSpan(), 0, forgotPassword.length(), 0);

        TextView tvForgotPassword = (TextView) myDialog.findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setText(spanForgotPassword);
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens ForgotPasswordFragment through BaseActivity.showActivity without closing
                // the dialog first.
                BaseActivity.showActivity(CustomLoginActivity.this, ForgotPasswordFragment.createFragment(), false, false);
            }
        });

        final Button btLogin = (Button) myDialog.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The identifier is trimmed and stored before validation, so a blank entry stores
                // an empty string, which the next dialog prefills as nothing visible.
                identifierStocked = etIdentifier.getText().toString().trim();
                if (identifierStocked.length() == 0) {

                    Toast toast = Toast.makeText(CustomLoginActivity.this, Resources.StringResources.LOGIN_DIALOG_NO_IDENTIFIER, Toast.LENGTH_LONG);
                    // A centered long toast is shown and the dialog stays open, so the field can
                    // be corrected and submitted again.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    // Only this trimmed copy is checked for emptiness; the login call below sends
                    // the field text untrimmed, so leading or trailing spaces in a password are
                    // kept.
                    String password = etPassword.getText().toString().trim();
                    if (password.length() == 0) {

                        Toast toast = Toast.makeText(CustomLoginActivity.this, Resources.StringResources.LOGIN_DIALOG_NO_IDENTIFIER, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Clean screen
                        Util.hideSoftKeyboard(CustomLoginActivity.this, etIdentifier);
                        // Both fields give up the soft keyboard before the progress indicator
                        // appears.
                        Util.hideSoftKeyboard(CustomLoginActivity.this, etPassword);


                        // LoginModel.login receives the trimmed identifier and the raw password.
                        // The task shows loading and progress with LOGIN_PROGRESS but hides its
                        // own error display, and onError shows a short toast in its place.
                        LoginWeezeventTask task = new LoginWeezeventTask(CustomLoginActivity.this, LoginModel.getInstance().login(identifierStocked, etPassword.getText().toString()));
                        task.setErrorVisible(false);
                        task.setLoadingVisible(true);
                        task.setProgressVisible(true);
                        task.setProgressMessage(Resources.StringResources.LOGIN_PROGRESS);
                        task.executeAsync(new Task.ITaskListener<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String token) {

                                // This listener only closes the dialog; nothing else in this class
                                // reacts to the returned token.
                                myDialog.cancel();

                            }

                            @Override
                            public void onError(Exception e) {
                                // Toast
                                Toast.makeText(CustomLoginActivity.this, Resources.StringResources.SUBSCRIPTION_WRONG_EMAIL, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        });
        // Done on the password keyboard simulates a login button click, so it goes through the
        // same validation. Other actions return false and keep their default handling.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnValue = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btLogin.performClick();
                    returnValue = true;
                }

                return returnValue;
            }
        };
        etPassword.setOnEditorActionListener(editorActionListener);

        myDialog.show();

    }

    // Manually Ticket
    private void callManuallyTicketDialog() {

        // Builds a single-field dialog; pressing Valid, or Done on the keyboard, hides the
        // keyboard and opens the login dialog through loginWithId.
        final Dialog myDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        myDialog.setContentView(R.layout.dialog_ticket);
        myDialog.setCanceledOnTouchOutside(true);

        final EditText etIdentifier = (EditText) myDialog.findViewById(R.id.etIdentifier);

        final Button btLogin = (Button) myDialog.findViewById(R.id.btValid);
        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String value = etIdentifier.getText().toString().trim();

                // Clean screen
                Util.hideSoftKeyboard(CustomLoginActivity.this, etIdentifier);

                // Call Login Dialog
                loginWithId();
            }
        });

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnValue = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btLogin.performClick();
                    returnValue = true;
                }

                return returnValue;
            }
        };
        etIdentifier.setOnEditorActionListener(editorActionListener);

        myDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // camera permission request
        if (requestCode == 753) {

            launchScan();

        }
    }

    private void launchScan() {

        // When this returns false nothing opens here; the code given is the one onActivityResult
        // watches for.
        if (PermissionManager.checkPermission(this, 753)) {

            ScannerFragment fragment = new ScannerFragment();

            fragment.setResultHandler(new ScannerFragment.IScanHandleResult<Result>() {
                @Override
                public void handleResult(Result result) {

                    // The decoded barcode text becomes the identifier, so the login dialog opens
                    // with it prefilled and only the password is left to type.
                    identifierStocked = result.getText().toString();
                    loginWithId();
                }
            });

            showFragment(fragment, false, false);
        }
    }

    /**
     * Both the manual-entry link and a successful scan end here.
     */
    private void loginWithId() {
        callLoginDialog();
    }


}

/*
 * Shows a splash image chosen by screen shape, registers the device for GCM push in onResume, and
 * then starts one of two startup flows. If the intent carries the notification-activation flag, it
 * runs CheckMyAccountTask and finishes on success. Otherwise checkSession may run
 * RefreshSessionTask first and then launchAuthentication. Any refresh or authentication error goes
 * to manageError, which hides the progress bar and shows a retry dialog that calls checkSession
 * again. The first-launch preference is read before authentication and cleared only after
 * authentication succeeds.
 */
package com.galrolix.framework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.RefreshSessionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GCMIntentServiceBase;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;

import io.fabric.sdk.android.Fabric;

/**
 * Splashscreen activity.
 */
public class SplashScreenActivity extends BaseActivity {

	/**
	 * Preference key for the first-launch flag: it reads as true when absent, and it is written
	 * false only inside AuthenticateTask's onSuccess.
	 */
	public static final String PREFERENCE_SHOW_SLAPSH = "show_splash";
	/**
	 * Boolean intent extra; when true, onResume runs the account check and skips the session and
	 * authentication flow entirely.
	 */
	public static final String EXTRA_NOTIFICATION_ACTIVATION = "notification_activation";
	
	/**
	 * Width/height threshold for the splash image: a 720x1280 portrait screen gives 0.5625 and
	 * gets splash_5, while 800x1280 gives 0.625 and gets splash.
	 */
	private static final float AVERAGE_RATIO = 0.615F;
	
	/** The progress bar. */
	private ProgressBar progressBar;
	
	/** The dialog. */
	private ProgressDialog dialog;
	
	/**
	 * Show activity.
	 *
	 * @param activity the activity
	 */
	public static void showActivity(Activity activity) {
		Log.d("SplashScreenActivity", "showActivity");
		Intent intent = new Intent(activity, SplashScreenActivity.class);
		// CLEAR_TOP removes any activities above an existing splash instance in the task, and
		// finishing the caller keeps it off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	
	private RelativeLayout mainLayout;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		Log.d("SplashScreenActivity", "onCreate");
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		setCheckLogged(false);
		setContentView(R.layout.splash_screen);		
		ImageView ivSplashscreen = (ImageView)findViewById(R.id.ivSplashscreen);
		ivSplashscreen.setImageResource(getSplashScreenImage());
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		GalrolixTextView tvEnvironmentName = (GalrolixTextView)findViewById(R.id.tvEnvironmentName);
		tvEnvironmentName.setText(GalrolixApp.getInstance().getEnvironment().getName());
		// The dialog cannot be cancelled by the back key or by touches outside it; manageError
		// hides it before showing the retry alert.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		AudioModel.getInstance().init(this);
	}

	/**
	 * Gets the splash screen image.
	 *
	 * @return the splash screen image
	 */
	private int getSplashScreenImage() {		
		// Uses the current display size in pixels, so the result can differ between portrait and
		// landscape.
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;		
		// Both operands are cast to float because integer division would give 0 for any portrait
		// screen.
		float result = ((float)width / (float)height);
		if (result > AVERAGE_RATIO)
			return R.drawable.splash;
		else
			return R.drawable.splash_5;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		Log.d("SplashScreenActivity", "onResume");
		super.onResume();

		// Runs on every resume with the intent that launched the activity, before any registration
		// or session work.
		GCMIntentServiceBase.notifyNotificationReaded(this, getIntent());

		Util.setCurrentActivity(this);

		try
		{
			// These checks throw UnsupportedOperationException on devices or manifests without GCM
			// support; the catch lets startup continue, and it reports to Crashlytics only if
			// Fabric is already initialized.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		}
		catch (UnsupportedOperationException exc)
		{
			if (io.fabric.sdk.android.Fabric.isInitialized())
				Crashlytics.logException(exc);
			exc.printStackTrace();
		}
		Log.d("SplashScreenActivity", "GCMRegistrar.getRegistrationId");
		String regId = GCMRegistrar.getRegistrationId(this);
		// A null or empty id means the device has no registration yet, so a registration is
		// requested with the configured GCM id; otherwise the stored id is handed to LoginModel.
		if (regId == null || regId.equals(""))
		{
			Log.d("SplashScreenActivity", "GCMRegistrar.register");
			GCMRegistrar.register(SplashScreenActivity.this, GalrolixApp.getInstance().getConfiguration().getGcmId());
		}
		else
		{
			Log.d("SplashScreenActivity", "setNotificationId:" + regId);
			LoginModel.getInstance().setNotificationId(regId);
		}

		// Defaults to false, so a normal launch without the extra always goes through
		// checkSession.
		boolean comesFromNotificationActivation = getIntent().getBooleanExtra(EXTRA_NOTIFICATION_ACTIVATION, false);
		Log.d("SplashScreenActivity", "comesFromNotificationActivation: " + comesFromNotificationActivation);

		if (comesFromNotificationActivation)
		{
			Log.d("SplashScreenActivity", "CheckMyAccountTask");

			CheckMyAccountTask task = new CheckMyAccountTask(this);

			task.executeAsync(new Task.ITaskListener<Void>() {

				@Override
				public void onStart() {
					Log.d("SplashScreenActivity", "CheckMyAccountTask.onStart");
				}

				@Override
				public void onCancel() {
					Log.d("SplashScreenActivity", "CheckMyAccountTask.onCancel");
				}

				@Override
				public void onSuccess(Void result) {
					Log.d("SplashScreenActivity", "CheckMyAccountTask.onSuccess");
					// On success only the activity is closed; onError just prints the stack trace,
					// and the splash stays open without a retry dialog.
					finish();
				}

				@Override
				public void onError(Exception e) {
					Log.d("SplashScreenActivity", "CheckMyAccountTask.onError");
					e.printStackTrace();
				}
			});

			// Returning here skips checkSession, so no session refresh or authentication happens
			// on the notification path.
			return;
		}

		checkSession();
	}

	private void checkSession()
	{
		Log.d("SplashScreenActivity", "checkSession");
		// Made visible on every entry, including retries from the error dialog, after manageError
		// has hidden it.
		progressBar.setVisibility(View.VISIBLE);
		Log.d("Galrolix", "Locale : " + Resources.StringResources.LOCALE() + " (session : " + LoginModel.getInstance().getCurrentLanguage() + ")");
		Log.d("Galrolix", "Server framework : " + GalrolixApp.getInstance().getFrameworkVersion() + " (session : " + LoginModel.getInstance().getCurrentFramework() + ")");
		// A refresh is needed when a logged-in session's language differs from the app locale, or
		// when the framework version differs whether or not the user is logged in. Example: logged
		// out with matching versions skips the refresh; logged in with locale "fr" and session
		// language "en" triggers it.
		if ( (LoginModel.getInstance().isLogged() && !Resources.StringResources.LOCALE().equals(LoginModel.getInstance().getCurrentLanguage())) || !GalrolixApp.getInstance().getFrameworkVersion().equals(LoginModel.getInstance().getCurrentFramework()))
		{
			Log.d("SplashScreenActivity", "RefreshSessionTask");
			new RefreshSessionTask(this).executeAsync(new Task.ITaskListener<String>() {

				@Override
				public void onStart() {
					Log.d("SplashScreenActivity", "RefreshSessionTask.onStart");
				}

				@Override
				public void onCancel() {
					Log.d("SplashScreenActivity", "RefreshSessionTask.onCancel");
				}

				@Override
				public void onSuccess(String result) {
					Log.d("SplashScreenActivity", "RefreshSessionTask.onSuccess");
					// After a successful refresh, authentication continues exactly as on the path
					// with no refresh.
					launchAuthentication();
				}

				@Override
				public void onError(Exception e) {
					Log.d("SplashScreenActivity", "RefreshSessionTask.onError");
					manageError(e);
				}
			});
		}
		else
			launchAuthentication();
	}

	private void launchAuthentication()
	{
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Util.getAppContext());
		boolean firstLaunch = preferences.getBoolean(PREFERENCE_SHOW_SLAPSH, true);
		// The splash is hidden only after the first successful launch, and only when the
		// configuration enables it.
		boolean hideSplashScreen = !firstLaunch && GalrolixApp.getInstance().getConfiguration().isHideSplashscreenAfterFirstLaunch();
		Log.d("SplashScreenActivity", "launchAuthentication");
		new AuthenticateTask(false, false, hideSplashScreen, this).execute(new AuthenticateTask.AuthenticateTaskListener(){

			@Override
			public void onStart() {
				Log.d("SplashScreenActivity", "AuthenticateTask.onStart");
			}

			@Override
			public void onSuccess() {
				// The flag is cleared only on success, so a failed first authentication is still
				// treated as a first launch next time; commit writes synchronously.
				SharedPreferences.Editor editor =preferences.edit();
				editor.putBoolean(PREFERENCE_SHOW_SLAPSH, false);
				editor.commit();
				Log.d("SplashScreenActivity", "AuthenticateTask.onSuccess");
			}

			@Override
			public void onProgress(String text) {
				Log.d("SplashScreenActivity", "AuthenticateTask.onProgres:" + text);
			}

			@Override
			public void onError(Exception e) {
				Log.d("SplashScreenActivity", "AuthenticateTask.onError");
				manageError(e);
			}});
	}

	/**
	 * Manage error.
	 *
	 * @param e the e
	 */
	private void manageError(Exception e) {
		Log.d("SplashScreenActivity", "manageError" + e.getMessage());
		progressBar.setVisibility(View.GONE);
		// The dialog is hidden rather than dismissed, so the same instance stays available.
		dialog.hide();
		Util.createAlertDialogRetry(SplashScreenActivity.this, e.getMessage(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog1, int which) {
				// Retrying restarts the whole check, including the language and framework
				// comparison, not just the failed task.
				checkSession();
			}
		}).show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Log.d("SplashScreenActivity", "onDestroy");
		super.onDestroy();
		// Called after super.onDestroy, with the root layout captured in onCreate.
		Util.unbindDrawables(mainLayout);
	}
}

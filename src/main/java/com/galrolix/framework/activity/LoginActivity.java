/*
 * Builds the sign-in screen from the login configuration and handles each way a user can leave it:
 * social-network buttons, an email button, a footer link, a guest cancel control and an
 * email/password dialog. onCreate registers the activity with Util, clears any pending fragment
 * and then calls init. init reads the configuration singleton to decide which buttons exist, in
 * what order, and which of two actions the email button and the footer get: the subscription flow
 * or the login dialog. Authentication is handed to AuthenticateTask or LoginTask, and this class
 * reacts to their callbacks. The static showActivity helpers launch a configured custom subclass
 * in place of this class when one is set.
 */
package com.galrolix.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.BorderButton;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.FacebookConfiguration;
import com.galrolix.framework.configuration.GooglePlusConfiguration;
import com.galrolix.framework.configuration.LinkedinConfiguration;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.configuration.SocialNetworkConfiguration;
import com.galrolix.framework.configuration.TwitterConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.LoginTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.ForgotPasswordFragment;
import com.galrolix.framework.fragment.SubscriptionOne;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Views are held in protected fields and the layout id comes from an overridable method, so a
 * subclass chosen through getCustomLoginActivityClass can reuse init with its own layout.
 */
public class LoginActivity extends BaseActivity {
	protected TextView tvFooter;
	protected TextView tvTitle;
	protected TextView tvSubtitle;
	protected LinearLayout llSocialNetworks;
	protected PictoView pvGuestCancel;
	protected TextView tvEnvironmentName;
	protected ImageView ivBackground;
	protected ImageView ivLogo;

	/**
	 * Recolours a PictoView while it is pressed and restores the colour on release or cancel.
	 * Returning false leaves the event unconsumed, so the view's click listener still fires.
	 */
	protected View.OnTouchListener pictoViewOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				((PictoView) v).setPictoTextColor(Resources.ColorResources.CANCEL_BUTTON_ON_TOUCH_COLOR);
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				((PictoView) v).setPictoTextColor(Resources.ColorResources.CANCEL_BUTTON_ON_CLICK_COLOR);
			return false;
		}
	};

	/**
	 * Any layout returned here must contain every view id that init looks up, because init casts
	 * and uses each one without a null check.
	 */
	public int getActivityLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCheckLogged(false);
		setContentView(getActivityLayoutId());

		Util.setLoginActivity(this);
		GalrolixApp.getInstance().getConfiguration().setPendingFragment(null);
		hideNavigationBar();

		// init runs after setContentView because every findViewById in it depends on the inflated
		// layout.
		init();
		// Log the signing key hash used by Facebook
        try {
			// Hashes each signing certificate of the named package with SHA and logs the digest as
			// Base64. A missing package or algorithm is only printed, so onCreate still completes.
			PackageInfo info = getPackageManager().getPackageInfo("com.galrolix.iomma", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("Facebook KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		pvGuestCancel = (PictoView) findViewById(R.id.pvGuestCancel);
		tvEnvironmentName = (TextView) findViewById(R.id.tvEnvironmentName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		tvFooter = (TextView) findViewById(R.id.tvFooter);
		llSocialNetworks = (LinearLayout) findViewById(R.id.llSocialNetworks);

		// When the environment has no name, the text view keeps whatever its layout defines.
		String environmentName = GalrolixApp.getInstance().getEnvironment().getName();
		if (environmentName != null)
			tvEnvironmentName.setText(environmentName);

		tvTitle.setText(GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getLoginTitle());

		if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isHighlightConnection()) {
			tvFooter.setOnClickListener(getSubscriptionAction());
		} else {
			tvFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callLoginDialog();
				}

			});
		}

		boolean guestAllowed = GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode();
		if (guestAllowed) {
			pvGuestCancel.setOnTouchListener(pictoViewOnTouchListener);
			pvGuestCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A guest who is not logged in is authenticated through the same path as the
					// back key in onKeyDown. Once the user is logged in, the control simply goes
					// back.
					if (!LoginModel.getInstance().isLogged())
							launchAuthenticate();
					else
						onBackPressed();
				}
			});
			pvGuestCancel.setVisibility(View.VISIBLE);
		} else
			pvGuestCancel.setVisibility(View.GONE);

		FacebookConfiguration facebookConfiguration = GalrolixApp.getInstance().getConfiguration().getFacebookConfiguration();
		TwitterConfiguration twitterConfiguration = GalrolixApp.getInstance().getConfiguration().getTwitterConfiguration();
		LinkedinConfiguration linkedinConfiguration = GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration();
		GooglePlusConfiguration googlePlusConfiguration = GalrolixApp.getInstance().getConfiguration().getGooglePlusConfiguration();
		// This flag decides two things later: whether the layout's children are replaced, and
		// whether the separator above the email button is drawn.
		boolean socialNetworksEnabled = facebookConfiguration.isConnectEnabled() || twitterConfiguration.isConnectEnabled() ||
										linkedinConfiguration.isConnectEnabled() || googlePlusConfiguration.isConnectEnabled();

		// Each enabled network is placed at the index given by its order number, and empty slots
		// are skipped when the buttons are added. For example, Twitter at order 0 and Facebook at
		// order 2 are added as Twitter then Facebook. An order number outside 0-3 throws
		// ArrayIndexOutOfBoundsException, and two networks with the same number leave only the one
		// assigned later.
		View[] socialNetworkButton = new View[4];
		if (facebookConfiguration.isConnectEnabled())
			socialNetworkButton[facebookConfiguration.getOrderNum()] = createSocialNetworkButton(facebookConfiguration, R.layout.button_facebook,
					AuthenticateTask.AuthenticateType.FACEBOOK);
		if (twitterConfiguration.isConnectEnabled())
			socialNetworkButton[twitterConfiguration.getOrderNum()] = createSocialNetworkButton(twitterConfiguration, R.layout.button_twitter,
					AuthenticateTask.AuthenticateType.TWITTER);
		if (linkedinConfiguration.isConnectEnabled())
			socialNetworkButton[linkedinConfiguration.getOrderNum()] = createSocialNetworkButton(linkedinConfiguration, R.layout.button_linkedin,
					AuthenticateTask.AuthenticateType.LINKEDIN);
		if (googlePlusConfiguration.isConnectEnabled())
			socialNetworkButton[googlePlusConfiguration.getOrderNum()] = createSocialNetworkButton(googlePlusConfiguration, R.layout.button_google_plus,
					AuthenticateTask.AuthenticateType.GOOGLEPLUS);

		if (socialNetworksEnabled) {
			// The layout's own children are cleared only when at least one network is enabled.
			// Otherwise they stay, and the separator and email button below are added after them.
			llSocialNetworks.removeAllViews();
			for (View button : socialNetworkButton)
				if (button != null)
					llSocialNetworks.addView(button);
		}

		llSocialNetworks.setVisibility(View.VISIBLE);

		// For any subscription type other than DEFAULT, the separator and email button are not
		// added and the footer is hidden. Social buttons are still shown.
		if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getTypeSubscription() == LoginConfiguration.TypeSubscription.DEFAULT) {
			if (socialNetworksEnabled) {
				//Ajout du séparateur
				GalrolixTextView tvOr = new GalrolixTextView(this);
				// The configured separator word is upper-cased in the device locale and placed
				// between two fixed runs of characters.
				tvOr.setText("\u2500\u2500\u2500\u2500\u2500\u2500\u2500" + " " + Resources.StringResources.LOGIN_BUTTON_CONNECTION_SEPARATOR.toUpperCase(Locale.getDefault()) + " " + "\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
				tvOr.setGravity(Gravity.CENTER);
				tvOr.setTextColor(getResources().getColor(R.color.activity_login_main_color));
				// getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX
				// to avoid scaling it a second time.
				tvOr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.global_text_size_h3));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Casting to int drops any fractional pixel from the configured margins.
				layoutParams.bottomMargin = (int) Resources.DimenResources.LOGIN_BUTTON_CONNECTION_SEPARATOR_BOTTOM_MARGIN;
				layoutParams.topMargin = (int) Resources.DimenResources.LOGIN_BUTTON_CONNECTION_SEPARATOR_TOP_MARGIN;
				tvOr.setLayoutParams(layoutParams);
				llSocialNetworks.addView(tvOr);
			}

			// These defaults apply when highlight mode is off. Highlight mode replaces both with
			// the alternate pair so that the labels match the swapped actions.
			String titleButtonLogin = Resources.StringResources.LOGIN_BUTTON_EMAIL;
			String titleFooterLogin = Resources.StringResources.YOU_ALREADY_HAVE_AN_ACCOUNT;
			if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isHighlightConnection()) {
				titleButtonLogin = Resources.StringResources.LOGIN_BUTTON_EMAIL2;
				titleFooterLogin = Resources.StringResources.YOU_DONT_HAVE_AN_ACCOUNT;
			}

			//Button Créer un compte ou se connecter par EMAIL
			View view = getLayoutInflater().inflate(R.layout.button_email, llSocialNetworks, false);
			if (view != null) {
				// The label is applied only when the inflated root is a BorderButton. Any other
				// root keeps the text from its layout but still gets the click action.
				if (view instanceof BorderButton)
					((BorderButton) view).setText(titleButtonLogin);
				if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isHighlightConnection()) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							callLoginDialog();
						}
					});
				} else
					view.setOnClickListener(getSubscriptionAction());
				llSocialNetworks.addView(view);
			}

			// The footer string is parsed as HTML, so markup inside the resource is rendered
			// rather than shown as text.
			tvFooter.setText(Html.fromHtml(titleFooterLogin));
			tvFooter.setVisibility(View.VISIBLE);
		} else
			tvFooter.setVisibility(View.GONE);
	}

	/**
	 * Returns a fresh listener on each call. The listener runs SubscriptionModel.init before
	 * opening SubscriptionOne.
	 */
	public View.OnClickListener getSubscriptionAction() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SubscriptionModel.getInstance().init();
				showActivity(LoginActivity.this, new SubscriptionOne(), false, false);
			}
        };
    }

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including returns from other screens, so the view is reported and
		// any running synchronization is cancelled each time.
		GoogleAnalyticsModel.getInstance().sendAnalyticsView(this, "Login");
		SynchronizationModel.getInstance().cancelSynchronization();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers this activity as current on each resume, since another activity may have
		// replaced it in Util while this one was in the background.
		Util.setCurrentActivity(this);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// The back key is intercepted only in guest mode while the user is not logged in. In that
		// case it triggers guest authentication, and every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().isAllowGuestMode() && !LoginModel.getInstance().isLogged()) {
			launchAuthenticate();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	private void launchAuthenticate() {
		new AuthenticateTask(false, false, true, this).execute(null);
	}

	/**
	 * Inflates with llSocialNetworks as parent so the layout params resolve, but without
	 * attaching, because init adds the views itself in slot order. The authentication type is
	 * final so the click listener can capture it.
	 */
	private View createSocialNetworkButton(SocialNetworkConfiguration socialNetworkConfiguration, int socialNetworkLayout, final AuthenticateTask.AuthenticateType
			authenticateType) {
		View view = getLayoutInflater().inflate(socialNetworkLayout, llSocialNetworks, false);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AuthenticateTask(authenticateType, LoginActivity.this).execute(null);
				}
			});
		}
		return view;
	}

	private void callLoginDialog() {

		// Every call builds a new dialog. A touch outside it cancels it without any callback.
		final Dialog myDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		myDialog.setContentView(R.layout.dialog_login);
		myDialog.setCanceledOnTouchOutside(true);

		final EditText etIdentifier = (EditText)myDialog.findViewById(R.id.etIdentifier);
		final EditText etPassword = (EditText)myDialog.findViewById(R.id.etPassword);

		String forgotPasswordText = Resources.StringResources.LOGIN_DIALOG_FORGOT_PASSWORD;
		SpannableString forgotPasswordString =  new SpannableString(forgotPasswordText);
		// The underline covers the whole forgot-password text.
		forgotPasswordString.setSpan(new UnderlineSpan(), 0, forgotPasswordText.length(), 0);

		TextView tvForgotPassword = (TextView)myDialog.findViewById(R.id.tvForgotPassword);
		tvForgotPassword.setText(forgotPasswordString);
		tvForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showActivity(LoginActivity.this, ForgotPasswordFragment.createFragment(), false, false);
			}
		});

		final Button btLogin = (Button)myDialog.findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The identifier is checked before the password, and each missing one gets its own
				// toast. Both are trimmed, so input of only spaces counts as empty and surrounding
				// spaces are never sent.
				String userName = etIdentifier.getText().toString().trim();
				if (userName.length() == 0) {
					Toast toast = Toast.makeText(LoginActivity.this, Resources.StringResources.LOGIN_DIALOG_NO_IDENTIFIER, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					String password = etPassword.getText().toString().trim();
					if (password.length() == 0) {
						Toast toast = Toast.makeText(LoginActivity.this, Resources.StringResources.LOGIN_DIALOG_NO_PASSWORD, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						BaseTask loginTask = getLoginTask(userName, password);
						loginTask.executeAsync(new Task.ITaskListener<String>() {
							@Override
							public void onStart() {
								// Start, error and cancel all return focus to the identifier
								// field, leaving the dialog ready for another attempt.
								etIdentifier.requestFocus();
							}

							@Override
							public void onError(Exception exception) {
								Toast toast = Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								etIdentifier.requestFocus();
							}

							@Override
							public void onSuccess(String result) {
								// A null result means the credentials were rejected: a toast is
								// shown and the dialog stays open. A non-null result reports the
								// logged-in profile id to analytics, then closes the dialog.
								if (result != null) {
									GoogleAnalyticsModel.getInstance().sendAnalyticsLoginId(LoginActivity.this, LoginModel.getInstance().getProfileId());
									myDialog.cancel();
								} else
									Util.showToast(Resources.StringResources.SUBSCRIPTION_WRONG_PASSWORD);
							}

							@Override
							public void onCancel() {
								etIdentifier.requestFocus();
							}
						});
					}
				}
			}
		});

		// Pressing Done on the password keyboard runs the same click path as the button, so the
		// same checks happen before any task starts.
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btLogin.performClick();
					handled = true;
				}
				return handled;
			}
		};
		etPassword.setOnEditorActionListener(editorActionListener);

		myDialog.show();
	}

	/**
	 * Turns off the task's own error display. Failures from the dialog are reported by the
	 * listener's onError toast.
	 */
	public BaseTask getLoginTask(String login, String password) {
		LoginTask loginTask = new LoginTask(this, LoginModel.getInstance().login(login, password));
		loginTask.setErrorVisible(false);
		return loginTask;
	}

	/**
	 * Returns the configured custom subclass when one is set, and this class otherwise.
	 */
	private static Class<? extends LoginActivity> getLoginActivity() {
		Class<? extends LoginActivity> classToDisplay = LoginActivity.class;
		Class<? extends LoginActivity> customLoginActivity = GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getCustomLoginActivityClass();

		if (customLoginActivity != null)
			classToDisplay = customLoginActivity;

		return classToDisplay;
	}

	/**
	 * Show a specific Login Activity Defined in configuration over on
	 * @param fromActivity Current Activity
	 */
	public static void showActivity(Activity fromActivity) {
		// Does nothing when the activity is null. Unlike the overload below, it leaves the calling
		// activity running.
		if (fromActivity != null)
			fromActivity.startActivity(getIntent(fromActivity, getLoginActivity(), null, true, false, false));
	}

	/**
	 * Show a specific Login Activity Defined in configuration over on
	 * @param fromActivity Current Activity
	 * @param clearTop Get old activities back
	 */
	public static void showActivity(Activity fromActivity, boolean clearTop) {
		// The caller is finished whether or not clearTop is set. With clearTop, any activities
		// above an existing login instance in the task are also removed.
		if (fromActivity != null) {
			Intent intent = new Intent(fromActivity, getLoginActivity());

			if (clearTop)
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			fromActivity.startActivity(intent);
			fromActivity.finish();
		}
	}
}

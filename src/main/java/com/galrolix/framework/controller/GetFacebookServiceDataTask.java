/*
 * Logs the user in to Facebook with read permissions, then loads the user's own profile through a
 * Graph request and hands its id, name and access token to the listener as a ServiceDataRO.
 * Calling execute() starts the flow. On the UI thread it registers this task for activity results,
 * builds the login callback together with its CallbackManager, applies the configured login
 * behavior and starts the login. onActivityResult then passes the login activity's result to the
 * CallbackManager, which calls onSuccess or onError. A cancelled login is only logged, and the
 * listener is never told about it.
 */
package com.galrolix.framework.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GetFacebookServiceDataTask implements BaseActivity.OnActivityResultListener {
	/**
	 * These read permissions are requested on every login, and no publish permission is asked for.
	 */
	private static final List<String> facebookPermissionsRead = Arrays.asList("public_profile", "email", "user_friends");
	private ProgressDialog progressDialog;
	private boolean reauthorizePublish = false;
	private GetFacebookServiceDataTaskListener listener;
	private CallbackManager callbackManager;
	private FacebookCallback<LoginResult> facebookCallback;
	private 	BaseActivity activity;

	/**
	 * The listener may be null, because each callback checks it before notifying.
	 */
	public GetFacebookServiceDataTask(BaseActivity activity, GetFacebookServiceDataTaskListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public interface GetFacebookServiceDataTaskListener {
		public void onOK(ServiceDataRO serviceData);
		public void onError(Exception e);
	}

	public void execute() {
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This registration has to happen before the login starts, or the login activity's
				// result would never reach onActivityResult.
				activity.addOnActivityResultListener(GetFacebookServiceDataTask.this);
				// This call is made only for its side effect of creating callbackManager and
				// registering the callback, and its return value is ignored. onActivityResult
				// dereferences callbackManager, and nothing else assigns it.
				getFacebookCallback();

				LoginManager.getInstance().setLoginBehavior(
						GalrolixApp.getInstance().getConfiguration().getFacebookConfiguration()
						.getLoginBehavior()
						);
				LoginManager.getInstance().logInWithReadPermissions(activity, facebookPermissionsRead);
			}

		});
	}


	/**
	 * The callback is built and registered only once. Later calls return the same instance without
	 * registering it again.
	 */
	private FacebookCallback<LoginResult> getFacebookCallback() {
		if (facebookCallback == null) {
			callbackManager = CallbackManager.Factory.create();
			facebookCallback = new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(final LoginResult loginResult) {
					Log.v("LoginActivity login", loginResult.toString());
					FacebookSdk.sdkInitialize(activity.getApplicationContext());
					// The request targets the profile of the token's owner. Its callback runs once
					// the asynchronous request started below completes.
					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(JSONObject object, GraphResponse response) {
									ServiceDataRO serviceData = new ServiceDataRO();
									// Any exception thrown while reading the response goes to
									// listener.onError instead of onOK, for example a
									// JSONException when "id" or "name" is missing.
									try {
										serviceData.setIdentifier(object.getString("id"));
										serviceData.setName(object.getString("name"));
										serviceData.setType(ServiceDataRO.TokenTypeRO.FACEBOOK);
										serviceData.setToken(loginResult.getAccessToken().getToken());
										// This is reached only after all four fields have been
										// set.
										if (GetFacebookServiceDataTask.this.listener != null) GetFacebookServiceDataTask.this.listener.onOK(serviceData);
									} catch (Exception e) {
										e.printStackTrace();
										if (GetFacebookServiceDataTask.this.listener != null) GetFacebookServiceDataTask.this.listener.onError(e);
									}
								}
							});
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					Log.e("LoginActivity", "facebook login canceled");
				}

				@Override
				public void onError(FacebookException e) {
					Log.e("LoginActivity", "facebook login failed error");
					// Login failures are reported to the listener, unlike cancellations.
					if (GetFacebookServiceDataTask.this.listener != null) GetFacebookServiceDataTask.this.listener.onError(e);
				}
			};

			LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
		}
		return facebookCallback;
	}

	@Override
	public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
		Log.d("TEST", "GetFacebookAccessToken.onActivityResult");
		// Every activity result is forwarded whatever its request code, and CallbackManager
		// matches the code against the login it started.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}

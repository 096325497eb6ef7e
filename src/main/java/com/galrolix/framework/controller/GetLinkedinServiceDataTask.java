/*
 * Signs a user in to LinkedIn and returns their service data to a listener. execute either answers
 * at once from the token kept in LinkedinModel, or shows the sign-in dialog on the UI thread. The
 * dialog's authorization code then drives a background AsyncTask that POSTs for an access token
 * and GETs the profile, storing both in LinkedinModel. Every outcome reaches the listener through
 * fireOK or fireError, which post to the UI thread, and any failure along the way becomes onError.
 */
package com.galrolix.framework.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SocialNetworkActivityDialog;
import com.galrolix.framework.model.LinkedinModel;
import com.galrolix.framework.service.ro.ServiceDataRO;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the LinkedIn sign-in dialog (OAuth 2), exchanges the authorization code for an access
 * token, reads the member's id and name, and returns the service data through the listener on the
 * UI thread. With reset, the token kept in LinkedinModel is cleared first so the user always signs
 * in again; without it, a token already obtained is returned at once.
 */
public class GetLinkedinServiceDataTask {

	private static final String TAG = "GetLinkedinServiceDataTask";

	public interface GetLinkedinServiceDataTaskListener {
		public void onOK(ServiceDataRO serviceData);
		public void onError(Exception cause);
	}

	private BaseActivity activity;
	private boolean reset;
	private GetLinkedinServiceDataTaskListener listener;

	public GetLinkedinServiceDataTask(BaseActivity activity, boolean reset, GetLinkedinServiceDataTaskListener listener) {
		this.activity = activity;
		this.reset = reset;
		this.listener = listener;
	}

	public void execute() {
		// With reset, the kept token is cleared and the dialog always shows; without it, a kept
		// token skips both the dialog and the network.
		if (reset) {
			LinkedinModel.getInstance().init();
		} else if (LinkedinModel.getInstance().getAccessToken() != null) {
			// runOnUiThread runs at once when execute is already on the UI thread, so the listener
			// may hear onOK before execute returns.
			fireOK(LinkedinModel.getInstance().getServiceDataRO());
			return;
		}

		// The dialog must be created and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialNetworkActivityDialog.OnResultListener onResultListener = new SocialNetworkActivityDialog.OnResultListener() {
					@Override
					public void onResult(final String code) {
						// The token and profile requests are network work, so they run in the
						// background.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									// A null code means the dialog gave no authorization; it
									// reaches the listener as onError through the catch below.
									if (code == null) {
										throw new IllegalStateException("LinkedIn authorization refused or not matching");
									}
									// Order matters: the profile URL is built from the token that
									// readAccessToken stores.
									readAccessToken(code);
									readProfile();
									fireOK(LinkedinModel.getInstance().getServiceDataRO());
								} catch (Exception e) {
									e.printStackTrace();
									fireError(e);
								}
								return null;
							}
						}.execute();
					}
				};
				SocialNetworkActivityDialog dialog = new SocialNetworkActivityDialog(SocialNetworkActivityDialog.Type.LINKEDIN, onResultListener, activity);
				dialog.show();
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PRIVATE

	private void readAccessToken(String code) throws Exception {
		// POST with an empty body; the code travels only in the URL that LinkedinModel builds.
		JSONObject json = new JSONObject(request(LinkedinModel.getAccessTokenUrl(code), "POST"));
		LinkedinModel.getInstance().setAccessToken(json.getString("access_token"));
	}

	private void readProfile() throws Exception {
		JSONObject json = new JSONObject(request(LinkedinModel.getProfileUrl(LinkedinModel.getInstance().getAccessToken()), "GET"));
		// An absent id stores null as the identifier.
		LinkedinModel.getInstance().setIdentifier(json.optString("id", null));
		// Missing parts become empty and the result is trimmed: a firstName of Ann with no
		// lastName gives Ann, and neither gives an empty name.
		String name = (json.optString("firstName", "") + " " + json.optString("lastName", "")).trim();
		LinkedinModel.getInstance().setName(name);
	}

	private String request(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setRequestProperty("x-li-format", "json");
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
				// A fixed length of zero sends an empty body, and closing the output stream ends
				// it before the response is read.
				connection.setFixedLengthStreamingMode(0);
				connection.getOutputStream().close();
			}
			int statusCode = connection.getResponseCode();
			// Any status but 200, including other 2xx codes and redirects, fails the whole
			// sign-in.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("LinkedIn answered " + statusCode);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				// Reads in 4096-byte chunks until the end of the stream, then decodes the whole
				// body as UTF-8.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs on success and on every failure.
			connection.disconnect();
		}
	}

	private void fireOK(final ServiceDataRO serviceData) {
		Log.d(TAG, "LinkedIn service data for " + serviceData.getIdentifier());
		// Without a listener the result is dropped, though the token and profile stay in
		// LinkedinModel.
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onOK(serviceData);
				}
			});
		}
	}

	private void fireError(final Exception cause) {
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onError(cause);
				}
			});
		}
	}
}

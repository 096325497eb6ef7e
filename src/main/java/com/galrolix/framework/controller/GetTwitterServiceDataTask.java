/*
 * Runs the Twitter sign-in flow. On the UI thread it shows a SocialNetworkActivityDialog of type
 * TWITTER, and when the dialog reports a verifier, a background AsyncTask exchanges it for an
 * access token through TwitterModel and reads the resulting ServiceDataRO. The outcome goes to the
 * listener's onOK or onError. Both are called on the background thread rather than the UI thread,
 * and a null listener simply drops the outcome.
 */
package com.galrolix.framework.controller;

import android.os.AsyncTask;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SocialNetworkActivityDialog;
import com.galrolix.framework.model.TwitterModel;
import com.galrolix.framework.service.ro.ServiceDataRO;

public class GetTwitterServiceDataTask {

	public interface GetTwitterServiceDataTaskListener {
		public void onOK(ServiceDataRO serviceDataRO);
		public void onError(Exception exception);
	}
	
	private BaseActivity activity;
	private GetTwitterServiceDataTaskListener listener;
	
	public GetTwitterServiceDataTask(BaseActivity activity, GetTwitterServiceDataTaskListener listener) {
		this.activity = activity;
		this.listener = listener;
		// TwitterModel is initialised at construction, so this happens before execute shows the
		// dialog.
		TwitterModel.getInstance().init();
	}
	
	public void execute() {
		// The dialog is created and shown inside runOnUiThread, so execute itself can be called
		// from any thread.
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				SocialNetworkActivityDialog.OnResultListener onResultListener = new SocialNetworkActivityDialog.OnResultListener() {
					@Override
					public void onResult(final String verifier) {  
				    	// The token exchange involves a network request, so it runs off the UI
				    	// thread in this AsyncTask.
				    	AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {
									// The access token must be obtained before getServiceDataRO
									// reads the service data. An exception from either step is
									// printed and passed to onError, and onOK is not called.
									TwitterModel.getInstance().getAccessToken(verifier);
									ServiceDataRO serviceDataRO = TwitterModel.getInstance().getServiceDataRO();
									if (listener != null) {
										listener.onOK(serviceDataRO);
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (listener != null) {
										listener.onError(e);
									}
								}
								return null;
							}								    		
				    	};
				    	task.execute();
					}
				};
				SocialNetworkActivityDialog socialNetworkActivityDialog = new SocialNetworkActivityDialog(SocialNetworkActivityDialog.Type.TWITTER, onResultListener, activity);
				socialNetworkActivityDialog.show();
			}
		});
	}
}

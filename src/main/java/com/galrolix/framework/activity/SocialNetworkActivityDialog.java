/*
 * Dialog that runs the Twitter or LinkedIn OAuth sign-in in a WebView and passes the verifier code
 * to an OnResultListener. The constructor shows a progress dialog at once, and onCreate sets up
 * the WebView. bind fetches a Twitter request token in the background and then loads the network's
 * authorization URL on the UI thread. The WebView client watches each navigation for that
 * network's callback URL, reads the verifier, closes the dialog and reports the code; other URLs
 * load in the same WebView.
 */
package com.galrolix.framework.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrolix.framework.R;
import com.galrolix.framework.model.LinkedinModel;
import com.galrolix.framework.model.TwitterModel;
import com.galrolix.framework.utils.Resources;

public class SocialNetworkActivityDialog extends Dialog {

	private WebView webview;
	private ProgressDialog progressDialog = null;
	private Type type;
	private OnResultListener listener;
	
	public SocialNetworkActivityDialog(Type type, OnResultListener listener, Context context) {
		super(context);
		this.type = type;
		this.listener = listener;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(Resources.StringResources.LOADING_PROGRESS);
		progressDialog.setCancelable(true);
		// Shown before the dialog itself so it covers the token fetch and the first page load.
		progressDialog.show();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_network_dialog);
		
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is turned on for the providers' sign-in pages.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new SocialNetworkWebViewClient());

		bind();
	}
	
	
	// Private ----------------------------------------------------------------------------
	private class SocialNetworkWebViewClient  extends WebViewClient {
		boolean loadingFinished = true;
		boolean redirect = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingFinished = false;
			// Every new page shows the progress dialog again.
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The progress dialog is hidden only when loading finished with no redirect pending;
			// otherwise the redirect flag is cleared for the next finish.
			if (!redirect){ 
				loadingFinished = true;
			} 

			if(loadingFinished && !redirect){
				progressDialog.hide(); 
			} else{ 
				redirect = false; 
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			switch (type) {
			case LINKEDIN:
				// A URL containing localhost is taken as LinkedIn's callback, and the verifier is
				// read from it.
				if (url != null && url.contains("http://localhost")){
					Uri uri = Uri.parse(url);
					String code = LinkedinModel.getInstance().getVerifier(uri);

					// The dialog is closed before the listener runs, so the listener works with
					// the dialog already gone.
					cancel(); // Close the dialog
					if (listener != null) {
						listener.onResult(code);
					}
				} else {
					// Other pages are loaded here so sign-in stays inside the WebView.
					view.loadUrl(url);
				}
				break;
			case TWITTER:
				// A URL containing this oauth scheme is taken as Twitter's callback.
				if( url != null && url.contains("oauth://com.galrolix.chik.Twitter_oAuth")){
					Uri uri = Uri.parse(url);
					String code = TwitterModel.getInstance().getVerifier(uri);

					cancel(); // Close the dialog
					if (listener != null) {
						listener.onResult(code);
					}
				}
				else{
					view.loadUrl(url);
				}
				break;
			}
			// Returning true stops the WebView's own handling of every navigation, since each case
			// above loads or closes it itself.
			return true;
		}
	}

	private void bind() {
		(new AsyncTask<Void, Void, Void>() {
			
			// LinkedIn needs no background step; the Twitter request token is fetched here, off
			// the UI thread.
			protected Void doInBackground(Void... params) {
				switch (type) {
				case LINKEDIN:
					break;
				case TWITTER:
					TwitterModel.getInstance().getRequestToken();
					break;
				}
				return null;
			}
			
			protected void onPostExecute(Void result) {
				try {
				switch (type) {
				case LINKEDIN:
					webview.loadUrl(LinkedinModel.getAuthorizationUrl());
					break;
				case TWITTER:
					// The Twitter page loads only when a request token exists; otherwise nothing
					// loads.
					if(TwitterModel.getInstance().getRequestToken() != null) {
						webview.loadUrl(TwitterModel.getInstance().getRequestToken().getAuthorizationURL());
					}
					break;
				}
				} catch (Exception exc) {
					// Any failure while loading hides the progress dialog and closes this dialog
					// without calling the listener.
					exc.printStackTrace();
					progressDialog.hide();
					dismiss();
				}
			}
			
		}).execute((Void) null);
	}
	

	// Public --------------------------------------------------------------------------------------
	public static enum Type {
		TWITTER, LINKEDIN
	}
	
	/**
	 * Receives the verifier code read from the callback URL.
	 */
	public interface OnResultListener {
		public void onResult(String code);
	}
}

/*
 * Slide page that shows one URL in a WebView with JavaScript, geolocation and zoom turned on. init
 * finds the view in the page's layout and sets it up, and bind loads the URL and hides the page's
 * message. load does nothing, because the WebView fetches the page itself. The WebView client
 * keeps link navigation in the same view and shows the activity's progress bar while a page loads.
 * The chrome client sends geolocation requests to a dialog.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Util;

/**
 * Slide page showing one web page; "tel:" links open the dialer and other links stay in the page.
 */
public class SlidePageWebView extends SlidePageView {

	private String url;
	private WebView webView;

	public SlidePageWebView(String url, SlidePagerFragment fragment) {
		super(fragment);
		this.url = url;
	}

	@Override
	public int getLayoutId() {
		return R.layout.slide_page_web;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		webView = (WebView) getView().findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// A wide viewport with overview mode lays the page out at its own width, zoomed out to fit
		// the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void load() throws Exception {
		// The web view loads the page itself in bind.
	}

	@Override
	public void bind() {
		webView.loadUrl(url);
		// The message is hidden as soon as loading starts, not when the page finishes, since
		// loadUrl returns before the page is loaded.
		fragment.hidePageMessage(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// webView is null until init runs, so a resume or pause before init only reaches the
		// superclass.
		if (webView != null)
			webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null)
			webView.onPause();
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void refreshItem(Long itemId) {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void restoreState() {
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links go to Util.makePhoneDial with the prefix stripped; for example, "tel:555"
			// gives "555".
			if (url.startsWith("tel:")) {
				Util.makePhoneDial(url.replace("tel:", ""));
			} else if (!url.equalsIgnoreCase("about:blank")) {
				view.loadUrl(url);
			}
			// Returning true keeps the WebView from handling the URL itself, so every navigation
			// goes through the branches above.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The fragment may have no activity when a page event arrives, so the progress bar is
			// touched only when there is one.
			if (fragment.getBaseActivity() != null) {
				fragment.getBaseActivity().displayProgressBar(true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (fragment.getBaseActivity() != null) {
				fragment.getBaseActivity().displayProgressBar(false);
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			askLocation(getActivity(), origin, callback);
		}
	}

	/** Asks the user whether the page's origin may have the location, and answers the web view. */
	static void askLocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
		// The dialog can't be dismissed without a choice, so the callback is always answered. The
		// last argument, false, means the answer is not kept for later requests.
		new AlertDialog.Builder(activity)
				.setMessage(origin + " wants to use your location.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setCancelable(false)
				.show();
	}
}

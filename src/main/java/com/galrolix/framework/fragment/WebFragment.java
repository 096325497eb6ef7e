package com.galrolix.framework.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

/**
 * Shows a web page in a WebView, taking its URL from a profile's website, from the parameter
 * bundle, or falling back to the default URL, in that order.
 */
public class WebFragment extends BaseFragment<Bundle> {

	private static final String	EXTRA_ATTACHMENT_ADRESSBAR	= "bar";

	private static final String	EXTRA_WEBVIEW_TITLE			= "title";

	private static final String	EXTRA_WEBVIEW_URL			= "url";

	private static final String	EXTRA_REQUEST_CODE			= "requestCode";
	private static final String	EXTRA_TAG					= "tag";
	private static final String	EXTRA_RESULT				= "result";

	private static final String	DEFAULT_URL 				= Resources.StringResources.WEB_URL_DEFAULT;

	private static final String EXTRA_PROFILE_KEY			= "profilekey";
	private static final String EXTRA_SHOW_OPEN_OUTSIDE		= "openoutside";

	private static final String EXTRA_CUSTOM_NAV			= "EXTRA_CUSTOM_NAV";


	private WebView				webView;

	private LinearLayout		llWebHeader;

	private TextView			textBar;

	private Profile				profile;

	@Override
	protected int getLayoutId() {
		return R.layout.web;
	}

	@Override
	public void init() {
		webView = (WebView) getView().findViewById(R.id.webview);
		llWebHeader = (LinearLayout) getView().findViewById(R.id.llWebHeader);

		textBar = (TextView) getView().findViewById(R.id.tvWebHeader);
		textBar.setSelectAllOnFocus(true);

		final Bundle extras = getParameter();
		// Default right-button action; onCreateView replaces it when a result is expected.
		rightButtonAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = extras.getString(EXTRA_WEBVIEW_URL);
				if (url != null) {
					Util.openWebsite(url, false);
				}
			}
		};


		String customNav = extras.getString(EXTRA_CUSTOM_NAV);
		if( !TextUtils.isEmpty(customNav) ){
			((BaseActivity)getActivity()).setTypeNavigationConfiguration(customNav);
		}else{
			String titleNavigation = extras.getString(EXTRA_WEBVIEW_TITLE);
			if( titleNavigation != null ){
				((BaseActivity)getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE_TITLE);
				getBaseActivity().setNavigationBarTitle(titleNavigation);
			}
		}

	}

	@Override
	public void load() {

		// Only bundles built by createParameter(String, boolean) carry a profile key.
		String profileKey = getParameter().getString(EXTRA_PROFILE_KEY);
		if (profileKey != null) {
			try {
				ProfileEntity profileEntity = new GetProfileFromKeyTask(profileKey, getBaseActivity()).execute();
				profile = ProfileModel.getInstance().getProfileFromEntity(profileEntity);
			} catch (Exception exception) { }
		}
	}

	private class WTWebViewClient extends WebViewClient {
		private final BaseActivity	baseActivity;

		public WTWebViewClient(BaseActivity activity) {
			this.baseActivity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A missing key reads as false, so links load in this WebView unless the bundle asked
			// to open them outside.
			Boolean openOutside = getParameter().getBoolean(EXTRA_SHOW_OPEN_OUTSIDE);

			if (url.startsWith("tel:")) {
				// Strips every "tel:" occurrence, leaving the number to dial.
				Util.makePhoneDial(url.replace("tel:", ""));
			} else if (!url.equalsIgnoreCase("about:blank")) {
				if( !openOutside ){

					view.loadUrl(url);
				}else{
					Util.openWebsite(url, false);
				}
			}
			// Always returns true, so the WebView never loads a URL on its own; "about:blank" is
			// dropped and "tel:" goes to the dialer.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			baseActivity.displayProgressBar(true);
			textBar.setText(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			baseActivity.displayProgressBar(false);
		}
	}

	@Override
	public void bind() {
		final Bundle extras = getParameter();
		String url = DEFAULT_URL;
		if (extras != null) {

			// A profile website loaded in load() wins over the URL in the bundle, so a profile-key
			// bundle never needs a URL.
			if (profile != null && profile.getWebsite() != null) {
				url = profile.getWebsite();
			}else if (extras.getString(EXTRA_WEBVIEW_URL) != null) {
				url = extras.getString(EXTRA_WEBVIEW_URL);
			}

			if (url != null && !url.contains("://")) {
				url = "http://" + url;
			}
			if (!extras.getBoolean(EXTRA_ATTACHMENT_ADRESSBAR)) {
				llWebHeader.setVisibility( View.GONE );
				textBar.setVisibility(View.GONE);
			}else{
				llWebHeader.setVisibility( View.VISIBLE );
				textBar.setVisibility(View.VISIBLE);
			}

			if (url == null || url.trim().equals("") || ((url.trim().startsWith("http:") || url.trim().startsWith("https:")) && url.trim().length() <= 7)) {
				url = DEFAULT_URL;
			}

			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WTWebViewClient(getBaseActivity()));
		} else {
			// Without a bundle, JavaScript stays at the WebView default and links are handled by
			// this plain client.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					textBar.setText(url);
				}
			});
		}

		textBar.setOnKeyListener(new View.OnKeyListener() { 
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
				if (event.getAction() == KeyEvent.ACTION_DOWN) { 
					if (keyCode == KeyEvent.KEYCODE_ENTER) { 
						String url = textBar.getText().toString();
						if (url != null) {
							if (Util.isWebsite(url)) {
								// Only text recognised as a website gets the scheme added; other
								// text is loaded as typed.
								if (url.indexOf("://") < 0) {
									url = "http://" + url;
								}
							}
							// A request code other than -1 marks a fragment opened for a result;
							// only then is the source query parameter appended to URLs typed into
							// the bar.
							boolean addGa = getParameter().getInt(EXTRA_REQUEST_CODE, -1) != -1 ;
							String final_url = url;
							if( addGa ){
								Uri.Builder url_builder =  Uri.parse(url).buildUpon();
								url_builder.appendQueryParameter("utm_source", GalrolixApp.getInstance().getApplicationKey() );
								final_url = url_builder.toString();
							}
							webView.loadUrl(final_url);
						}
						return true; 
					} 
				} 
				return false; 
			} 
		}); 
		// The URL here is the one resolved above, so the bar shows what is actually loaded first.
		textBar.setText(url);
		webView.loadUrl(url);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Same request-code test as the address bar: when a result is expected, the right button
		// returns the current URL instead of opening it outside.
		boolean addGa = getParameter().getInt(EXTRA_REQUEST_CODE, -1) != -1;
		if (addGa) {
			rightButtonAction = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					valid();
				}
			};

			((BaseActivity)getActivity()).setShowBack(true);
			((BaseActivity)getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.FUNCTION);
		}
		return rootView;
	}

	/**
	 * Finish the fragment and return the <code>url</code> to the result receiver
	 */
	protected void valid() {
		Intent i = new Intent();
		i.putExtra(EXTRA_RESULT, webView.getUrl());
		i.putExtra(EXTRA_TAG, getParameter().getString(EXTRA_TAG));
		// The same value is passed both as request code and as result code.
		int requestCode = getParameter().getInt(EXTRA_REQUEST_CODE);
		getBaseActivity().setFragmentResult(requestCode, requestCode, i);
	}

	/**
	 * Create a new <code>WebFragment</code> that loads the <code>url</code> in a webview
	 * @param requestCode request code for return
	 * @param title title of the web view
	 * @param url the link to load
	 * @param tag value tag for return
	 * @param showUrlBar <code>true</code> to display the url bar contrary to <code>false</code>
	 * @return a new and complete <code>WebFragment</code> ready to be used in fragment transaction
	 */
	public static WebFragment getFragment(int requestCode, String title, String url, String tag, boolean showUrlBar) {
		WebFragment fragment = new WebFragment();
		fragment.setParameter(createParameter(requestCode, title, url, tag, showUrlBar));
		return fragment;
	}

	/**
	 * Create the parameters of a <code>WebFragment</code>
	 * @param requestCode request code for return
	 * @param title title of the web view
	 * @param url url
	 * @param tag value tag for return
	 * @param showUrlBar <code>true</code> to display the url bar contrary to <code>false</code>
	 * @return the parameter bundle
	 */
	public static Bundle createParameter(int requestCode, String title, String url, String tag, boolean showUrlBar) {
		Bundle extra = new Bundle();
		extra.putString(EXTRA_WEBVIEW_URL, url);
		if (title != null) {
			extra.putString(EXTRA_WEBVIEW_TITLE, title);
		}
		extra.putBoolean(EXTRA_ATTACHMENT_ADRESSBAR, showUrlBar);
		extra.putString(EXTRA_TAG, tag);
		extra.putInt(EXTRA_REQUEST_CODE, requestCode);
		return extra;
	}

	/**
	 * Create the parameters of a <code>WebFragment</code>
	 * @param url the link to load
	 * @param title the title of the web view
	 * @param showUrlBar <code>true</code> to display the url bar contrary to <code>false</code>
	 * @param showOpenOutside <code>true</code> to open clicked links outside of the app
	 * @return the parameter bundle
	 */
	public static Bundle createParameter(String url, String title, boolean showUrlBar, boolean showOpenOutside) {
		// -1 as request code means no result is expected and no source parameter is added.
		Bundle extra = createParameter(-1, title, url, "", showUrlBar);
		extra.putBoolean(EXTRA_SHOW_OPEN_OUTSIDE, showOpenOutside);
		return extra;
	}

	/**
	 * Create the parameters of a <code>WebFragment</code>
	 * @param url the link to load
	 * @param title the title of the web view
	 * @param showUrlBar <code>true</code> to display the url bar contrary to <code>false</code>
	 * @param showOpenOutside <code>true</code> to open clicked links outside of the app
	 * @param customNav the navigation configuration type to use
	 * @return the parameter bundle
	 */
	public static Bundle createParameter(String url, String title, boolean showUrlBar, boolean showOpenOutside , String customNav) {
		final Bundle extra = createParameter(url, title, showUrlBar, showOpenOutside);
		extra.putString(EXTRA_CUSTOM_NAV,customNav);
		return extra;
	}

	/**
	 * Create the parameters of a <code>WebFragment</code> showing the website of a profile
	 * @param profileKey the profile key variable
	 * @param showOpenOutside <code>true</code> to open clicked links outside of the app
	 * @return the parameter bundle
	 */
	public static Bundle createParameter(String profileKey, boolean showOpenOutside) {
		Bundle extra = new Bundle();
		extra.putString(EXTRA_PROFILE_KEY, profileKey);
		extra.putBoolean(EXTRA_SHOW_OPEN_OUTSIDE, showOpenOutside);
		extra.putBoolean(EXTRA_ATTACHMENT_ADRESSBAR, false);
		extra.putString(EXTRA_TAG, "");
		// -1 keeps the profile page out of the result flow.
		extra.putInt(EXTRA_REQUEST_CODE, -1);
		return extra;
	}

	/**
	 * Read the result url from a result Intent
	 * @param intent the result Intent
	 * @return the result url, or <code>null</code>
	 */
	public static String getResultFromIntent(Intent intent) {
		// Returns null when the intent carries no extras at all, not only when the key is absent.
		if (intent != null && intent.getExtras() != null) {
			return intent.getStringExtra(EXTRA_RESULT);
		}
		return null;
	}

	/**
	 * Read the tag from a result Intent
	 * @param intent the result Intent
	 * @return the tag, or <code>null</code>
	 */
	public static String getTagFromIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			return intent.getStringExtra(EXTRA_TAG);
		}
		return null;
	}
}

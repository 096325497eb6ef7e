/*
 * A slide-pager screen that shows one web page for a URL passed in a Bundle, optionally tagged
 * with a utm_source query parameter. Its right navigation button opens the URL through
 * Util.openWebsite. createFragment() builds the Bundle, init() reads it back, and
 * getPageElements() derives the URL that is actually loaded.
 */
package com.galrolix.framework.fragment.sliderFragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.SlidePageWebView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WebPageFragment extends SlidePagerFragment {
	
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_UTM_ENABLED = "utmEnabled";
	
	private String url;
	private boolean withUTM;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		rightButtonAction = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button receives the untagged url and the flag, not finalURL.
				Util.openWebsite(url, withUTM);
			}
		};
		getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.PAGE_WEB);
		
		return v;
	}
	
	@Override
	public void init() {
		Bundle data = (Bundle) getParameter();
		// A missing key leaves url null and withUTM false.
		if(data.containsKey(EXTRA_URL))
			url = data.getString(EXTRA_URL);
		
		if(data.containsKey(EXTRA_UTM_ENABLED))
			withUTM = data.getBoolean(EXTRA_UTM_ENABLED);
		super.init();
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		String finalURL = url;
		// For example, with withUTM true, a URL whose query is a=1 is loaded with
		// a=1&utm_source=<application key>. Existing parameters are kept and the new one is
		// appended.
		if (withUTM) {
			Uri.Builder builder = Uri.parse(finalURL).buildUpon();
			builder.appendQueryParameter("utm_source", GalrolixApp.getInstance().getApplicationKey());
			finalURL = builder.toString();
		}
	
		List<PageElement> pages = new ArrayList<PageElement>();
		// The page label uses the raw url, not the tagged finalURL.
		pages.add(new PageElement("WebView (" + url + ")", new SlidePageWebView(finalURL, this)));
		return pages;
	}
	
	public static WebPageFragment createFragment(String url, boolean withUTM){
		WebPageFragment f = new WebPageFragment();
		Bundle data = createParameter(url, withUTM);
		f.setParameter(data);
		return f;
	}
	
	public static Bundle createParameter(String url, boolean withUTM){
		Bundle data = new Bundle();
		data.putString(EXTRA_URL, url);
		data.putBoolean(EXTRA_UTM_ENABLED, withUTM);
		return data;
	}
}

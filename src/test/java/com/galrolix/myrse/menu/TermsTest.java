/*
 * Opens the terms of use section and checks the URL the web page screen loads into its WebView.
 * The same URL must also be what the navigation bar's button sends to the browser. That URL is the
 * viewer address with the configured document URL appended unencoded, followed by a utm_source
 * parameter carrying the application key.
 */
package com.galrolix.myrse.menu;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Shadows;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;

/** The terms of use in the web page screen, through the document viewer MyApp names. */
public class TermsTest extends AppTest {

	@Test
	public void termsOfUseLoadTheViewerOfTheCguDocument() throws Exception {
		BaseActivity base = home();
		open(base, Resources.StringResources.CGU.toUpperCase());
		waitFor(() -> shown(base) instanceof WebPageFragment);
		View page = shown(base).getView();
		// The WebView is looked up on each try, because it may not exist yet and loads
		// asynchronously.
		waitFor(() -> page.findViewById(R.id.webview) != null && Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);

		// The document URL is appended as is, with no encoding, so the expected value is built the
		// same way.
		String viewer = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + GalrolixApp.getInstance().getConfiguration().getCGUUrl();
		assertEquals("http://files.example/docs/cgu_network.pdf", GalrolixApp.getInstance().getConfiguration().getCGUUrl());
		assertEquals(viewer + "&utm_source=" + GalrolixApp.getInstance().getApplicationKey(),
				Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// The navigation bar's button opens the page in the browser
		base.getRightButtonOne().performClick();
		Intent browser = next(base);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(viewer + "&utm_source=" + GalrolixApp.getInstance().getApplicationKey(), browser.getDataString());
	}
}

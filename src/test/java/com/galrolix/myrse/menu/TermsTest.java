package com.galrolix.myrse.menu;

import android.view.View;
import android.webkit.WebView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Shadows;

import static com.galrolix.myrse.menu.Menus.*;

public class TermsTest extends AppTest {

	@Test
	public void termsOfUse() throws Exception {
		BaseActivity base = home();
		open(base, "TERMS OF USE");
		idleUntil(() -> shown(base) instanceof WebPageFragment);
		View v = shown(base).getView();
		idleUntil(() -> v.findViewById(R.id.webview) != null && Shadows.shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		System.out.println("CGU " + Shadows.shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl() + texts(base.getWindow().getDecorView()));
	}
}

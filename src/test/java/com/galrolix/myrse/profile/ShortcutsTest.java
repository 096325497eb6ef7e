/*
 * Checks the quick access bar of a company page at a fixed screen size. company() opens the page
 * directly with ShowProfileTask instead of navigating, then waits for a line of the profile's
 * description so that the bar has been bound to the loaded data. The first test taps each shortcut
 * in turn and reads the intent that next(base) returns after each tap. The second checks that a
 * profile lacking phone and e-mail shows no button for them.
 */
package com.galrolix.myrse.profile;

import android.content.Intent;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.CompanyFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The call, e-mail and website shortcuts of a company page's quick access bar. */
@Config(qualifiers = "w411dp-h891dp")
public class ShortcutsTest extends AppTest {

	private static View company(BaseActivity base, long id, String text) {
		// ShowProfileTask opens the profile page for the given id without going through a list.
		new ShowProfileTask(id, null, null, ProfileListFragment.class, base, ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
		CompanyFragment company = await(base, CompanyFragment.class);
		// The page binds its data after it is created; waiting for a known text means the
		// shortcuts reflect the loaded profile.
		idleUntil(() -> texts(company.getView()).contains(text));
		return company.getView();
	}

	@Test
	public void callMailAndWebsiteShortcuts() throws Exception {
		BaseActivity base = home();
		View v = company(base, 400, "Fabricant de panneaux solaires.");

		touch(Screens.find(v, "CALL"));
		Intent call = next(base);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The call shortcut asks for a dialer on the profile's number; it does not place the call.
		assertEquals("tel:0140000000", call.getDataString());

		touch(Screens.find(v, "CONTACT"));
		Intent chooser = next(base);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The e-mail intent is wrapped in a chooser, so its action and address are read from the
		// chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@greenco.example", mail.getDataString());

		touch(Screens.find(v, "WEB LINK"));
		Intent web = next(base);
		assertEquals(WebPageFragment.class.getName(), web.getStringExtra("fragment"));
		// Starting the intent checks that its extras really open the web page fragment, not only
		// that they name it.
		BaseActivity page = start(web);
		assertTrue(current(page) instanceof WebPageFragment);
		assertEquals("http://www.greenco.example", web.getBundleExtra("fragment_parameter").getString("url"));
	}

	@Test
	public void onlyTheShortcutsAProfileHasAreOffered() throws Exception {
		BaseActivity base = home();
		// EcoLog: an address and a website, no phone nor e-mail
		View v = company(base, 401, "Logistique bas carbone.");
		// The bar is checked only after a button the profile does have appears; otherwise the null
		// checks below could pass on a bar not yet built.
		idleUntil(() -> Screens.find(v, "WEB LINK") != null);
		assertNull(Screens.find(v, "CALL"));
		assertNull(Screens.find(v, "CONTACT"));
	}
}

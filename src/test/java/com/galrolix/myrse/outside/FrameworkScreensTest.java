package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.activity.MyFunctionActivity;
import com.galrolix.framework.activity.MyFunctionCatalogActivity;
import com.galrolix.framework.activity.SettingsActivity;
import com.galrolix.framework.activity.SwipeProfileListAcitivity;
import com.galrolix.framework.activity.TalkBookActivity;
import com.galrolix.framework.activity.TimelineActivity;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.slidingmenu.lib.SlidingMenu;
import com.galrolix.framework.fragment.CheckInFragment;
import com.galrolix.framework.fragment.FacebookFriendsFragment;
import com.galrolix.framework.fragment.GallerySlidePagerFragment;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.ProfileListZoneFragment;
import com.galrolix.framework.fragment.RecommendFragment;
import com.galrolix.framework.fragment.RequestOwnerFragment;
import com.galrolix.framework.fragment.ZoneSelectionFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.fragment.PartnersFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.screen;
import static com.galrolix.myrse.outside.DeepLinkTest.show;
import static com.galrolix.myrse.outside.DeepLinkTest.shows;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Framework screens MyApp does not open, each opened from what starts it in the framework. */
public class FrameworkScreensTest extends AppTest {

	@Test
	public void drawerMenuOpensHomeAndItsSections() throws Exception {
		// an app that turns the slide menu on: home opens in MenuActivity
		GalrolixApp.getInstance().getConfiguration().setSlideMenuEnabled(true);
		LoginActivity login = launch();
		logIn(login, "jane@example.org", "jane123");
		final Intent[] home = new Intent[1];
		idleUntil(() -> (home[0] = next(login)) != null);
		assertEquals(MenuActivity.class.getName(), home[0].getComponent().getClassName());
		// (a sync that ends with the menu shown relaunches its home, under the first one's running tasks)
		idleUntil(() -> !SynchronizationModel.getInstance().isSynchronizationWorking());
		MenuActivity menu = start(home[0]);
		// and the menu's own sync, which relaunches its home as it ends: the user goes on once it has
		atRest();
		assertTrue(fragment(menu) instanceof HomeFragment);

		// the left button opens the drawer with MyApp's sections
		SlidingMenu drawer = (SlidingMenu) menu.findViewById(R.id.slidingmenu);
		assertFalse(drawer.isBehindShowing());
		menu.getLeftButton().performClick();
		idleUntil(() -> drawer.isBehindShowing());
		ListView sections = (ListView) menu.findViewById(R.id.lvMenu);
		idleUntil(() -> texts(sections).contains(menu.getString(R.string.agenda).toUpperCase()));
		for (int i = 0; i < sections.getChildCount(); i++)
			if (texts(sections.getChildAt(i)).contains(menu.getString(R.string.agenda).toUpperCase()))
				sections.getChildAt(i).findViewById(R.id.llMenuSectionWrap).performClick();
		idleUntil(() -> fragment(menu) instanceof AgendaFragment);
		idleUntil(() -> !drawer.isBehindShowing());
	}

	@Test
	public void zoneOwnershipRecommendFriendsAndCheckInScreens() throws Exception {
		signedIn();

		// zone selection: a zone of the ZONES list is suggested; the choice lists the zones
		BaseActivity zones = show(new ZoneSelectionFragment());
		shows(zones, zones.getString(R.string.zone_selection_suggestion, "Île-de-France"));
		zones.findViewById(R.id.btChoice).performClick();
		idleUntil(() -> fragment(zones) instanceof ProfileListZoneFragment);
		shows(zones, "Île-de-France");

		// request the ownership of a page: the e-mail is required, then the request is sent
		BaseActivity owner = show(RequestOwnerFragment.createFragment(700L, "Maison des associations"));
		EditText email = (EditText) owner.findViewById(R.id.email_address);
		assertEquals("jane@example.org", email.getText().toString());
		email.setText("");
		owner.getRightButtonOne().performClick();
		assertEquals(owner.getString(R.string.subscription_email_empty),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		email.setText("jane@example.org");
		((EditText) owner.findViewById(R.id.message)).setText("Je gère cette salle.");
		owner.getRightButtonOne().performClick();
		idleUntil(() -> owner.getString(R.string.request_owner_send_success).equals(ShadowToast.getTextOfLatestToast()));

		// recommend the app by SMS: the server's share text
		BaseActivity recommend = show(new RecommendFragment());
		recommend.findViewById(R.id.btnSms).performClick();
		final Intent[] sms = new Intent[1];
		idleUntil(() -> (sms[0] = next(recommend)) != null);
		assertTrue(String.valueOf(sms[0].getExtras()), String.valueOf(sms[0].getExtras()).contains("Rejoignez le réseau RSE"));

		// Facebook friends: Jane has no Facebook account linked; the app offers to link one, and the
		// Facebook sign-in (a stand-in here) signs nobody in, so nothing is linked
		BaseActivity friends = show(new FacebookFriendsFragment());
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		android.app.AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(friends.getString(R.string.facebook_guest), Shadows.shadowOf(link).getMessage().toString());
		link.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, LoginModel.getInstance().getMyService(ServiceDataRO.TokenTypeRO.FACEBOOK));

		// check-in: the places to check in at
		BaseActivity checkIn = show(new CheckInFragment());
		shows(checkIn, "Maison des associations");
	}

	@Test
	public void memberWithAPassServiceOpensSettingsAndFacebookFriends() throws Exception {
		// Paul's account holds his pass (Weezevent) service, and no Facebook one
		LoginActivity login = launch();
		logIn(login, "paul@example.org", "paul123");
		idleUntil(() -> next(login) != null);
		atRest();
		SettingsActivity settings = start(new Intent(login, SettingsActivity.class));
		assertEquals(Resources.StringResources.SOCIAL_CONFIGURE, String.valueOf(((PreferenceActivity) settings).findPreference("facebook").getSummary()));
		BaseActivity friends = show(new FacebookFriendsFragment());
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(friends.getString(R.string.facebook_guest), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void timelineTalkBookSettingsFunctionsAndSwipeScreens() throws Exception {
		signedIn();
		Activity from = show(new PartnersFragment());

		// timeline of the events of a day
		ArrayList<String> days = new ArrayList<>();
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
		days.add(day.format(new Date(System.currentTimeMillis() + 12L * 24 * 3600 * 1000)));
		days.add(day.format(new Date(System.currentTimeMillis() + 13L * 24 * 3600 * 1000)));
		Intent timelineIntent = new Intent(from, TimelineActivity.class)
				.putExtra(TimelineActivity.EXTRA_PROFILE_TYPE, "EVENT")
				.putStringArrayListExtra(TimelineActivity.EXTRA_EVENT_DATE_LIST, days);
		TimelineActivity timeline = start(timelineIntent);
		shows(timeline, "Atelier compostage");

		// the conversations book: no chat held on this phone yet
		TalkBookActivity book = start(TalkBookActivity.getIntent(from));
		assertEquals(0, ((ListView) book.findViewById(android.R.id.list)).getCount());
		assertEquals(View.VISIBLE, book.findViewById(R.id.tvListEmpty).getVisibility());

		// settings: connected as Jane
		SettingsActivity settings = start(new Intent(from, SettingsActivity.class));
		CheckBoxPreference connection = (CheckBoxPreference) ((PreferenceActivity) settings).findPreference("connection");
		assertTrue(connection.isChecked());
		assertTrue(String.valueOf(connection.getSummary()).contains("Jane"));

		// the functions catalog, and a function of it to add
		// (with an Activity argument, BaseActivity.showActivity(Activity) would be chosen)
		MyFunctionCatalogActivity.showActivity((android.content.Context) from);
		MyFunctionCatalogActivity catalog = start(next(from));
		ListView functions = (ListView) catalog.findViewById(R.id.lvMyFunctionCatalog);
		idleUntil(() -> functions.getAdapter() != null && functions.getChildCount() > 0);
		assertTrue(texts(functions).containsAll(java.util.Arrays.asList("Contact", "Site web", "Actions", "Demander un rappel")));
		for (int i = 0; i < functions.getChildCount(); i++)
			if (texts(functions.getChildAt(i)).contains("Site web"))
				functions.performItemClick(functions.getChildAt(i), i, functions.getItemIdAtPosition(i));
		Intent add = next(catalog);
		assertEquals(MyFunctionActivity.class.getName(), add.getComponent().getClassName());
		MyFunctionActivity function = start(add);
		assertTrue(!function.isFinishing());

		// a member's gallery in its own pager: her pictures
		BaseActivity gallery = show(GallerySlidePagerFragment.createFragment(100L, null, "Galerie", false, true));
		assertTrue(fragment(gallery) instanceof GallerySlidePagerFragment);
		GridView pictures = (GridView) gallery.findViewById(R.id.gvPictures);
		idleUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() > 0);

		// a list's profiles, one page each, swiped
		BaseActivity partners = show(new PartnersFragment());
		shows(partners, "Région");
		ProfileListView list = (ProfileListView) ((SlidePagerFragment) fragment(partners)).getSelectedPageElement().getPageView();
		list.launchSwipeProfileListActivity(801L);
		SwipeProfileListAcitivity swipe = start(next(partners));
		// it opens on the second partner's page, with an arrow back to the first and none further
		idleUntil(() -> swipe.findViewById(R.id.pv_left).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, swipe.findViewById(R.id.pv_right).getVisibility());
	}
}

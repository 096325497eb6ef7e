package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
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
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.ProfileListZoneFragment;
import com.galrolix.framework.fragment.RecommendFragment;
import com.galrolix.framework.fragment.RequestOwnerFragment;
import com.galrolix.framework.fragment.ZoneSelectionFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.ServiceDataRO;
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

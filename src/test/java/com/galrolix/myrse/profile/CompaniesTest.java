/*
 * Tests the home's third tab and the pages it opens, using the Screens helpers. A test places the
 * device before opening home so that distances are measured from there, picks tabs and sub-pages,
 * waits for map markers and list rows, taps rows and awaits the fragment that opens. The Config
 * qualifier fixes a tall phone screen for every test. Partner and event pages are opened with
 * ShowProfileTask, as their cells would open them, instead of through the tabs.
 */
package com.galrolix.myrse.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.ProfileListChildrenFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.list;
import static com.galrolix.myrse.profile.Screens.markers;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.rows;
import static com.galrolix.myrse.profile.Screens.subPage;
import static com.galrolix.myrse.profile.Screens.tab;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Companies around me (map and text search) on the home's third tab; company, partner and event pages. */
@Config(qualifiers = "w411dp-h891dp")
public class CompaniesTest extends AppTest {

	@Test
	public void companiesAroundMeOnTheMapAndByText() throws Exception {
		Screens.placeDevice(48.86, 2.37);
		BaseActivity base = home();
		tab(base, 2);
		SlidePageView around = subPage(base, 0);
		// Markers arrive asynchronously; the test waits until exactly two companies are on the
		// map.
		idleUntil(() -> markers(around).size() == 2);
		List<String> titles = new ArrayList<>();
		for (Marker m : markers(around))
			titles.add(m.getTitle());
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("GreenCo", "EcoLog")));
		List<List<String>> shown = rows(list(around.getView()));
		// Row 0 is not checked. The nearer company comes at index 1 (628 m) and the farther one at
		// index 2 (393 km), which also fixes the distance format.
		assertTrue(shown.get(1).containsAll(Arrays.asList("GreenCo", "628 m")));
		assertTrue(shown.get(2).containsAll(Arrays.asList("EcoLog", "393 km")));

		// the search field: a text that matches nothing shows an empty list
		EditText search = (EditText) around.getView().findViewById(R.id.etSearch);
		ListView results = (ListView) around.getView().findViewById(R.id.lvTextSearchResults);
		search.setText("piscine");
		// atRest lets the search finish, because an empty list looks the same before the search
		// has answered.
		atRest();
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(0, results.getAdapter().getCount());
		// a city finds its company, which opens
		search.setText("Lyon");
		// The adapter can still be null until the first city search returns, hence the null check
		// before reading a row.
		idleUntil(() -> results.getAdapter() != null && row(results, "EcoLog") != null);
		// The city search returns only the matching company, not every nearby one.
		assertEquals(null, row(results, "GreenCo"));
		tap(row(results, "EcoLog"), "EcoLog");
		CompanyFragment company = await(base, CompanyFragment.class);
		idleUntil(() -> texts(company.getView()).contains("Logistique bas carbone."));
	}

	@Test
	public void companyPageWithItsGoodPractices() throws Exception {
		Screens.placeDevice(48.86, 2.37);
		BaseActivity base = home();
		tab(base, 2);
		SlidePageView around = subPage(base, 0);
		idleUntil(() -> row(list(around.getView()), "GreenCo") != null);
		tap(row(list(around.getView()), "GreenCo"), "GreenCo");
		CompanyFragment company = await(base, CompanyFragment.class);
		View v = company.getView();
		idleUntil(() -> texts(v).contains("Fabricant de panneaux solaires."));
		// A company with contact data shows the contact bar's three actions.
		assertTrue(texts(v).toString(), texts(v).containsAll(Arrays.asList("CALL", "CONTACT", "WEB LINK")));
		// its second tab lists its good practices
		tab(base, 1);
		SlidePageView practices = subPage(base, 0);
		idleUntil(() -> row(list(practices.getView()), "Panneaux solaires sur le toit") != null);
		assertEquals(null, row(list(practices.getView()), "Vélos de service"));
	}

	@Test
	public void partnerAndEventPages() throws Exception {
		BaseActivity base = home();
		// a partner, as its cell opens it: no contact bar without phone, e-mail or address, and a single tab
		new ShowProfileTask(800L, null, null, com.galrolix.framework.fragment.ProfileListFragment.class, base, ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
		CompanyFragment partner = await(base, CompanyFragment.class);
		idleUntil(() -> texts(partner.getView()).contains("Région"));
		assertTrue(!texts(partner.getView()).contains("CALL") && !texts(partner.getView()).contains("CONTACT"));
		// A gone tab strip means the partner page has only one tab.
		assertEquals(View.GONE, partner.getView().findViewById(R.id.slidingTabs).getVisibility());

		// an event, from the list of its category
		new ShowProfileTask(220L, null, base).executeAsync(null);
		ProfileListChildrenFragment conferences = await(base, ProfileListChildrenFragment.class);
		idleUntil(() -> list(conferences.getView()) != null && row(list(conferences.getView()), "Forum RSE") != null);
		tap(row(list(conferences.getView()), "Forum RSE"), "Forum RSE");
		CompanyFragment event = await(base, CompanyFragment.class);
		idleUntil(() -> texts(event.getView()).contains("Rencontres et ateliers RSE."));
	}
}

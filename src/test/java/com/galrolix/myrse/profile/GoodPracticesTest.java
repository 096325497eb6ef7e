/*
 * Tests the home's second tab through its three sub-pages (latest, around me, mine) and one good
 * practice's page, using the Screens helpers. The device position is set, or removed, before home
 * opens, because the around-me page measures distances from it. sectorMenu waits for the side
 * menu's sector list, and the local texts reads every adapter row so that all entries count,
 * whether on screen or not.
 */
package com.galrolix.myrse.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.fragment.GoodPracticeFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.list;
import static com.galrolix.myrse.profile.Screens.markers;
import static com.galrolix.myrse.profile.Screens.names;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.subPage;
import static com.galrolix.myrse.profile.Screens.tab;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Good practices on the home's second tab (latest by sector, around me on the map, mine) and one good practice's page. */
@Config(qualifiers = "w411dp-h891dp")
public class GoodPracticesTest extends AppTest {

	@Test
	public void latestBySectorAroundMeAndMine() throws Exception {
		Screens.placeDevice(48.86, 2.37);
		BaseActivity base = home();
		tab(base, 1);

		// latest first
		SlidePageView latest = subPage(base, 0);
		// The expected list is in the order the rows appear, latest first.
		assertEquals(Arrays.asList("Vélos de service", "Panneaux solaires sur le toit"), names(list(latest.getView()), "Vélos de service", "Panneaux solaires sur le toit"));
		// the sector filter of the side menu keeps one sector
		ListView sectors = sectorMenu(latest);
		assertEquals(Arrays.asList("All good practices", "Énergie", "Mobilité"), texts(sectors.getAdapter(), sectors));
		// Each menu row gives one text, so adapter position 2 is the third entry; keeping that one
		// sector drops the other good practice.
		sectors.performItemClick(null, 2, 2);
		idleUntil(() -> row(list(latest.getView()), "Panneaux solaires sur le toit") == null);
		assertTrue(row(list(latest.getView()), "Vélos de service") != null);

		// around me: the map shows both, the list starts with the nearest
		SlidePageView around = subPage(base, 1);
		idleUntil(() -> markers(around).size() == 2);
		Map<String, String> byTitle = new HashMap<>();
		for (Marker m : markers(around))
			byTitle.put(m.getTitle(), m.getPosition().latitude + "," + m.getPosition().longitude);
		// Marker positions are joined as "latitude,longitude" with Java's double formatting.
		assertEquals("48.855,2.374", byTitle.get("Panneaux solaires sur le toit"));
		assertEquals("45.74,4.84", byTitle.get("Vélos de service"));
		List<List<String>> rows = Screens.rows(list(around.getView()));
		assertTrue(rows.get(1).containsAll(Arrays.asList("Panneaux solaires sur le toit", "628 m")));
		assertTrue(rows.get(2).containsAll(Arrays.asList("Vélos de service", "393 km")));

		// mine: the one Jane follows
		SlidePageView mine = subPage(base, 2);
		assertEquals(Arrays.asList("Panneaux solaires sur le toit"), names(list(mine.getView()), "Vélos de service", "Panneaux solaires sur le toit"));
	}

	@Test
	public void aroundMeWithoutAPositionListsWithoutDistances() throws Exception {
		// Removes the device position before home opens, so the around-me page has no point to
		// measure from.
		Screens.noDevicePosition();
		BaseActivity base = home();
		tab(base, 1);
		SlidePageView around = subPage(base, 1);
		ListView lv = list(around.getView());
		idleUntil(() -> row(lv, "Vélos de service") != null && row(lv, "Panneaux solaires sur le toit") != null);
		for (List<String> r : Screens.rows(lv))
			for (String t : r)
				assertTrue(t, !t.endsWith(" km") && !t.endsWith(" m"));
	}

	@Test
	public void goodPracticePageShowsItsSectorAndOrganisation() throws Exception {
		BaseActivity base = home();
		tab(base, 1);
		SlidePageView latest = subPage(base, 0);
		tap(row(list(latest.getView()), "Panneaux solaires sur le toit"), "Panneaux solaires sur le toit");
		GoodPracticeFragment page = await(base, GoodPracticeFragment.class);
		View v = page.getView();
		// The description only appears once the page's data has loaded.
		idleUntil(() -> texts(v).contains("Autoconsommation de 40 % de l'électricité du site."));
		List<String> shown = texts(v);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Énergie", "GreenCo", "Organisation")));
		// the organisation bloc opens the company
		tap(v, "GreenCo");
		CompanyFragment company = await(base, CompanyFragment.class);
		idleUntil(() -> texts(company.getView()).contains("Fabricant de panneaux solaires."));
	}

	/** The side menu of a page filtered by sector, once the home has loaded the sectors. */
	private static ListView sectorMenu(SlidePageView page) {
		ViewGroup content = (ViewGroup) page.getRightMenuContentView().findViewById(R.id.ll_content);
		// A count above 1 means the sectors have loaded beyond the single first entry; the atRest
		// after it lets the list settle before it is used.
		idleUntil(() -> content.getChildCount() > 0 && ((ListView) content.getChildAt(0)).getAdapter().getCount() > 1);
		// the user filters once the list has loaded
		atRest();
		return (ListView) content.getChildAt(0);
	}

	private static List<String> texts(android.widget.ListAdapter adapter, ListView lv) {
		List<String> out = new ArrayList<>();
		// Unlike rows, this reads from position 0, headers included, and inflates each row fresh.
		for (int i = 0; i < adapter.getCount(); i++)
			out.addAll(AppTest.texts(adapter.getView(i, null, lv)));
		return out;
	}
}

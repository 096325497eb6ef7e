/*
 * Drives the profile search screen as a user would, inside Robolectric's paused main looper.
 * openSearch goes from the home screen to the second tab's first sub-page and taps its search row,
 * then waits until the fragment reports it has loaded. type sets the query and moves the looper
 * clock forward, so the delayed query work runs before the test polls the results list for rows.
 * Each test calls openSearch first, because the ListView it reads belongs to the fragment that
 * openSearch returns.
 */
package com.galrolix.myrse.profile;

import android.os.Looper;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.fragment.SearchProfilesFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.GoodPracticeFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.rows;
import static com.galrolix.myrse.profile.Screens.subPage;
import static com.galrolix.myrse.profile.Screens.tab;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Text search of profiles from a list's search bar (the good practices list). */
public class SearchTest extends AppTest {

	/** Types the query in the bar's search field and lets the typing pause pass. */
	private static void type(BaseActivity base, String query) {
		base.getSearchView().setQuery(query, false);
		// The main looper is paused, so nothing posted with a delay runs until idleFor moves its
		// clock forward; 400 ms lets the search that waits for typing to stop fire.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static SearchProfilesFragment openSearch(BaseActivity base) {
		tab(base, 1);
		SlidePageView latest = subPage(base, 0);
		latest.getView().findViewById(R.id.ll_search).performClick();
		SearchProfilesFragment search = await(base, SearchProfilesFragment.class);
		// the search field answers once the screen has loaded and bound
		idleUntil(search::isLoaded);
		return search;
	}

	@Test
	public void searchBarFindsAndOpensAProfile() throws Exception {
		BaseActivity base = home();
		SearchProfilesFragment search = openSearch(base);
		ListView results = (ListView) search.getView().findViewById(R.id.lvResults);
		type(base, "solaires");
		// Results arrive asynchronously, so the test polls until the expected row appears rather
		// than reading the list at once.
		idleUntil(() -> row(results, "Panneaux solaires sur le toit") != null);
		// A second entry of the same list is absent, which shows the list is filtered and not just
		// loaded.
		assertNull(row(results, "Vélos de service"));
		tap(row(results, "Panneaux solaires sur le toit"), "Panneaux solaires sur le toit");
		await(base, GoodPracticeFragment.class);
	}

	@Test
	public void queryWithoutMatchShowsNoResult() throws Exception {
		BaseActivity base = home();
		SearchProfilesFragment search = openSearch(base);
		ListView results = (ListView) search.getView().findViewById(R.id.lvResults);
		type(base, "vélos");
		// Waiting for a first result before the second query means any later emptying comes from
		// the new query and not from a list that never filled.
		idleUntil(() -> row(results, "Vélos de service") != null);
		// a query nothing matches empties the list
		type(base, "boulangerie");
		Screens.settle(1500);
		// Every row's collected texts must be empty.
		for (List<String> r : rows(results))
			assertEquals("[]", r.toString());
		// At most one row may remain, so a text-less placeholder row still passes while real
		// matches fail.
		assertTrue(results.getAdapter().getCount() <= 1);
	}
}

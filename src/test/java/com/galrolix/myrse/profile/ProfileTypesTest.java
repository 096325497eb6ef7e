package com.galrolix.myrse.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.CellProfileAdapter;
import com.galrolix.framework.adapter.ProfileAdapter;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.FeedContentFragment;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.fragment.ProfileListChildrenFragment;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.CategoryProfileFragment;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.fragment.FeedGroupFragmentENERG;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;
import com.galrolix.myrse.fragment.GoodPracticeFragment;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.current;
import static com.galrolix.myrse.profile.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A profile opens by its type, as a profile cell opens it (ShowProfileTask from a list). */
public class ProfileTypesTest extends AppTest {

	/** Opens the profile as a list cell does and waits for the fragment of its type, showing text. */
	private static Fragment open(BaseActivity base, long id, Class<? extends Fragment> type, String text) {
		new ShowProfileTask(id, null, null, ProfileListFragment.class, base, ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
		Fragment f = await(base, type);
		idleUntil(() -> texts(base.getWindow().getDecorView()).contains(text));
		return f;
	}

	@Test
	public void eachTypeOpensItsFragment() throws Exception {
		BaseActivity base = home();
		open(base, 101, FeedProfileFragmentUser.class, "Paul Martin");
		open(base, 300, FeedGroupFragmentENERG.class, "Échanges sur le plan climat des entreprises.");
		open(base, 200, CategoryProfileFragment.class, "Énergie");
		// categories of events and of companies list their children
		open(base, 210, ProfileListChildrenFragment.class, "GreenCo");
		open(base, 220, ProfileListChildrenFragment.class, "Forum RSE");
		open(base, 221, ProfileListChildrenFragment.class, "Atelier compostage");
		// events, partners and companies share the company page
		open(base, 600, CompanyFragment.class, "Rencontres et ateliers RSE.");
		open(base, 800, CompanyFragment.class, "Région");
		open(base, 400, CompanyFragment.class, "Fabricant de panneaux solaires.");
		open(base, 700, PlaceFragment.class, "Maison des associations");
		open(base, 500, GoodPracticeFragment.class, "Autoconsommation de 40 % de l'électricité du site.");
		open(base, 1001, FeedContentFragment.class, "Le réseau des entreprises engagées.");
	}

	@Test
	public void resourcesAndQuestionsRunAnActionInsteadOfAPage() throws Exception {
		BaseActivity base = home();
		// a resource with a phone number dials it
		new ShowProfileTask(1101L, null, base).executeAsync(null);
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = next(base)) != null);
		assertEquals(Intent.ACTION_DIAL, started[0].getAction());
		assertEquals("tel:0100000000", started[0].getDataString());

		// a resource with only a website opens it in the app's web page
		new ShowProfileTask(1102L, null, base).executeAsync(null);
		idleUntil(() -> (started[0] = next(base)) != null);
		BaseActivity web = start(started[0]);
		assertTrue(current(web) instanceof WebPageFragment);

		// a question has none of these: nothing opens, home stays
		new ShowProfileTask(1200L, null, base).executeAsync(null);
		settle(1500);
		assertNull(next(base));
		assertTrue(current(base) instanceof HomeFragment);
	}

	@Test
	public void unknownProfileOpensNothing() throws Exception {
		BaseActivity base = home();
		new ShowProfileTask(99999L, null, base).executeAsync(null);
		settle(2000);
		assertTrue(current(base) instanceof HomeFragment);
		assertNull(next(base));
	}

	/** A list set up empty, then given rows of each type (as its next pages come), has a view type ready for each row. */
	@Test
	public void listsKeepAViewTypeForRowsThatComeLater() throws Exception {
		BaseActivity base = home();
		ProfileList rows = new ProfileList();
		List<Profile> profiles = new ArrayList<>();
		ProfileListAdapter listAdapter = new ProfileListAdapter(base, rows, new ImageModel(base));
		CellProfileAdapter cellAdapter = new CellProfileAdapter(base, profiles, new ImageModel(base));
		// the counts, read once as a list view reads them when the adapter is set
		int listTypes = listAdapter.getViewTypeCount(), cellTypes = cellAdapter.getViewTypeCount();
		String[] types = { "USER", "GROUP", "CATEGORY", "EVENT", "PLACE", "PARTNER", "GOOD_PRACTICE", "COMPANY", "UNKNOWN" };
		for (int i = 0; i < types.length; i++) {
			ProfileListItem item = new ProfileListItem();
			item.setProfileId((long) i);
			item.setType(types[i]);
			rows.getElements().add(item);
			Profile profile = new Profile();
			profile.setProfileId((long) i);
			profile.setType(types[i]);
			profiles.add(profile);
		}
		for (int i = 0; i < rows.getElements().size(); i++) {
			assertTrue(listAdapter.getItemViewType(i) < listTypes);
			assertTrue(cellAdapter.getItemViewType(i) < cellTypes);
		}
	}

	/** The picker of the phone's profiles, in a list that scrolls fast by sections. */
	@Test
	public void profilePickerScrollsFast() throws Exception {
		BaseActivity base = home();
		ListView list = new ListView(base);
		list.setFastScrollEnabled(true);
		list.setAdapter(new ProfileAdapter(base, new ArrayList<>(), false, new ImageModel(base)));
		assertEquals(0, ((SectionIndexer) list.getAdapter()).getSections().length);
	}
}

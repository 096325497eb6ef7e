/*
 * Tests the home's groups tab through its three sub-pages (feed with a group filter, actors, group
 * list) and one group's page: feed, members, album, description and publishing. Each sub-page
 * visit taps a row or text and awaits the fragment it opens, and back returns to the group page,
 * which is awaited again before the next step. Publishing stops at the intent the dialog's first
 * choice starts, and checks that it is aimed at the group.
 */
package com.galrolix.myrse.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedGroupFragmentENERG;
import com.galrolix.myrse.fragment.ProfileInfoGroupFragmentCHIK;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.list;
import static com.galrolix.myrse.profile.Screens.names;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.subPage;
import static com.galrolix.myrse.profile.Screens.tab;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's groups tab (feed of my groups, actors, group list) and one group (feed, description, members, album, publish). */
public class GroupsTest extends AppTest {

	@Test
	public void groupsTabFeedActorsAndList() throws Exception {
		BaseActivity base = home();
		tab(base, 3);
		SlidePageView feed = subPage(base, 0);
		idleUntil(() -> Screens.listShows(feed.getView(), "Qui vient à l'atelier compostage ?"));
		// the group filter of the side menu lists my groups; choosing one shows its posts
		ViewGroup content = (ViewGroup) feed.getRightMenuContentView().findViewById(R.id.ll_content);
		idleUntil(() -> content.getChildCount() > 0);
		ListView groups = (ListView) content.getChildAt(0);
		// The filter lists two entries, and entry 1 is the group.
		assertEquals(2, groups.getAdapter().getCount());
		assertTrue(texts(groups.getAdapter().getView(1, null, groups)).contains("Climat"));
		// Clicking with a null view is enough to choose the entry at position 1 with id 1.
		groups.performItemClick(null, 1, 1);
		idleUntil(() -> Screens.listShows(feed.getView(), "Qui vient à l'atelier compostage ?"));

		SlidePageView actors = subPage(base, 1);
		// Of the three names asked for, only the two listed come back.
		assertEquals(Arrays.asList("Jane Doe", "Paul Martin"), names(list(actors.getView()), "Jane Doe", "Paul Martin", "Claire Petit"));

		// the group list shows the groups I am in
		SlidePageView list = subPage(base, 2);
		ListView lv = list(list.getView());
		View climat = row(lv, "Climat");
		assertTrue(climat.getVisibility() == View.VISIBLE);
		tap(climat, "Climat");
		await(base, FeedGroupFragmentENERG.class);
	}

	@Test
	public void groupOneIsNotInCannotBeOpened() throws Exception {
		BaseActivity base = home();
		tab(base, 3);
		SlidePageView list = subPage(base, 2);
		ListView lv = list(list.getView());
		// Économie circulaire: Jane is not a member, its row is hidden and a tap only says so
		View other = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			// The hidden row is the group the member is not in; the loop keeps the last such row
			// it finds.
			if (r != null && r.getVisibility() != View.VISIBLE)
				other = r;
		}
		assertTrue(other != null);
		other.performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		// The tap only shows a toast: the home stays the current fragment.
		assertTrue(Screens.current(base) instanceof com.galrolix.myrse.fragment.HomeFragment);
	}

	@Test
	public void groupPageFeedDescriptionMembersAlbumAndPublish() throws Exception {
		BaseActivity base = home();
		tab(base, 3);
		SlidePageView list = subPage(base, 2);
		tap(row(list(list.getView()), "Climat"), "Climat");
		FeedGroupFragmentENERG group = await(base, FeedGroupFragmentENERG.class);
		View v = group.getView();
		idleUntil(() -> Screens.listShows(v, "Qui vient à l'atelier compostage ?"));
		List<String> shown = texts(v);
		// The header shows the description and its counters, 1 photo and 2 followers, each number
		// as its own text.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Échanges sur le plan climat des entreprises.", "1", "Photo", "2", "Followers")));

		// members
		tap(v, "Followers");
		ProfileListSubscribeFragment members = await(base, ProfileListSubscribeFragment.class);
		idleUntil(() -> list(members.getView()) != null && row(list(members.getView()), "Paul Martin") != null);
		assertTrue(row(list(members.getView()), "Jane Doe") != null);
		// Back returns to the group page, which is awaited again before the album is opened.
		base.onBackPressed();

		// album
		FeedGroupFragmentENERG again = await(base, FeedGroupFragmentENERG.class);
		idleUntil(() -> Screens.find(again.getView(), "Photo") != null);
		tap(again.getView(), "Photo");
		AlbumFragment album = await(base, AlbumFragment.class);
		base.onBackPressed();

		// description page
		FeedGroupFragmentENERG third = await(base, FeedGroupFragmentENERG.class);
		idleUntil(() -> third.getView().findViewById(R.id.rlMore) != null);
		// rlMore is triggered through the touch helper, not performClick, and opens the
		// description page.
		touch(third.getView().findViewById(R.id.rlMore));
		ProfileInfoGroupFragmentCHIK info = await(base, ProfileInfoGroupFragmentCHIK.class);
		idleUntil(() -> texts(info.getView()).contains("Échanges sur le plan climat des entreprises."));
		base.onBackPressed();

		// publish into the group: a status opens the post form for the group
		await(base, FeedGroupFragmentENERG.class);
		// dialogAfter runs the click and returns the dialog the send button opens.
		AlertDialog publish = Screens.dialogAfter(() -> base.getRightButtonOne().performClick());
		// The first dialog item is the status, which opens the post form.
		Shadows.shadowOf(publish).clickOnItem(0);
		Intent[] post = new Intent[1];
		idleUntil(() -> (post[0] = next(base)) != null);
		assertEquals(SendPostFragment.class.getName(), post[0].getStringExtra("fragment"));
		// The fragment parameters carry the group's id, 300, as targetId, so the post goes to that
		// group.
		assertEquals(300L, post[0].getBundleExtra("fragment_parameter").getLong("targetId"));
	}
}

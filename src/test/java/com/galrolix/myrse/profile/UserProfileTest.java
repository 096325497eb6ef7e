/*
 * Opens user profile screens in two ways and checks what each offers. The first test reaches the
 * signed-in user's own profile from the home bar, then follows the publish dialog and the header
 * menu to the screens they open. The second uses openPaulFromActors, which resets to home, lists
 * the fourth tab's second sub-page and taps a member's row. It checks the member controls and that
 * the message button opens a conversation with that member's id. Every step waits on visible texts
 * or on the next fragment, because screens load their data asynchronously.
 */
package com.galrolix.myrse.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.fragment.MyFunctionsFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.current;
import static com.galrolix.myrse.profile.Screens.list;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.subPage;
import static com.galrolix.myrse.profile.Screens.tab;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A user profile, one's own (publish, header menu) and another member's (follow, message), with its company. */
public class UserProfileTest extends AppTest {

	/** From home, the groups tab's actors, then Paul's row, as a user goes there. */
	static FeedProfileFragmentUser openPaulFromActors(BaseActivity base) {
		// Going back home first lets callers use this helper whatever screen they are on.
		Screens.backHome(base);
		tab(base, 3);
		SlidePageView actors = subPage(base, 1);
		idleUntil(() -> row(list(actors.getView()), "Paul Martin") != null);
		tap(row(list(actors.getView()), "Paul Martin"), "Paul Martin");
		FeedProfileFragmentUser paul = await(base, FeedProfileFragmentUser.class);
		// The name and the company line are bound separately, so waiting for both makes the
		// assertions see a filled header.
		idleUntil(() -> texts(paul.getView()).contains("Paul Martin") && texts(paul.getView()).contains("EcoLog"));
		return paul;
	}

	@Test
	public void ownProfileOffersPublishAndItsMenu() throws Exception {
		BaseActivity base = home();
		// the profile button of the home's bar
		tap(base.getWindow().getDecorView(), PictoCollection.MY_PROFILE);
		FeedProfileFragmentUser me = await(base, FeedProfileFragmentUser.class);
		idleUntil(() -> texts(me.getView()).contains("Jane Doe"));
		View v = me.getView();
		List<String> shown = texts(v);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Chargée RSE", "GreenCo", "Je coordonne la démarche RSE de GreenCo.",
				"+33 6 12 34 56 78", "jane@example.org", "Settings")));
		// no follow nor message on one's own profile
		assertNull(Screens.find(v, "Follow"));
		// Checking "not VISIBLE" accepts the message row being either GONE or INVISIBLE.
		assertTrue(v.findViewById(R.id.llMessage).getVisibility() != View.VISIBLE);

		// publish: status or picture; a status opens the post form
		AlertDialog publish = Screens.dialogAfter(() -> tap(base.getWindow().getDecorView(), PictoCollection.PUBLISH));
		// The publish dialog offers exactly two choices; item 0 is taken as the status entry.
		assertEquals(2, Shadows.shadowOf(publish).getItems().length);
		Shadows.shadowOf(publish).clickOnItem(0);
		// The lambda passed to idleUntil can only assign into an effectively final holder, hence
		// the one-slot array that keeps the intent once next(base) stops returning null.
		Intent[] post = new Intent[1];
		idleUntil(() -> (post[0] = next(base)) != null);
		assertEquals(SendPostFragment.class.getName(), post[0].getStringExtra("fragment"));

		// the header menu: modify, gallery, my functions, settings
		AlertDialog menu = Screens.dialogAfter(() -> tap(v, "Settings"));
		CharSequence[] items = Shadows.shadowOf(menu).getItems();
		// Exactly four menu entries are expected; index 2 must open MyFunctionsFragment.
		assertEquals(4, items.length);
		Shadows.shadowOf(menu).clickOnItem(2);
		await(base, MyFunctionsFragment.class);
	}

	@Test
	public void memberProfileOffersFollowMessageAndTheirCompany() throws Exception {
		BaseActivity base = home();
		FeedProfileFragmentUser paul = openPaulFromActors(base);
		View v = paul.getView();
		List<String> shown = texts(v);
		// The follow control reads "Unfollow" in this fixture, and the member's phone and e-mail
		// are shown.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Directeur", "EcoLog", "Unfollow", "+33 6 98 76 54 32", "paul@example.org")));
		// The header menu exists only on one's own profile.
		assertNull(Screens.find(v, "Settings"));

		// message opens the conversation with Paul
		touch(v.findViewById(R.id.llMessage));
		TalkFragment talk = await(base, TalkFragment.class);
		// The conversation fragment receives the member's profile id as its parameter, the same
		// 101 the service test reads.
		assertEquals(101L, talk.getParameter().getLong(TalkFragment.EXTRA_PROFILE_ID));
	}
}

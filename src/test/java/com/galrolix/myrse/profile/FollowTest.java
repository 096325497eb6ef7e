/*
 * Tests following and unfollowing from a good practice's heart and from a member's header. After
 * each UI action it checks the server directly through followed(), so what the UI caches cannot
 * hide a failed request. The last test kills the server process before the tap, to check that the
 * heart stays as it was and the button becomes usable again.
 */
package com.galrolix.myrse.profile;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.ProfileListItemRO;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.service.ro.ProfileListSectionRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Follow and unfollow a profile (a good practice's heart, a member's header); the subscribed lists follow. */
public class FollowTest extends AppTest {

	/** The names of the profiles of a type Jane follows, as the server lists them (the app reads them as her "subscribers" list). */
	static List<String> followed(String type) throws Exception {
		// The YES subscription status keeps only followed profiles of the given type; 0 and 50 ask
		// for the first page of up to 50.
		ProfileListRO ro = GalrolixService.getProfileSubscribers(100L, false, type, null, FriendshipRO.SubscriptionStatusRO.YES, 0, 50, null,
				LoginModel.getInstance().getSessionId());
		List<String> out = new ArrayList<>();
		// Sections and their items are flattened in the server's order, which the exact list
		// comparisons depend on.
		for (ProfileListSectionRO section : ro.getSections())
			for (ProfileListItemRO item : section.getItems())
				out.add(item.getDisplayName());
		return out;
	}

	@Test
	public void heartOfAGoodPracticeFollowsAndUnfollows() throws Exception {
		BaseActivity base = home();
		tab(base, 1);
		SlidePageView latest = subPage(base, 0);
		View velos = row(list(latest.getView()), "Vélos de service");
		velos.findViewById(R.id.bt_favorite).performClick();
		// The toast marks the server's reply, and the button is enabled again after the request,
		// so waiting for both avoids reading the heart in the middle of a request.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		idleUntil(() -> velos.findViewById(R.id.bt_favorite).isEnabled());
		assertTrue(texts(velos).contains(PictoCollection.HEART));
		assertEquals(Arrays.asList("Panneaux solaires sur le toit", "Vélos de service"), followed("GOOD_PRACTICE"));

		// "my good practices" lists both now; unfollowing from there drops one
		SlidePageView mine = subPage(base, 2);
		// names returns the given names it finds in the list, so a size of 2 means both good
		// practices are listed.
		assertEquals(2, names(list(mine.getView()), "Vélos de service", "Panneaux solaires sur le toit").size());
		View panneaux = row(list(mine.getView()), "Panneaux solaires sur le toit");
		panneaux.findViewById(R.id.bt_favorite).performClick();
		// Unfollowing is done when the heart turns empty and the button is usable again.
		idleUntil(() -> texts(panneaux).contains(PictoCollection.HEART_EMPTY_THIN) && panneaux.findViewById(R.id.bt_favorite).isEnabled());
		assertEquals(Arrays.asList("Vélos de service"), followed("GOOD_PRACTICE"));
	}

	@Test
	public void memberHeaderUnfollowsAndFollowsAgain() throws Exception {
		BaseActivity base = home();
		FeedProfileFragmentUser paul = UserProfileTest.openPaulFromActors(base);
		View v = paul.getView();
		tap(v, "Unfollow");
		// After unfollowing, the header's action switches to "Follow".
		idleUntil(() -> Screens.find(v, "Follow") != null);
		assertFalse(followed("USER").contains("Paul Martin"));

		// opened again, the header reads the server's state
		paul = UserProfileTest.openPaulFromActors(base);
		View again = paul.getView();
		idleUntil(() -> Screens.find(again, "Follow") != null);
		tap(again, "Follow");
		idleUntil(() -> Screens.find(again, "Unfollow") != null);
		assertTrue(followed("USER").contains("Paul Martin"));
	}

	@Test
	public void heartStaysWhenTheServerCannotBeReached() throws Exception {
		BaseActivity base = home();
		tab(base, 1);
		SlidePageView latest = subPage(base, 0);
		View velos = row(list(latest.getView()), "Vélos de service");
		// server is a process: destroy stops it and waitFor blocks until it has exited, so the tap
		// can reach no server.
		server.destroy();
		server.waitFor();
		velos.findViewById(R.id.bt_favorite).performClick();
		// Gives the failed request two seconds to end before the heart and the button are checked.
		Screens.settle(2000);
		assertTrue(velos.findViewById(R.id.bt_favorite).isEnabled());
		assertTrue(texts(velos).contains(PictoCollection.HEART_EMPTY_THIN));
		assertFalse(texts(velos).contains(PictoCollection.HEART));
	}
}

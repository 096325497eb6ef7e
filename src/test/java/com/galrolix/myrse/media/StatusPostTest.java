/*
 * Tests posting a text status through the UI: to one's own wall from the profile's publish dialog,
 * to a group from the group feed header, and with a picture from SendPostActivity. It also checks
 * that empty or blank text is refused. myProfile and publishStatus are the shared steps, also used
 * by the photo tests. After a send, the tests read the server through getFeedsProfile and posts,
 * and subscribedGroups reads the groups a profile follows. Media.returnTo replays the post
 * activity's result to its caller so that the caller's result handling runs.
 */
package com.galrolix.myrse.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SendPostActivity;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebItemRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.ProfileListItemRO;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.service.ro.ProfileListSectionRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.ActionHeader.MyHeaderStatusView;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.media.Media.current;
import static com.galrolix.myrse.media.Media.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Post a status to one's own wall (profile's publish button, the post activity) and to a group (group feed header). */
@Config(qualifiers = "w360dp-h640dp")
public class StatusPostTest extends AppTest {

	/**
	 * Each test is a new launch of the app, as a new process would be: the statuses of the
	 * previous test's user (kept for the process's life, cleared by the app only at log-out)
	 * must not stand for this test's user.
	 */
	/** From home to one's own profile (right button), as the user does. */
	static BaseActivity myProfile(BaseActivity home) {
		// The second right button opens the logged-in user's profile inside the same activity, so
		// that activity is returned once the profile fragment has loaded.
		home.getRightButtonTwo().performClick();
		Media.shown(home, FeedProfileFragmentUser.class);
		return home;
	}

	/** The post screen the profile's publish button opens with its "status" choice. */
	static BaseActivity publishStatus(BaseActivity profile, Intent[] request) throws Exception {
		// The reset ensures that the dialog waited for is the one this click opens.
		ShadowAlertDialog.reset();
		profile.getRightButtonOne().performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The publish dialog must offer exactly the status and image items in that order, compared
		// as printed lists.
		assertEquals(Arrays.asList(Resources.StringResources.FEEDS_HEADER_STATUS, Resources.StringResources.FEEDS_HEADER_IMAGE).toString(),
				Arrays.toString(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		// Item 0 is the status choice; the post activity it starts is recorded in request[0], so
		// callers can later hand its result back with returnTo.
		Media.chooseInDialog(0);
		idleUntil(() -> (request[0] = next(profile)) != null);
		BaseActivity send = start(request[0]);
		Media.shown(send, SendPostFragment.class);
		return send;
	}

	/** The texts of the POST items of feeds, as the server serves them. */
	static List<String> posts(List<FeedWebRO> feeds) {
		List<String> out = new ArrayList<>();
		// The server's order is kept feed by feed, so get(0) is the first post of the first feed
		// returned.
		for (FeedWebRO feed : feeds)
			for (FeedWebItemRO item : feed.getItems())
				if (item.getType() == FeedWebItemRO.FeedWebItemTypeRO.POST)
					out.add(item.getContent());
		return out;
	}

	@Test
	public void statusFromMyProfileAppearsInMyFeed() throws Exception {
		BaseActivity base = myProfile(home());
		Intent[] request = new Intent[1];
		BaseActivity send = publishStatus(base, request);

		((EditText) send.findViewById(R.id.etContent)).setText("Première journée sans voiture");
		send.getRightButtonOne().performClick();
		idleUntil(send::isFinishing);
		// The toast is checked once the activity is finishing, since a completed send triggers
		// both.
		assertEquals(Resources.StringResources.POST_SUCCESS, ShadowToast.getTextOfLatestToast());

		// back on the profile; MyApp shows no feed on user profiles, the server holds the post on Jane's wall
		Media.returnTo(base, request[0], send);
		// After the result comes back the profile fragment is still in place, and the new post is
		// checked on the server for profile 100.
		assertTrue(current(base) instanceof FeedProfileFragmentUser);
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(100L, null, session(), false, false, true, false, false, null, null, null, false, false, null);
		assertEquals("Première journée sans voiture", posts(feeds).get(0));
	}

	@Test
	public void statusToAGroupSubscribesFirst() throws Exception {
		// Claire follows the group "Économie circulaire" only; the post screen offers "Climat" first
		BaseActivity base = home("claire@example.org", "claire123");
		// Before the post, profile 102 does not follow group 300; sending to that group must add
		// the subscription.
		assertFalse(subscribedGroups(102L).contains(300L));
		Media.tab(base, 3);
		MyHeaderStatusView[] header = new MyHeaderStatusView[1];
		idleUntil(() -> (header[0] = Media.listHeader(base.getWindow().getDecorView(), MyHeaderStatusView.class)) != null);
		// Touching the header's text field opens the post screen rather than taking typing in
		// place.
		touch(header[0].findViewById(R.id.editText));
		Intent[] request = new Intent[1];
		idleUntil(() -> (request[0] = next(base)) != null);
		BaseActivity send = start(request[0]);
		Media.shown(send, SendPostFragment.class);
		// The post screen's group header names Climat, the group the post will go to.
		assertTrue(texts(send.findViewById(R.id.llGroupHeader)).contains("Climat"));

		((EditText) send.findViewById(R.id.etContent)).setText("Atelier vélo jeudi");
		send.getRightButtonOne().performClick();
		idleUntil(send::isFinishing);

		// After the send, profile 102 follows group 300.
		assertTrue(subscribedGroups(102L).contains(300L));
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(300L, null, session(), false, false, true, false, false, null, null, null, false, false, null);
		assertEquals("Atelier vélo jeudi", posts(feeds).get(0));

		// back at home, the group feed shows it
		Media.returnTo(base, request[0], send);
		// Handing back the result lets home refresh, and the wait holds until a row with the
		// post's text appears.
		idleUntil(() -> Media.row(base.getWindow().getDecorView(), "Atelier vélo jeudi") != null);
	}

	@Test
	public void emptyStatusIsNotSent() throws Exception {
		BaseActivity base = myProfile(home());
		BaseActivity send = publishStatus(base, new Intent[1]);

		// nothing typed: sending does nothing
		send.getRightButtonOne().performClick();
		// settle waits a fixed while, because no event marks that nothing happened.
		Media.settle();
		assertFalse(send.isFinishing());

		// blanks only: the button shows, but nothing goes out
		EditText content = (EditText) send.findViewById(R.id.etContent);
		content.setText("   ");
		// Blank text still shows and enables the send button, so the refusal must happen when the
		// click is handled.
		assertEquals(View.VISIBLE, send.getRightButtonOne().getVisibility());
		assertTrue(send.getRightButtonOne().isEnabled());
		send.getRightButtonOne().performClick();
		Media.settle();
		assertFalse(send.isFinishing());
		assertTrue(current(send) instanceof SendPostFragment);
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(100L, null, session(), false, false, true, false, false, null, null, null, false, false, null);
		// Neither the blank text nor an empty string reached the wall.
		assertFalse(posts(feeds).contains("   "));
		assertFalse(posts(feeds).contains(""));

		// text cleared: the send button goes away
		content.setText("");
		// With the text cleared, the send button turns INVISIBLE, keeping its place in the layout,
		// and is disabled.
		assertEquals(View.INVISIBLE, send.getRightButtonOne().getVisibility());
		assertFalse(send.getRightButtonOne().isEnabled());
	}

	@Test
	public void statusWithAPictureFromThePostActivity() throws Exception {
		BaseActivity base = home();
		// The post activity is requested directly with both flags set, then launched from the
		// recorded intent.
		SendPostActivity.showActivity((Context) base, true, true);
		SendPostActivity send = start(next(base));
		EditText content = (EditText) send.findViewById(R.id.etContent);

		// blanks and Enter: nothing goes out
		content.setText("   ");
		// Enter in the content field sends the post, so with blanks only it must send nothing.
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Media.settle();
		assertFalse(send.isFinishing());

		// the add button offers a picture and a link; Jane picks a picture from the gallery
		send.findViewById(R.id.btAdd).performClick();
		// The add dialog lists exactly two items; choosing 0 and then 1 selects the picture option
		// and then the gallery source.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		Media.chooseInDialog(0);
		Media.chooseInDialog(1);
		Intent[] gallery = new Intent[1];
		idleUntil(() -> (gallery[0] = next(send)) != null);
		Media.deliver(send, gallery[0], Activity.RESULT_OK, Media.picked(Media.png("panneaux.png", Color.ORANGE)));
		// The image button becoming visible marks that the picked picture is attached.
		idleUntil(() -> send.findViewById(R.id.btImage).getVisibility() == View.VISIBLE);

		content.setText("Nos panneaux solaires");
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idleUntil(send::isFinishing);
		assertEquals(Resources.StringResources.POST_SUCCESS, ShadowToast.getTextOfLatestToast());
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(100L, null, session(), false, false, true, false, false, null, null, null, false, false, null);
		assertEquals("Nos panneaux solaires", posts(feeds).get(0));
		// The media counts across the newest feed's items must add up to one.
		assertEquals(1, feeds.get(0).getItems().stream().filter(item -> item.getMedias() != null).mapToInt(item -> item.getMedias().size()).sum());
	}

	/** The groups a profile follows, as the server has them. */
	static List<Long> subscribedGroups(long profileId) throws Exception {
		// Fetches up to 50 groups the profile follows with status YES, then flattens their ids
		// across sections in order.
		ProfileListRO list = GalrolixService.getProfileSubscribers(profileId, false, "GROUP", null, FriendshipRO.SubscriptionStatusRO.YES, 0, 50, null, session());
		List<Long> ids = new ArrayList<>();
		for (ProfileListSectionRO section : list.getSections())
			for (ProfileListItemRO item : section.getItems())
				ids.add(item.getProfileId());
		assertNotNull(list);
		return ids;
	}
}

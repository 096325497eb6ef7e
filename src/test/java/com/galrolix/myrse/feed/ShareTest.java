/*
 * Tests the share button under a post and the three options it offers. The Android chooser carries
 * the post's share URL, whose page contains the post. Re-posting goes to the user's wall through
 * the send screen, and sending to a subscriber opens a chat that receives the URL. `shareOptions`
 * opens the dialog from the group feed. `labels` and `screen` are also used by `ManageTest` to
 * read dialog rows and to start the screens the app's intents open. `wall` reads a profile's feeds
 * back from the server so stored results can be checked.
 */
package com.galrolix.myrse.feed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MessageRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.PostTest.footer;
import static com.galrolix.myrse.feed.PostTest.groupFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a post outside (the Android share sheet) and inside (re-post; send to a friend). */
@Config(qualifiers = "w360dp-h1400dp")
public class ShareTest extends AppTest {

	static final String POST = "Qui vient à l'atelier compostage ?";

	/** Taps the share button under the post; returns the options it offers. */
	static AlertDialog shareOptions(BaseActivity base) {
		ListView list = groupFeed(base, POST);
		// `groupFeed` has already waited for the footer, so the share button exists when tapped.
		touch(footer(list, POST).findViewById(R.id.llShare));
		// Returns whichever dialog opened most recently, once it is showing.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> labels(AlertDialog dialog) {
		List<String> labels = new ArrayList<>();
		// Builds each row's view from the adapter instead of reading laid-out children, so rows
		// off screen count too. Every text of a row is added, in row order.
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			labels.addAll(texts(adapter.getView(i, null, dialog.getListView())));
		return labels;
	}

	/** The screen an intent of the app opens, once its fragment is the given one and shows its view. */
	static BaseActivity screen(Intent intent, Class<?> fragment) throws Exception {
		// Starts the intent's activity and waits for both the fragment type and its view, as
		// callers look views up right after.
		BaseActivity screen = start(intent);
		idleUntil(() -> fragment.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.flMain))
				&& screen.getSupportFragmentManager().findFragmentById(R.id.flMain).getView() != null);
		return screen;
	}

	/** The feeds on a profile's wall, as the server has them now (read through the app's service). */
	static List<FeedWebRO> wall(long profileId) throws Exception {
		// Returns every feed on the wall as the app's session sees it. `repostOnMyWall` compares
		// its size before and after, and expects the newest feed at index 0.
		return GalrolixService.getFeedsProfile(profileId, null, LoginModel.getInstance().getSessionId(), true, false, true, false, false,
				null, null, null, null, false, null);
	}

	@Test
	public void shareOutside() throws Exception {
		BaseActivity base = home();
		AlertDialog options = shareOptions(base);
		// The indexes 0, 1 and 2 used by the tests map to these labels in this order.
		assertEquals(Arrays.asList("Share via…", "Share on my wall", "Send to a friend"), labels(options));
		shadowOf(options).clickOnItem(0);

		// the Android share sheet, with the post's link ...
		final Intent[] chooser = new Intent[1];
		// The array holder lets the lambda keep the intent it polled.
		idleUntil(() -> (chooser[0] = next(base)) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the actual send intent in `EXTRA_INTENT`.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String link = send.getStringExtra(Intent.EXTRA_TEXT);
		// The share URL is the web-service host with its `api/` segment removed, followed by the
		// feed path.
		assertEquals(wsHost.replace("api/", "") + "share/feed/3004", link);
		// ... whose page shows the post
		try (InputStream page = new URL(link).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(POST));
		}
	}

	@Test
	public void repostOnMyWall() throws Exception {
		BaseActivity base = home();
		shadowOf(shareOptions(base)).clickOnItem(1);
		final Intent[] intent = new Intent[1];
		idleUntil(() -> (intent[0] = next(base)) != null);
		BaseActivity send = screen(intent[0], SendPostFragment.class);
		// the post shared, previewed
		idleUntil(() -> texts(send.findViewById(R.id.rlMetadata)).contains(POST));

		// an empty text is not sent
		int before = wall(100).size();
		send.getRightButtonOne().performClick();
		idleUntil(() -> true);
		assertEquals(before, wall(100).size());
		// The send screen stays open after an empty send.
		assertTrue(send.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof SendPostFragment);

		// the re-post is stored on Jane's wall, with the shared post
		((EditText) send.findViewById(R.id.etContent)).setText("À ne pas manquer");
		send.getRightButtonOne().performClick();
		// A finishing activity or a removed fragment means the post was sent.
		idleUntil(() -> send.isFinishing() || send.getSupportFragmentManager().findFragmentById(R.id.flMain) == null);
		List<FeedWebRO> wall = wall(100);
		// Exactly one feed was added, and the newest one holds both the new text and the shared
		// post's text.
		assertEquals(before + 1, wall.size());
		List<String> items = new ArrayList<>();
		wall.get(0).getItems().forEach(i -> items.add(i.getContent()));
		assertTrue(items.toString(), items.containsAll(Arrays.asList("À ne pas manquer", POST)));
	}

	@Test
	public void sendToAFriend() throws Exception {
		BaseActivity base = home();
		shadowOf(shareOptions(base)).clickOnItem(2);
		// Jane's subscribers, to pick the friend
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof ProfileListSubscribeFragment
				&& base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView() != null
				&& texts(base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView()).contains("Paul Martin"));
		// Looked up after the wait, when the fragment's view exists.
		ListView friends = base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView().findViewById(R.id.lvProfiles);
		View paul = null;
		// The last matching row wins. If no row matches, `paul` stays null and the click below
		// throws.
		for (int i = 0; i < friends.getChildCount(); i++)
			if (texts(friends.getChildAt(i)).contains("Paul Martin"))
				paul = friends.getChildAt(i);
		paul.performClick();
		// the chat with Paul opens and sends him the post's link
		// (the chat itself is the chat's job)
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof TalkFragment);
		TalkFragment talk = (TalkFragment) base.getSupportFragmentManager().findFragmentById(R.id.flMain);
		// The chat must open for the chosen profile, 101.
		assertEquals(101L, talk.getParameter().getLong(TalkFragment.EXTRA_PROFILE_ID));
		// Built the same way as the URL checked in `shareOutside`.
		String link = wsHost.replace("api/", "") + "share/feed/3004";
		idleUntil(() -> {
			try {
				// Polls the server until the last message equals the URL, so earlier history does
				// not matter. Any exception counts as not yet.
				List<MessageRO> history = GalrolixService.getMessagesForProfile(101L, null, LoginModel.getInstance().getSessionId());
				return !history.isEmpty() && link.equals(history.get(history.size() - 1).getContent());
			} catch (Exception e) {
				return false;
			}
		});
	}
}

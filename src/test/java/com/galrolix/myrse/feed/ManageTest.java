/*
 * Exercises the options dialog on a post's title cell: editing the post in the send screen,
 * deleting it, and reporting a post by another user. `postOptions` finds the title cell above the
 * target text and opens its dialog. `feed` reads a feed back from the server through the app's
 * service, so each test checks what was stored and not only what the screen shows. The tests
 * assume the server starts from the same seeded posts as the other feed tests.
 */
package com.galrolix.myrse.feed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemTitleCell;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.PostTest.groupFeed;
import static com.galrolix.myrse.feed.ShareTest.labels;
import static com.galrolix.myrse.feed.ShareTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit, delete and report a post (the options of its title cell). */
@Config(qualifiers = "w360dp-h1400dp")
public class ManageTest extends AppTest {

	/**
	 * `editMyPost` expects this text to be the first item of feed 3004.
	 */
	static final String MINE = "Qui vient à l'atelier compostage ?";

	/** Taps the options button on the title of the post with this text; returns the options offered. */
	static AlertDialog postOptions(ListView list, String text) {
		// Walks the visible children top to bottom and keeps the last title cell seen. It stops at
		// the first cell holding the text, so the kept title is the one nearest above that post.
		// If no title cell precedes the text, `title` stays null and the click below throws.
		View title = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			if (cell.getTag() instanceof FeedItemTitleCell)
				title = cell;
			else if (texts(cell).contains(text))
				break;
		}
		title.findViewById(R.id.ivAction).performClick();
		// Returns whichever dialog opened most recently, once it is showing.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The texts of the items of a feed, as the server has it now (read through the app's service). */
	static List<String> feed(long feedId) throws Exception {
		// Uses the app's current session, so the read is made as the logged-in user.
		// `deleteMyPost` treats any exception from this helper as the feed being gone.
		FeedWebRO feed = GalrolixService.getFeed(feedId, LoginModel.getInstance().getSessionId(), false, false, null);
		List<String> contents = new ArrayList<>();
		feed.getItems().forEach(i -> contents.add(i.getContent()));
		return contents;
	}

	@Test
	public void editMyPost() throws Exception {
		BaseActivity base = home();
		AlertDialog options = postOptions(groupFeed(base, MINE), MINE);
		// The author's own post offers exactly these two options in this order, so index 1 below
		// is Edit.
		assertEquals(Arrays.asList("Delete", "Edit"), labels(options));
		shadowOf(options).clickOnItem(1);
		// A one-element array lets the lambda store the intent, because lambdas can only capture
		// effectively final locals.
		final Intent[] intent = new Intent[1];
		idleUntil(() -> (intent[0] = next(base)) != null);
		BaseActivity edit = screen(intent[0], SendPostFragment.class);
		EditText content = edit.findViewById(R.id.etContent);
		// The edit screen fills the box asynchronously, so the test waits for the original text
		// before replacing it.
		idleUntil(() -> MINE.equals(content.getText().toString()));

		// emptied, it is not sent
		content.setText(" ");
		edit.getRightButtonOne().performClick();
		// The always-true condition makes this a single idle pass, since there is no state to wait
		// for when nothing should be sent.
		idleUntil(() -> true);
		assertEquals(MINE, feed(3004).get(0));

		// changed, it is stored
		content.setText("Qui vient à l'atelier compostage samedi ?");
		edit.getRightButtonOne().performClick();
		// Either a finishing activity or a removed fragment counts as the send screen being done.
		idleUntil(() -> edit.isFinishing() || edit.getSupportFragmentManager().findFragmentById(R.id.flMain) == null);
		assertEquals("Qui vient à l'atelier compostage samedi ?", feed(3004).get(0));
	}

	@Test
	public void deleteMyPost() throws Exception {
		BaseActivity base = home();
		ListView list = groupFeed(base, MINE);
		shadowOf(postOptions(list, MINE)).clickOnItem(0);
		// The list must drop the post before the server is checked.
		idleUntil(() -> !texts(list).contains(MINE));
		// Any exception from reading feed 3004 passes the test. A normal return means the feed
		// still exists, and that fails the test.
		try {
			feed(3004);
			throw new AssertionError("feed 3004 still stored");
		} catch (Exception gone) {
		}
	}

	@Test
	public void reportAPost() throws Exception {
		// Another account posts on profile 300 before the app starts, so the first feed load
		// already includes this post.
		new Backend(wsHost, "paul@example.org", "paul123").call("PUT", "v2/profile/101/post", "{\"targetId\":300,\"text\":\"Achetez mes panneaux\"}");
		BaseActivity base = home();
		ListView list = groupFeed(base, "Achetez mes panneaux");
		AlertDialog options = postOptions(list, "Achetez mes panneaux");
		// On a post by someone else, Report is the only option.
		assertEquals(Arrays.asList("Report"), labels(options));
		shadowOf(options).clickOnItem(0);
		idleUntil(() -> "Thank you, the publication is reported".equals(ShadowToast.getTextOfLatestToast()));
		// the server hides it from Jane from now on
		List<String> texts = new ArrayList<>();
		// Collects every item's content across all feeds of profile 300, read with the app's
		// session.
		for (FeedWebRO feed : GalrolixService.getFeedsProfile(300L, null, LoginModel.getInstance().getSessionId(), false, true, true, false, false,
				null, null, null, null, false, null))
			feed.getItems().forEach(i -> texts.add(i.getContent()));
		// The user's own post must still be present, so an empty read cannot pass the next check.
		// The message prints what was read.
		assertTrue(texts.toString(), texts.contains(MINE));
		assertFalse(texts.contains("Achetez mes panneaux"));
	}
}

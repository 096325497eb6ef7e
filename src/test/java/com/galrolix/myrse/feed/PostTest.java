/*
 * Holds helpers shared by the feed tests, plus two tests of a single post's screen. `groupFeed`
 * switches to home page index 3 and waits until `footer` can find the footer cell under a given
 * post. `item` and `postScreen` resolve a cell's feed item and the post fragment, and `comments`
 * reads a feed's comments back from the server. The tests add a comment through another account
 * and open the post from the footer's Comment button. They then check that a sent comment is
 * stored, and that blank or refused comments are not.
 */
package com.galrolix.myrse.feed;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemFooterActionCell;
import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebItemRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.HomeTest.page;
import static com.galrolix.myrse.feed.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One post with its comments (FeedFragment), and commenting on it. */
@Config(qualifiers = "w360dp-h1400dp")
public class PostTest extends AppTest {

	/** The list of the group feed (home, Groups tab), once it shows the post with this text. */
	static ListView groupFeed(BaseActivity base, String text) {
		// Switches the tab first, so the page's view exists before it is looked up.
		tab(base, 3);
		ListView list = ((GalrolixPullToRefreshListView) page(base, 3).getView().findViewById(R.id.lvFeeds)).getListView();
		// Waits until both the post and its footer are laid out, not just the post's text.
		idleUntil(() -> footer(list, text) != null);
		return list;
	}

	/** The footer cell (MyApp's FeedItemFooterActionCell) under the post with this text. */
	static View footer(ListView list, String text) {
		boolean found = false;
		// `found` stays true once any cell carried the text, so the first footer cell at or after
		// that cell is returned and earlier footers are skipped. It returns null while the post or
		// its footer is not laid out, which `groupFeed`'s wait relies on.
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			found |= texts(cell).contains(text);
			if (found && cell.getTag() instanceof FeedItemFooterActionCell)
				return cell;
		}
		return null;
	}

	/** The feed item a cell of the list shows. */
	static FeedItem item(ListView list, View cell) {
		// Child indexes count from the first visible row, so adding `getFirstVisiblePosition`
		// turns a child index into an adapter position. For example, child 2 with first visible
		// position 5 reads position 7.
		return (FeedItem) list.getItemAtPosition(list.getFirstVisiblePosition() + list.indexOfChild(cell));
	}

	/** The post screen shown in the home activity, once it shows this text. */
	static FeedFragment postScreen(BaseActivity base, String text) {
		// The fragment, its view and the text are all required, since the post screen fills in
		// after it is attached.
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof FeedFragment
				&& base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView() != null
				&& texts(base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView()).contains(text));
		return (FeedFragment) base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** The comments of a feed ("<b>author</b> text"), as the server has them now (read through the app's service). */
	static List<String> comments(long feedId) throws Exception {
		FeedWebRO feed = GalrolixService.getFeed(feedId, LoginModel.getInstance().getSessionId(), true, false, null);
		List<String> comments = new ArrayList<>();
		// Only items typed `COMMENT` are kept, in the server's order, which the tests compare
		// against exactly.
		for (FeedWebItemRO item : feed.getItems())
			if (item.getType() == FeedWebItemRO.FeedWebItemTypeRO.COMMENT)
				comments.add(item.getContent());
		return comments;
	}

	@Test
	public void postWithCommentsAndCommenting() throws Exception {
		// Added through another account before the app starts, so the post loads with one comment.
		new Backend(wsHost, "claire@example.org", "claire123").call("PUT", "v2/comment/post/2004", "Moi !");
		BaseActivity base = home();
		ListView list = groupFeed(base, "Qui vient à l'atelier compostage ?");
		View footer = footer(list, "Qui vient à l'atelier compostage ?");
		// The footer's texts in order: the comment count first, then each button's glyph and
		// label.
		assertEquals(Arrays.asList("1", "Comment", "♡", "Like", "❛", "Comment", "Share"), texts(footer));
		touch(footer.findViewById(R.id.llComment));

		// the post and its comment, the comment box open
		FeedFragment post = postScreen(base, "Moi !");
		List<String> shown = texts(post.getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Qui vient à l'atelier compostage ?", "Claire Petit", "Moi !")));
		EditText box = post.getView().findViewById(R.id.etMessage);
		// Opening the post from the Comment button puts focus in the message box.
		assertTrue(box.isFocused());

		// a comment is stored and shown
		box.setText("J'y serai aussi");
		post.getView().findViewById(R.id.btSend).performClick();
		idleUntil(() -> texts(post.getView().findViewById(R.id.lvFeeds)).contains("J'y serai aussi"));
		// The box is cleared only after a successful send.
		assertEquals("", box.getText().toString());
		assertEquals(Arrays.asList("<b>Claire Petit</b> Moi !", "<b>Jane Doe</b> J'y serai aussi"), comments(3004));

		// a blank comment is not sent
		box.setText("   ");
		post.getView().findViewById(R.id.btSend).performClick();
		// The always-true condition gives a single idle pass before the server is checked, since
		// nothing should change.
		idleUntil(() -> true);
		assertEquals(Arrays.asList("<b>Claire Petit</b> Moi !", "<b>Jane Doe</b> J'y serai aussi"), comments(3004));
		// A blank comment is neither sent nor cleared from the box.
		assertEquals("   ", box.getText().toString());
	}

	@Test
	public void refusedCommentStaysInTheBox() throws Exception {
		BaseActivity base = home();
		ListView list = groupFeed(base, "Qui vient à l'atelier compostage ?");
		touch(footer(list, "Qui vient à l'atelier compostage ?").findViewById(R.id.llComment));
		FeedFragment post = postScreen(base, "Qui vient à l'atelier compostage ?");
		// meanwhile, an administrator removes the post
		new Backend(wsHost, "claire@example.org", "claire123").call("DELETE", "v2/feed/3004", null);
		EditText box = post.getView().findViewById(R.id.etMessage);
		box.setText("Encore là ?");
		// The post was deleted on the server just before, so this send is refused.
		post.getView().findViewById(R.id.btSend).performClick();
		// Passes only once the typed text is in the box after the refusal.
		idleUntil(() -> "Encore là ?".equals(box.getText().toString()));
	}
}

/*
 * Drives the like button in a group-feed post's footer through three taps: like, unlike, and like
 * again. After each tap it checks the footer's counter and label, and reads the server's liker
 * list back through `who`. The counter then opens the liker list, and dislikes are added and
 * removed directly through `FeedActionTask`. The second test deletes the post on the server before
 * the tap and checks that the footer falls back to its unliked look. Each step starts from the
 * server state the previous one left, so the steps only hold in this order.
 */
package com.galrolix.myrse.feed;

import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.FeedActionTask;
import com.galrolix.framework.controller.GetLikerTask;
import com.galrolix.framework.fragment.ProfileListLikerFragment;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galrolix.myrse.feed.PostTest.footer;
import static com.galrolix.myrse.feed.PostTest.groupFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Like, unlike, dislike a post, and the list of who liked it (MyApp's FeedItemFooterActionCell). */
@Config(qualifiers = "w360dp-h1400dp")
public class LikeTest extends AppTest {

	/**
	 * Must match the shown post text exactly, because `footer` finds the footer cell by looking
	 * for this text in the cells above it.
	 */
	static final String POST = "Qui vient à l'atelier compostage ?";

	/** Who liked (or disliked) post 2004, as the server has it now, read with the app's own task. */
	static List<String> who(BaseActivity base, String verb) throws Exception {
		List<String> names = new ArrayList<>();
		// The verb becomes the URL's first part, so "like" and "dislike" read separate lists for
		// the same post. `execute` returns the result directly, so the names reflect the server at
		// call time.
		for (ProfileListItem item : new GetLikerTask("http://" + verb + "/add/post/2004", false, base).execute().getItems())
			names.add(item.getDisplayName());
		return names;
	}

	@Test
	public void likeSeeWhoLikedUnlikeDislike() throws Exception {
		BaseActivity base = home();
		ListView list = groupFeed(base, POST);
		View footer = footer(list, POST);
		// A hidden counter is how the footer shows zero likes before any tap.
		assertFalse(footer.findViewById(R.id.llLikeNumber).isShown());

		// like: the counter shows 1, the button offers to cancel, the server has Jane as liker
		touch(footer.findViewById(R.id.llLike));
		// The next tap must land on an enabled button, so the wait covers `isEnabled` as well as
		// the counter.
		idleUntil(() -> footer.findViewById(R.id.llLike).isEnabled() && footer.findViewById(R.id.llLikeNumber).isShown());
		assertEquals("1", texts(footer.findViewById(R.id.llLikeNumber)).get(0));
		assertTrue(texts(footer).contains("Cancel like"));
		// Reading from the server checks that the like was stored, not only drawn.
		assertEquals(Collections.singletonList("Jane Doe"), who(base, "like"));

		// unlike: the counter goes, the server has no liker
		touch(footer.findViewById(R.id.llLike));
		idleUntil(() -> footer.findViewById(R.id.llLike).isEnabled() && !footer.findViewById(R.id.llLikeNumber).isShown());
		assertTrue(texts(footer).contains("Like"));
		// An empty list confirms the second tap removed the like rather than adding another.
		assertEquals(Collections.emptyList(), who(base, "like"));

		// liked again, the counter opens the list of who liked
		touch(footer.findViewById(R.id.llLike));
		idleUntil(() -> footer.findViewById(R.id.llLike).isEnabled() && footer.findViewById(R.id.llLikeNumber).isShown());
		// Taken while the footer cell is still on screen, since `item` maps the cell's child index
		// to an adapter position and the liker screen replaces this view next.
		FeedItem item = PostTest.item(list, footer);
		touch(footer.findViewById(R.id.llLikeNumber));
		// The liker screen loads asynchronously, so the wait needs the fragment, its view and the
		// liker's name in it.
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof ProfileListLikerFragment
				&& base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView() != null
				&& texts(base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView()).contains("Jane Doe"));

		// dislike (MyApp's footer has no dislike button; a dislike action of the post runs this task):
		// the like is dropped, Jane dislikes
		new FeedActionTask(item, "http://dislike/add/post/2004", item.getCurrentProfileId(), base).execute();
		// The user who liked now appears only as a disliker, so a dislike replaces the like rather
		// than adding to it.
		assertEquals(Collections.singletonList("Jane Doe"), who(base, "dislike"));
		assertEquals(Collections.emptyList(), who(base, "like"));
		// and cancels it
		new FeedActionTask(item, "http://dislike/remove/post/2004", item.getCurrentProfileId(), base).execute();
		assertEquals(Collections.emptyList(), who(base, "dislike"));
	}

	@Test
	public void likeRefusedRestoresTheFooter() throws Exception {
		BaseActivity base = home();
		ListView list = groupFeed(base, POST);
		View footer = footer(list, POST);
		// meanwhile, an administrator removes the post
		new Backend(wsHost, "claire@example.org", "claire123").call("DELETE", "v2/feed/3004", null);
		// The post was deleted just before, so the server refuses this like.
		touch(footer.findViewById(R.id.llLike));
		idleUntil(() -> footer.findViewById(R.id.llLike).isEnabled());
		// After the refusal the counter stays hidden and the label reads Like again, which is the
		// footer's state before the tap.
		assertFalse(footer.findViewById(R.id.llLikeNumber).isShown());
		assertTrue(texts(footer).contains("Like"));
	}
}

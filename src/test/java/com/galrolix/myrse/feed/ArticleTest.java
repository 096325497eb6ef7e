/*
 * Opens a news article from the home feed and checks the article screen and its related articles.
 * openArticle finds the feed cell with the title, touches it, then starts the resulting intent as
 * a new screen and waits for the article fragment. shown picks the pager page currently on screen.
 * The tall screen qualifier lays out more rows and pages at once.
 */
package com.galrolix.myrse.feed;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ArticleViewerCell;
import com.galrolix.framework.adapter.cell.FeedItemArticleCell;
import com.galrolix.framework.component.GalrolixViewPager;
import com.galrolix.framework.fragment.ArticleViewerFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.NewsTest.newsList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reading an article of the news, with related articles. */
@Config(qualifiers = "w360dp-h1400dp")
public class ArticleTest extends AppTest {

	/** Taps the news article with this title; returns the screen it opens. */
	static BaseActivity openArticle(BaseActivity base, String title) throws Exception {
		ListView list = newsList(base).getListView();
		idleUntil(() -> texts(list).contains(title));
		// The tag tells the article cells apart from other feed cells, and only those are touched.
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			if (cell.getTag() instanceof FeedItemArticleCell && texts(cell).contains(title))
				touch(cell.findViewById(R.id.rlWrapper));
		}
		// The array carries the intent out of the lambda. The wait ends once next(base) yields the
		// intent that the touch started.
		final Intent[] article = new Intent[1];
		idleUntil(() -> (article[0] = next(base)) != null);
		BaseActivity screen = start(article[0]);
		// Waiting for both the fragment and its content view means the returned screen is ready to
		// read.
		idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof ArticleViewerFragment
				&& screen.findViewById(R.id.tvContent) != null);
		return screen;
	}

	@Test
	public void articleWithRelatedArticles() throws Exception {
		BaseActivity base = home();
		BaseActivity article = openArticle(base, "Le forum RSE ouvre ses inscriptions");
		GalrolixViewPager pager = article.findViewById(R.id.articlesPager);
		// the article tapped, with its comments button and the other news as related article
		idleUntil(() -> texts(shown(pager)).contains("• Nouvelle aide régionale"));
		List<String> page = texts(shown(pager));
		// A page's first text is the article's title. Related titles carry a bullet prefix, which
		// is why the tapped title must not appear with one.
		assertEquals("Le forum RSE ouvre ses inscriptions", page.get(0));
		assertTrue(page.toString(), page.containsAll(Arrays.asList("Rendez-vous à la Maison des associations pour une journée de rencontres.",
				"View comments (1)")));
		assertFalse(page.contains("• Le forum RSE ouvre ses inscriptions"));

		// a related article opens in a screen of its own, in place of this one
		shown(pager).findViewById(R.id.tvArticleRelatedTitle).performClick();
		// Opening a related article finishes the current screen, so the related one replaces it
		// instead of stacking on top.
		assertTrue(article.isFinishing());
		final Intent[] related = new Intent[1];
		idleUntil(() -> (related[0] = next(article)) != null);
		BaseActivity second = start(related[0]);
		idleUntil(() -> second.findViewById(R.id.articlesPager) != null && ((GalrolixViewPager) second.findViewById(R.id.articlesPager)).getAdapter() != null
				&& texts(shown(second.findViewById(R.id.articlesPager))).contains("La région finance jusqu'à 50 % des diagnostics carbone."));
		assertEquals("Nouvelle aide régionale", texts(shown(second.findViewById(R.id.articlesPager))).get(0));
	}

	/** The page the article pager shows. */
	static View shown(ViewPager pager) {
		// The page whose left edge minus the pager's scroll offset is 0 is the one showing. With
		// pages 360 px wide and scrollX 360, that is the page at left 360. Only article pages
		// count, and the method throws when none lines up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() - pager.getScrollX() == 0 && page instanceof ArticleViewerCell)
				return page;
		}
		throw new AssertionError("no article shown");
	}
}

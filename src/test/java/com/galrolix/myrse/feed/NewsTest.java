/*
 * Tests home page index 0, a pull-to-refresh news list. News published on the server appears
 * newest first under a banner header, and the list mixes article and separator cells. The banner
 * opens a web page, a pull refresh picks up news published later, and scrolling to the end loads
 * the next page. `publishNews` creates news through an admin session, while `cells` and
 * `showsPicture` read the list's tags and images for the assertions.
 */
package com.galrolix.myrse.feed;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemArticleCell;
import com.galrolix.framework.component.HeaderHomeView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.adapter.cell.FeedItemSeparatorCellIntegration;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.HomeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home's News tab: the banner, MyApp's cells, paging further down, refreshing. */
@Config(qualifiers = "w360dp-h1400dp")
public class NewsTest extends AppTest {

	static GalrolixPullToRefreshListView newsList(BaseActivity base) {
		// Returns the pull-to-refresh wrapper; callers call `getListView` on it for the inner
		// `ListView`.
		return page(base, 0).getView().findViewById(R.id.lvFeeds);
	}

	/** The cells the news list shows now, in order. */
	static List<Object> cells(ListView list) {
		List<Object> cells = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getTag() != null)
				cells.add(list.getChildAt(i).getTag());
		return cells;
	}

	/** A picture view that shows its loaded image, not its picto. */
	static boolean showsPicture(ImagePictoView view) {
		// A shown view with no drawable yet does not count as a loaded picture.
		return view.getFinalImageView().isShown() && view.getFinalImageView().getDrawable() != null;
	}

	/** La rédaction (profile 1500) publishes news, through an admin's session. */
	static void publishNews(String wsHost, String... titles) throws Exception {
		Backend claire = new Backend(wsHost, "claire@example.org", "claire123");
		for (String title : titles)
			claire.call("PUT", "v2/profile/1500/post", "{\"postTypeKey\":\"NEWS\",\"title\":\"" + title + "\",\"text\":\"Texte de " + title + "\"}");
	}

	@Test
	public void bannerCellsAndNextPage() throws Exception {
		// Ten extra items named 1 to 10; number 10 is published last and so is the newest.
		String[] more = new String[10];
		for (int i = 0; i < more.length; i++)
			more[i] = "Brève " + (i + 1);
		publishNews(wsHost, more);
		BaseActivity base = home();
		ListView list = newsList(base).getListView();
		// first page: the ten newest, newest first, under the banner
		idleUntil(() -> texts(list).contains("Brève 10"));
		// The first child is a group wrapping the banner view.
		assertTrue(list.getChildAt(0) instanceof ViewGroup && ((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof HeaderHomeView);
		List<Object> cells = cells(list);
		assertTrue(cells.stream().anyMatch(c -> c instanceof FeedItemArticleCell));
		assertTrue(cells.stream().anyMatch(c -> c instanceof FeedItemSeparatorCellIntegration));
		// This seeded item is absent from the first page, since ten newer items fill it.
		assertFalse(texts(list).contains("Le forum RSE ouvre ses inscriptions"));
		// the banner shows the picture of a banner of list BANNERS and opens its site
		ImagePictoView banner = list.getChildAt(0).findViewById(R.id.home_header_image);
		// The banner picture loads asynchronously.
		idleUntil(() -> showsPicture(banner));
		touch(banner);
		Intent site = next(base);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Either of two targets is accepted, because the banner may show any banner of the list.
		assertTrue(site.getDataString(), Arrays.asList(wsHost.replace("api/", "") + "share/profile/600", "http://myrse.example").contains(site.getDataString()));

		// a pull refreshes the first page with what was published meanwhile ...
		publishNews(wsHost, "Dernière minute");
		// `setRefreshing` starts the same refresh a pull would.
		newsList(base).setRefreshing();
		idleUntil(() -> texts(list).contains("Dernière minute"));
		// ... and further down comes the next page: the oldest brève and the two seeded news
		idleUntil(() -> {
			// Each poll scrolls to the last adapter position again, because the list grows as
			// pages arrive and its end moves.
			list.setSelection(list.getAdapter().getCount() - 1);
			return texts(list).contains("Nouvelle aide régionale");
		});
		// The oldest extra item and the seeded item missing earlier must now be laid out too. The
		// message prints what was found.
		assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Brève 1", "Le forum RSE ouvre ses inscriptions")));
		// a seeded news item shows its picture
		idleUntil(() -> {
			// Children are scanned again on each poll, since scrolling reuses rows. The result is
			// false until the row is laid out.
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains("Nouvelle aide régionale"))
					return showsPicture(list.getChildAt(i).findViewById(R.id.ivImg));
			return false;
		});
	}
}

/*
 * Robolectric tests of the home screen's fifth tab, a HomeSlideMenuView whose list lvMenuSlide1
 * holds a header row and nine section rows. menu and rows read the children that list has laid
 * out. The tests check the optional banner on both lists, the header's texts, the section titles,
 * and which fragment each row opens in flMain, going back to the home screen after each. The tall
 * screen qualifier lets all ten rows be laid out at once.
 */
package com.galrolix.myrse.feed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.HeaderHomeView;
import com.galrolix.framework.component.HomeSlideMenuView;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.fragment.sliderFragment.TalkBookFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.ContactFragment;
import com.galrolix.myrse.fragment.FAQFragment;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.fragment.PartnersFragment;
import com.galrolix.myrse.fragment.SuggestCompanyFragment;
import com.galrolix.myrse.fragment.SuggestEventFragment;
import com.galrolix.myrse.fragment.SuggestGoodPracticeFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.feed.HomeTest.page;
import static com.galrolix.myrse.feed.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** The home's last tab, the More menu: the logged user's header and MyApp's nine sections. */
@Config(qualifiers = "w360dp-h2400dp")
public class MoreMenuTest extends AppTest {

	static ListView menu(BaseActivity base) {
		// Looked up on every call instead of being kept, so callers always get the list of the
		// page's current view.
		return page(base, 4).getView().findViewById(R.id.lvMenuSlide1);
	}

	/** The menu's rows, as the list lays them out (the header first). */
	static List<View> rows(ListView menu) {
		List<View> rows = new ArrayList<>();
		// getChildCount counts only rows laid out on screen, not adapter items, so the list must
		// be tall enough to show them all.
		for (int i = 0; i < menu.getChildCount(); i++)
			rows.add(menu.getChildAt(i));
		return rows;
	}

	/** The framework's banner, when an app names one, heads both lists of the menu. */
	@Test
	public void aBannerHeadsBothLists() throws Exception {
		BaseActivity base = home();
		tab(base, 4);
		// Ten children means the header and all nine sections are laid out.
		idleUntil(() -> menu(base).getChildCount() == 10);
		HomeSlideMenuView more = (HomeSlideMenuView) page(base, 4);
		// The banner class is set on the page already shown, and bind is called again so that the
		// lists are rebuilt with it.
		more.setHeaderAdClass(HeaderHomeView.class);
		more.bind();
		ListView second = more.getView().findViewById(R.id.lvMenuSlide2);
		idleUntil(() -> menu(base).getChildAt(0) instanceof HeaderHomeView && second.getChildAt(0) instanceof HeaderHomeView);
		// Each list gets its own header instance, since one View cannot sit in two parents.
		assertNotSame(menu(base).getChildAt(0), second.getChildAt(0));
	}

	@Test
	public void headerAndSectionsOpenTheirScreens() throws Exception {
		BaseActivity base = home();
		tab(base, 4);
		idleUntil(() -> menu(base).getChildCount() == 10);
		List<View> rows = rows(menu(base));
		// the header: name, profile name 2 in place of the profile name, and the profile name up to its '-'
		assertEquals(Arrays.asList("Jane Doe", "GreenCo", "Chargée RSE"), texts(rows.get(0)));
		List<String> titles = new ArrayList<>();
		for (View row : rows.subList(1, 10))
			titles.add(texts(row).get(texts(row).size() - 1));
		assertEquals(Arrays.asList("MY MESSAGES", "AGENDA", "PARTNERS", "SUGGEST GOOD PRACTICE", "SUGGEST COMPANY", "SUGGEST EVENT",
				"PRACTICAL INFORMATION", "FAQ", "TERMS OF USE"), titles);

		// Listed in the same order as the titles, so row i + 1 must open screens.get(i).
		List<Class<?>> screens = Arrays.asList(TalkBookFragment.class, AgendaFragment.class, PartnersFragment.class,
				SuggestGoodPracticeFragment.class, SuggestCompanyFragment.class, SuggestEventFragment.class, ContactFragment.class,
				FAQFragment.class, WebPageFragment.class);
		for (int i = 0; i < screens.size(); i++) {
			final Class<?> screen = screens.get(i);
			// Index i + 1 skips the header row at index 0.
			menu(base).getChildAt(i + 1).performClick();
			idleUntil(() -> screen.isInstance(base.getSupportFragmentManager().findFragmentById(R.id.flMain)));
			// the user sees the screen's list before going back
			Fragment shown = base.getSupportFragmentManager().findFragmentById(R.id.flMain);
			// For pager screens, the test waits until the selected page has loaded, so back is
			// pressed only once the list content is in.
			if (shown instanceof SlidePagerFragment)
				idleUntil(() -> ((SlidePagerFragment) shown).getSelectedPageElement() != null && ((SlidePagerFragment) shown).getSelectedPageElement().isLoaded());
			base.onBackPressed();
			// The next row is tapped only after the home fragment, its More page and all ten rows
			// are back and shown.
			idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment
					&& page(base, 4).getView() != null && menu(base).getChildCount() == 10 && menu(base).isShown());
		}

		// the header opens Jane's own profile
		menu(base).getChildAt(0).performClick();
		// Tapping the header row at index 0 opens the user's own profile fragment.
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof FeedProfileFragmentUser);
	}
}

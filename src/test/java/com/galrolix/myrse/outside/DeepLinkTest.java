package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.DeepLinkingActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.TicketsFragment;
import com.galrolix.framework.fragment.UberFragment;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.CompanyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Links from outside the app, resolved through the manifest's filters as Android resolves them. */
public class DeepLinkTest extends AppTest {

	/**
	 * Launcher, login of a seeded member, up to the moment the app opens home (the session is stored), once the login's
	 * tasks have ended: its lists' first sync ends by refreshing the screen shown then.
	 */
	public static void signedIn() throws Exception {
		LoginActivity activity = launch();
		logIn(activity, "jane@example.org", "jane123");
		idleUntil(() -> next(activity) != null);
		atRest();
	}

	/** Resolves a VIEW intent through the manifest's intent filters, then starts what it names. */
	public static Activity open(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + link, info);
		assertEquals(DeepLinkingActivity.class.getName(), info.activityInfo.name);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(intent);
	}

	/** The screen an activity opened next: the BaseActivity it started, once its fragment is in place. */
	public static BaseActivity screen(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = next(from)) != null);
		BaseActivity base = start(next[0]);
		idleUntil(() -> fragment(base) != null);
		return base;
	}

	/** Opens a framework screen as an app does, with BaseActivity.showActivity(activity, fragment), once it has settled. */
	public static BaseActivity show(BaseFragment<?> fragment) throws Exception {
		BaseActivity base = start(BaseActivity.getIntent(RuntimeEnvironment.getApplication(), BaseActivity.class, fragment, false, true, false));
		settled(base);
		return base;
	}

	/**
	 * Waits until the screen's fragment keeps the same view for a moment with no background sync running:
	 * each resumed screen syncs the lists, and a sync that ends rebuilds the current screen.
	 */
	public static void settled(BaseActivity base) {
		final Object[] seen = {null};
		final long[] since = {0};
		idleUntil(() -> {
			Fragment shown = fragment(base);
			Object view = shown == null ? null : shown.getView();
			if (view == null || view != seen[0] || SynchronizationModel.getInstance().isSynchronizationWorking()) {
				seen[0] = view;
				since[0] = System.currentTimeMillis();
				return false;
			}
			return System.currentTimeMillis() - since[0] > 700;
		});
	}

	public static Fragment fragment(BaseActivity base) {
		return base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** Waits until the screen shows the given text, and returns what it shows. */
	public static List<String> shows(Activity activity, String text) {
		try {
			idleUntil(() -> texts(activity.getWindow().getDecorView()).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
		}
		return texts(activity.getWindow().getDecorView());
	}

	@Test
	public void feedLinkOpensThePostWithItsComments() throws Exception {
		signedIn();
		Activity link = open("myrse://feed/3003");
		BaseActivity base = screen(link);
		assertTrue(link.isFinishing());
		assertTrue(fragment(base) instanceof FeedFragment);
		// Paul's status and Jane's comment, as the server holds them
		shows(base, "Bonjour à tous !");
		ListView feed = ((GalrolixPullToRefreshListView) base.findViewById(R.id.lvFeeds)).getListView();
		idleUntil(() -> UberTest.rows(feed).contains("Bonjour Paul !"));
	}

	@Test
	public void profileLinkOnTheWebSiteOpensTheProfileByItsType() throws Exception {
		signedIn();
		// a web link with a language segment first
		Activity link = open("https://www.apiary.example/fr/profile/400");
		BaseActivity base = screen(link);
		assertTrue(fragment(base) instanceof CompanyFragment);
		shows(base, "GreenCo");
		idleUntil(link::isFinishing);
	}

	@Test
	public void passLinksOpenTheTicketsOfATypeOrOnePassOfAProvider() throws Exception {
		signedIn();
		// pass/type/<type>: the YURPLAN tickets of the member, fetched from the server
		BaseActivity tickets = screen(open("myrse://pass/type/YURPLAN"));
		assertTrue(fragment(tickets) instanceof TicketsFragment);
		shows(tickets, "YP-2001");
		// pass/<provider>/<uid>: the server's pass, stored with the member's passes and shown alone
		Activity link = open("myrse://pass/WEEZEVENT/WZ-3001");
		BaseActivity pass = screen(link);
		assertTrue(fragment(pass) instanceof TicketsFragment);
		assertTrue(shows(pass, "Atelier compostage").contains("WZ-3001"));
		assertTrue(link.isFinishing());
		// a pass the server does not know: the link screen closes and opens nothing
		Activity unknown = open("myrse://pass/WEEZEVENT/WZ-0000");
		idleUntil(unknown::isFinishing);
		assertNull(next(unknown));
	}

	@Test
	public void uberLinkOpensTheRideScreen() throws Exception {
		signedIn();
		BaseActivity base = screen(open("myrse://uber"));
		assertTrue(fragment(base) instanceof UberFragment);
	}

	@Test
	public void anyOtherLinkReturnsToTheSplash() throws Exception {
		signedIn();
		Activity link = open("https://www.apiary.example/fr/about/us");
		Intent splash = next(link);
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(link.isFinishing());
		// a route without the id it needs, after the language or alone
		for (String bare : List.of("https://www.apiary.example/fr/feed", "https://www.apiary.example/profile", "myrse://pass/type")) {
			Activity open = open(bare);
			assertEquals(SplashScreenActivity.class.getName(), next(open).getComponent().getClassName());
			assertTrue(open.isFinishing());
		}
	}
}

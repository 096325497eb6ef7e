/*
 * Shared helpers the profile tests drive the app with: they find the main frame's fragment, wait
 * by polling through AppTest.idleUntil, walk view trees for texts, build list rows from adapters,
 * and play the activity lifecycle around a started screen. Waiting goes through idleUntil, so a
 * helper moves on once its condition holds, and callers chain them: leave before starting the
 * other activity, comeBack after it finished. The location helpers clear LocationService's
 * singleton by reflection and are called before home().
 */
package com.galrolix.myrse.profile;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.AppTest.atRest;
import static com.galrolix.myrse.AppTest.idleUntil;
import static com.galrolix.myrse.AppTest.texts;

/** Test helpers of the profile area: the home's tabs and sub-pages, list rows, taps on texts, the device position. */
final class Screens {

	private Screens() {
	}

	/** The fragment shown in the activity's main frame. */
	static Fragment current(BaseActivity base) {
		return base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** Waits until the main frame shows a fragment of the given class, and returns it. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F await(BaseActivity base, Class<F> type) {
		// Both the class and a created view are required, since callers read getView() right away.
		idleUntil(() -> type.isInstance(current(base)) && current(base).getView() != null);
		return (F) current(base);
	}

	/** Goes back, as the back key does, until the home shows. */
	static void backHome(BaseActivity base) {
		// At most five back presses, each followed by a settle; await then still requires home
		// even if five were not enough.
		for (int i = 0; i < 5 && !(current(base) instanceof com.galrolix.myrse.fragment.HomeFragment); i++) {
			base.onBackPressed();
			settle(300);
		}
		await(base, com.galrolix.myrse.fragment.HomeFragment.class);
	}

	/** The activity goes to the background, as when it starts another one over itself. */
	static void leave(BaseActivity base) {
		// Only onPause is called, as Android does when another activity covers this one.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(base);
		settle(100);
	}

	/** The activity comes back to the front with the result of the one it started (Android's order). */
	static void comeBack(BaseActivity base, android.content.Intent started, int resultCode) {
		// The result comes before onResume, as in Android's order; the null is the result's data
		// intent.
		Shadows.shadowOf(base).receiveResult(started, resultCode, null);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(base);
		settle(100);
	}

	/** Lets the main looper and the background tasks run for a while. */
	static void settle(int ms) {
		// Wall-clock based: it keeps idling until ms have passed, e.g. settle(500) idles for at
		// least half a second whatever the looper holds.
		long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Taps the pager's tab at index, as a user does, and waits until its page is selected. */
	static SlidePagerFragment.PageElement tab(BaseActivity base, int index) {
		SlidePagerFragment pager = (SlidePagerFragment) current(base);
		SlidingTabLayout tabs = (SlidingTabLayout) pager.getView().findViewById(R.id.slidingTabs);
		// Clicks the tab strip's child, so the tab's own listener runs, then waits for the pager's
		// position to follow.
		tabs.getmTabStrip().getChildAt(index).performClick();
		idleUntil(() -> pager.getCurrentPosition() == index);
		return pager.getSelectedPageElement();
	}

	/**
	 * Picks entry index of the current page's spinner (the sub-pages of a tab), as a user does, and
	 * waits until that sub-page has loaded; returns it.
	 */
	static SlidePageView subPage(BaseActivity base, int index) {
		// the user picks once the shown list has loaded
		atRest();
		SlidePagerFragment pager = (SlidePagerFragment) current(base);
		SlidePagerFragment.PageElement element = pager.getSelectedPageElement();
		SlidePageView page = element.getListSlidePageView().get(index);
		// Index 0 is the page shown by default, so no spinner choice is made for it.
		if (index > 0) {
			Spinner spinner = null;
			// Only the page item whose main view is attached holds the spinner on screen.
			for (int i = 0; i < element.getListPageItem().size() && spinner == null; i++) {
				View main = element.getListPageItem().get(i).getMainView();
				if (main.getParent() != null)
					spinner = (Spinner) main.findViewById(R.id.spinnerFilter);
			}
			Spinner shown = spinner;
			shown.setSelection(index);
			AdapterView.OnItemSelectedListener listener = shown.getOnItemSelectedListener();
			// The listener is invoked directly with index as both position and id, so the sub-page
			// change runs now instead of when the spinner dispatches it.
			listener.onItemSelected(shown, null, index, index);
		}
		// Returns only once the page reports both loaded and bound.
		idleUntil(() -> page.isLoaded() && page.isBinded());
		return page;
	}

	/** The first list view under root with an adapter. */
	static ListView list(View root) {
		// Depth-first with children in order; a list without an adapter is not taken, and its
		// children are searched instead.
		if (root instanceof ListView && ((ListView) root).getAdapter() != null)
			return (ListView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts of each row of a list, built as the list builds them. */
	static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<>();
		Adapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convert view makes the adapter build a fresh row per position; a null row
			// yields an empty text list so indices still match positions.
			View row = adapter.getView(i, null, lv);
			out.add(row == null ? new ArrayList<>() : texts(row));
		}
		return out;
	}

	/** The first list under root has a row showing text. */
	static boolean listShows(View root, String text) {
		ListView lv = list(root);
		return lv != null && row(lv, text) != null;
	}

	/** The row of a list showing text, built as the list builds it (null if none). */
	static View row(ListView lv, String text) {
		Adapter adapter = lv.getAdapter();
		if (adapter == null)
			return null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The first matching row is returned, built detached from the list, so callers tap it
			// through tap() rather than by touches.
			View row = adapter.getView(i, null, lv);
			if (row != null && texts(row).contains(text))
				return row;
		}
		return null;
	}

	/** Taps the visible text under root: the nearest view from the text up that listens to clicks (first such text). */
	static void tap(View root, String text) {
		List<TextView> all = new ArrayList<>();
		findAll(root, text, all);
		if (all.isEmpty())
			throw new AssertionError("no '" + text + "' in " + texts(root));
		for (TextView t : all) {
			View v = t;
			// Climbs from the text to the nearest ancestor with a click listener, stopping at
			// root; e.g. a label in a row whose layout listens is clicked through that layout.
			while (v != null && !v.hasOnClickListeners() && v != root)
				v = v.getParent() instanceof View ? (View) v.getParent() : null;
			// The climb may stop at root or leave the tree without finding a listener, so it is
			// checked again; a text with none passes on to the next match.
			if (v != null && v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing listens to clicks on '" + text + "'");
	}

	private static void findAll(View root, String text, List<TextView> out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its texts count.
		if (root.getVisibility() != View.VISIBLE)
			return;
		// contentEquals compares the whole text, so a longer text containing it does not match.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			out.add((TextView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				findAll(((ViewGroup) root).getChildAt(i), text, out);
	}

	/** The visible text view under root showing text, or null. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Puts the device at a place: the GPS provider of the LocationManager reports it, as the location
	 * stand-in reads it. The app's LocationService is a process singleton; a new app (each test) gets
	 * a fresh one so it reads this app's LocationManager.
	 */
	static void placeDevice(double latitude, double longitude) throws Exception {
		// Clearing the private _instance makes the next LocationService access build a new one for
		// this test's app.
		java.lang.reflect.Field instance = LocationService.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time so the fix counts as recent.
		location.setTime(System.currentTimeMillis());
		// The provider is enabled before the fix is simulated, so it is both on and reporting this
		// location.
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).simulateLocation(location);
	}

	/** No position known on the device (a fresh LocationService reads an empty LocationManager). */
	static void noDevicePosition() throws Exception {
		java.lang.reflect.Field instance = LocationService.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Of the given names, those that rows of the list show, in row order. */
	static List<String> names(ListView lv, String... candidates) {
		List<String> out = new ArrayList<>();
		for (List<String> row : rows(lv))
			for (String c : candidates)
				if (row.contains(c) && !out.contains(c))
					out.add(c);
		return out;
	}

	/** The markers of the map of a page (the maps stand-in's GoogleMap, as the page drew them). */
	static List<Marker> markers(SlidePageView page) {
		MapView mapView = (MapView) page.getView().findViewById(R.id.mapView);
		GoogleMap[] map = new GoogleMap[1];
		// The map comes through a callback, so a one-slot array carries it out and the looper is
		// idled until it arrives.
		mapView.getMapAsync(m -> map[0] = m);
		idleUntil(() -> map[0] != null);
		return map[0].getMarkers();
	}

	/** Runs the action (a tap) and returns the alert dialog it shows. */
	static android.app.AlertDialog dialogAfter(Runnable action) {
		// The dialog already known before the action is remembered, so an earlier dialog still
		// showing is not taken for the new one.
		android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A text view with this text is visible under root. */
	static boolean shows(View root, String text) {
		return AppTest.texts(root).contains(text);
	}
}

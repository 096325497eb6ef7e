/*
 * Tests the ride screen opened by a deep link. The phone's position comes from a shadowed
 * LocationManager, and the ride service's client id and server token are set in the app
 * configuration. located resets the LocationService singleton, so it has to run before the screen
 * opens. rideScreen keeps the ActivityController so a test can pause and stop the screen while the
 * place search returns its result, then bring it back to the foreground. rows reads rows straight
 * from the adapter, so rows that are off screen still count.
 */
package com.galrolix.myrse.outside;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.fragment.UberFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.open;
import static com.galrolix.myrse.outside.DeepLinkTest.shows;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Uber ride screen (deep link "uber"): pickup times and price estimates from Uber's API (the backend replacement's). */
public class UberTest extends AppTest {

	/**
	 * The phone is at the Bastille, Paris, as its LocationManager reports. The app's LocationService is a
	 * process singleton: this app (a new process for each test) gets a fresh one, reading this LocationManager.
	 */
	static void located() throws Exception {
		// Setting the static _instance field to null by reflection makes the next use build a new
		// LocationService, after the provider below is enabled and the position simulated.
		java.lang.reflect.Field instance = LocationService.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled on the shadow before the location is simulated on it.
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.853);
		here.setLongitude(2.369);
		here.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).simulateLocation(here);
	}

	/** The app's Uber settings (client id and server token), as an app sets them. */
	static void uberAccount(String serverToken) {
		GalrolixApp.getInstance().getConfiguration().setUberClientId("uber-client-id");
		GalrolixApp.getInstance().getConfiguration().setUberServerToken(serverToken);
	}

	/** The ride screen opened by the link, kept with its controller so it can go to the background and back. */
	static ActivityController<BaseActivity> rideScreen() throws Exception {
		android.app.Activity link = open("myrse://uber");
		final Intent[] next = new Intent[1];
		// The link activity hands over to another activity; the test waits for that started intent
		// and builds it itself.
		idleUntil(() -> (next[0] = next(link)) != null);
		// setup takes the activity through create, start and resume, as the system would when
		// showing it.
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, next[0]).setup();
		idleUntil(() -> fragment(controller.get()) instanceof UberFragment);
		return controller;
	}

	/** The texts of every row of a list (the rows the adapter gives, on screen or not), headers left out. */
	static java.util.List<String> rows(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Starts after the headers and stops before the footers. For example, one header, four
		// rows and no footer give a count of 5, so i runs from 1 to 4. getView with a null
		// convertView inflates each row fresh.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	@Test
	public void rideShowsPickupTimesThenPricesToTheDropOffAndOpensUber() throws Exception {
		located();
		signedIn();
		uberAccount("uber-server-token");
		ActivityController<BaseActivity> controller = rideScreen();
		BaseActivity base = controller.get();
		// pickup times near the phone, in minutes: a car from the nearest known place (Paris centre, 1.3 km)
		// at city speed, after each product's dispatch time (data.json)
		shows(base, "UberX");
		ListView list = (ListView) base.findViewById(R.id.lvResults);
		// Each product row adds two texts, its name and its pickup time, so two products give four
		// entries.
		assertEquals("[UberX, 5 min, Berline, 8 min]", rows(list).toString());

		// the drop-off is picked in the place search, which gives it back to the screen
		base.findViewById(R.id.editTextDropOff).performClick();
		Intent search = next(base);
		assertEquals(SelectLocationActivity.class.getName(), search.getComponent().getClassName());
		com.galrolix.framework.model.vo.Location dropOff = new com.galrolix.framework.model.vo.Location();
		dropOff.setQuery("Gare de Lyon, Paris");
		dropOff.setLatitude(48.844);
		dropOff.setLongitude(2.374);
		// The result must go back under the request code the screen asked with, which the search
		// intent carries as an extra.
		int code = search.getIntExtra(SelectLocationActivity.EXTRA_REQUEST_CODE, 0);
		// Pausing and stopping before the result arrives, then restarting, reproduces the screen
		// lying under the search activity while the user picks a place.
		controller.pause().stop();
		Shadows.shadowOf(base).receiveResult(search, code, new Intent().putExtra(SelectLocationActivity.EXTRA_RESULT, dropOff));
		controller.restart().start().resume();
		shows(base, "Gare de Lyon, Paris");
		// each product's fare for the 1.4 km drive
		shows(base, "UberX (€5-6)");
		assertEquals("[UberX (€5-6), 5 min, Berline (€10-13), 8 min]", rows(list).toString());

		// a product opens Uber for that ride
		int first = list.getHeaderViewsCount();
		// Positions count the headers, so the first product is at the header count, both as the
		// child index and as the adapter position.
		list.performItemClick(list.getChildAt(first), first, list.getAdapter().getItemId(first));
		Intent ride = next(base);
		assertEquals(Intent.ACTION_VIEW, ride.getAction());
		String link = ride.getData().toString();
		assertTrue(link, link.startsWith("https://m.uber.com/sign-up?client_id=uber-client-id"));
		// The link has to carry the picked drop-off's latitude and the product id of the row that
		// was tapped.
		assertTrue(link, link.contains("dropoff[latitude]=48.844") && link.contains("product_id=p-x"));
	}

	@Test
	public void refusedTokenShowsNoRide() throws Exception {
		located();
		signedIn();
		// a token issued to no app that Uber knows (data.json)
		uberAccount("revoked-token");
		BaseActivity base = rideScreen().get();
		// A rejected token leaves nothing to list: the empty-result view appears and the list is
		// hidden.
		idleUntil(() -> base.findViewById(R.id.viewNoResult).getVisibility() == View.VISIBLE);
		assertTrue(texts(base.findViewById(R.id.viewNoResult)).contains("No results"));
		assertEquals(View.GONE, base.findViewById(R.id.lvResults).getVisibility());
	}
}

/*
 * Opens profiles by id through ShowProfileTask as a list would, and checks each page kind: a
 * category's name, a category of companies whose child rows open a company page, a content page's
 * text, and a place page whose actions dial, show a map and offer a route. All tests run at a
 * fixed 411×891 dp screen. Map checks read the GoogleMap from the SupportMapFragment tagged "map",
 * which markers, polylines and map all go through. The device position is set before home(), as
 * the Screens helpers reset the LocationService singleton that the map later reads.
 */
package com.galrolix.myrse.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.fragment.FeedContentFragment;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.fragment.ProfileListChildrenFragment;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.CategoryProfileFragment;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.list;
import static com.galrolix.myrse.profile.Screens.row;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Category, category-children and content pages; a place page; a place on the map and directions. */
@Config(qualifiers = "w411dp-h891dp")
public class PagesTest extends AppTest {

	private static void open(BaseActivity base, long id) {
		// The task runs asynchronously, so callers await the fragment it ends in;
		// ProfileListFragment and DEFAULT stand for an opening from a profile list.
		new ShowProfileTask(id, null, null, ProfileListFragment.class, base, ShowProfileTask.ShowMode.DEFAULT).executeAsync(null);
	}

	@Test
	public void categoryChildrenAndContentPages() throws Exception {
		BaseActivity base = home();
		// a category page: its name in the bar
		open(base, 200);
		await(base, CategoryProfileFragment.class);
		// The category's name shows in the bar, outside the fragment, so the whole window's texts
		// are searched.
		idleUntil(() -> texts(base.getWindow().getDecorView()).contains("Énergie"));

		// a category of companies lists its children, which open
		open(base, 210);
		ProfileListChildrenFragment children = await(base, ProfileListChildrenFragment.class);
		idleUntil(() -> list(children.getView()) != null && row(list(children.getView()), "GreenCo") != null);
		// row() returns null when no built row shows the text, so this asserts the list leaves
		// that profile out.
		assertEquals(null, row(list(children.getView()), "EcoLog"));
		// The row from row() is built off screen, so tap() climbs that row to its click listener
		// instead of touching it.
		tap(row(list(children.getView()), "GreenCo"), "GreenCo");
		CompanyFragment company = await(base, CompanyFragment.class);
		idleUntil(() -> texts(company.getView()).contains("Fabricant de panneaux solaires."));

		// a content page shows its text
		open(base, 1001);
		FeedContentFragment content = await(base, FeedContentFragment.class);
		idleUntil(() -> texts(content.getView()).contains("Le réseau des entreprises engagées."));
	}

	@Test
	public void placePageMapAndNavigation() throws Exception {
		// Called before home() so the LocationService created for this app finds no position.
		Screens.noDevicePosition();
		BaseActivity base = home();
		open(base, 700);
		PlaceFragment place = await(base, PlaceFragment.class);
		View v = place.getView();
		// Waits for both the name and the location action, because the actions are touched next.
		idleUntil(() -> texts(v).contains("Maison des associations") && v.findViewById(R.id.llLocation) != null);
		assertTrue(texts(v).contains("http://mda.example"));
		// the call action dials the place's phone
		touch(v.findViewById(R.id.llCall));
		// The started intent must be a dial, not a direct call, carrying the place's number.
		Intent call = next(base);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0145000000", call.getDataString());

		// the map action opens the place on a map, with the route offer
		touch(v.findViewById(R.id.llLocation));
		// A one-slot array lets the lambda keep the intent it polled, so waiting and capturing are
		// one step.
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = next(base)) != null);
		// The dialog showing before the map starts is remembered, so the wait below accepts only
		// the route offer the map shows.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		BaseActivity mapActivity = start(started[0]);
		GoogleMapFragment map = await(mapActivity, GoogleMapFragment.class);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog route = ShadowAlertDialog.getLatestAlertDialog();
		List<Marker> markers = markers(map);
		assertEquals(1, markers.size());
		assertEquals("Maison des associations", markers.get(0).getTitle());
		// Coordinates are compared within 1e-9, so they must come through exactly as served.
		assertEquals(48.864, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(2.363, markers.get(0).getPosition().longitude, 1e-9);

		// "launch navigation" hands the place to the navigation app
		route.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button launches navigation; the intent is started from the map activity,
		// with coordinates formatted to six decimals.
		idleUntil(() -> (started[0] = next(mapActivity)) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("google.navigation:q=48.864000,2.363000", started[0].getDataString());

		// "visualize" asks the directions service from the device's position: with none known, the
		// map says so and asks nothing
		route.show();
		route.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> texts(mapActivity.getWindow().getDecorView()).contains("Your position could not be found"));
		// With no position the map still holds only the place's marker and draws no route.
		assertEquals(1, markers(map).size());
		assertEquals(0, polylines(map));
	}

	@Test
	public void visualizeDrawsTheRouteFromThePhoneToThePlace() throws Exception {
		// Set before home() so the app's fresh LocationService reads this GPS fix.
		Screens.placeDevice(48.853, 2.369);
		BaseActivity base = home();
		open(base, 700);
		View v = await(base, PlaceFragment.class).getView();
		idleUntil(() -> v.findViewById(R.id.llLocation) != null);
		touch(v.findViewById(R.id.llLocation));
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = next(base)) != null);
		GoogleMapFragment map = await(start(started[0]), GoogleMapFragment.class);
		// No earlier dialog shows in this test, so any showing dialog is the route offer.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the directions' leg, decoded from its steps' polylines: north from the phone, then west to the place
		idleUntil(() -> polylines(map) == 1);
		// Four points from two steps joined end to end; the shared corner appears twice, once as
		// each step's end and start.
		assertEquals("[lat/lng: (48.853,2.369), lat/lng: (48.864,2.369), lat/lng: (48.864,2.369), lat/lng: (48.864,2.363)]",
				map(map).getPolylines().get(0).getPoints().toString());
		// One marker more than with no position, as the route starts from the device.
		assertEquals(2, markers(map).size());
	}

	private static List<Marker> markers(GoogleMapFragment fragment) {
		return map(fragment).getMarkers();
	}

	private static int polylines(GoogleMapFragment fragment) {
		return map(fragment).getPolylines().size();
	}

	private static GoogleMap map(GoogleMapFragment fragment) {
		// getMapAsync hands the map over in a callback, so a one-slot array carries it out and the
		// looper is idled until it arrives.
		SupportMapFragment support = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentByTag("map");
		GoogleMap[] map = new GoogleMap[1];
		((MapView) support.getView()).getMapAsync(m -> map[0] = m);
		idleUntil(() -> map[0] != null);
		return map[0];
	}
}

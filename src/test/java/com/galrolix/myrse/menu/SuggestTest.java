/*
 * Drives the three suggestion forms and checks what the backend replacement stored, read back
 * through Stub. The local open waits until a form's categories have loaded, and fill then picks
 * one by its shown text. sent presses the navigation bar button and waits for both the success
 * toast and the return home, so each form is finished before the next one opens. The refusal test
 * runs the checks in the app's order: name, then category, then e-mail. The location test goes out
 * to the location screen and back through the activity lifecycle, so the result reaches the form
 * the way Android delivers it.
 */
package com.galrolix.myrse.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;
import com.galrolix.myrse.fragment.SuggestCompanyFragment;
import com.galrolix.myrse.fragment.SuggestEventFragment;
import com.galrolix.myrse.fragment.SuggestFragment;
import com.galrolix.myrse.fragment.SuggestGoodPracticeFragment;
import com.galrolix.myrse.utils.MyResources;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Suggest a good practice, a company, an event: a page creation request the server stores; its city found by the geocoder. */
public class SuggestTest extends AppTest {

	@Test
	public void suggestionsOfAGoodPracticeACompanyAndAnEventAreStored() throws Exception {
		BaseActivity base = home();

		// The e-mail is checked before filling, because it must come prefilled from the signed-in
		// member's account.
		View form = open(base, MyResources.StringResources.SUGGEST_GOOD_PRACTICE, SuggestGoodPracticeFragment.class);
		// The e-mail field holds the member's e-mail
		assertEquals("jane@example.org", text(form, R.id.email_address));
		fill(form, "Jardin partagé", "Mobilité", "Un potager sur le toit");
		sent(base);
		fill(open(base, MyResources.StringResources.SUGGEST_COMPANY, SuggestCompanyFragment.class), "BioCoop", "Services", "");
		sent(base);
		fill(open(base, MyResources.StringResources.SUGGEST_EVENT, SuggestEventFragment.class), "Fresque du climat", "Ateliers", "");
		sent(base);

		// Requests come back in the order they were sent, so indexes 0 to 2 are the good practice,
		// company and event in turn.
		JsonArray requests = Stub.get(wsHost, "stub/requests").getAsJsonArray();
		assertEquals(3, requests.size());
		// The last argument is the parentId stored with the request, the server's id for the
		// category chosen in the spinner.
		assertRequest(requests.get(0).getAsJsonObject(), "GOOD_PRACTICE", "Jardin partagé", 201);
		assertEquals("Un potager sur le toit", requests.get(0).getAsJsonObject().get("message").getAsString());
		assertRequest(requests.get(1).getAsJsonObject(), "COMPANY", "BioCoop", 211);
		assertRequest(requests.get(2).getAsJsonObject(), "EVENT", "Fresque du climat", 221);
	}

	@Test
	public void anIncompleteSuggestionIsRefusedAndAServerFailureShown() throws Exception {
		BaseActivity base = home();
		View form = open(base, MyResources.StringResources.SUGGEST_EVENT, SuggestEventFragment.class);

		// No name
		base.getRightButtonOne().performClick();
		// Each refusal is a dialog; assertRefused dismisses it so the form can be filled and sent
		// again.
		assertRefused(Resources.StringResources.REQUEST_OWNERSHIP_PAGE_NAME_EMPTY);
		// A name, no category
		((EditText) form.findViewById(R.id.page_name)).setText("Fresque du climat");
		base.getRightButtonOne().performClick();
		assertRefused(Resources.StringResources.REQUEST_OWNERSHIP_CATEGORY_EMPTY);
		// No e-mail
		fill(form, "Fresque du climat", "Ateliers", "");
		((EditText) form.findViewById(R.id.email_address)).setText("");
		base.getRightButtonOne().performClick();
		assertRefused(Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY);
		// None of the three refused attempts reached the server.
		assertEquals(0, Stub.get(wsHost, "stub/requests").getAsJsonArray().size());

		// Complete, but the server cannot be reached: the form stays with what the user typed
		((EditText) form.findViewById(R.id.email_address)).setText("jane@example.org");
		// The backend is stopped and waited on so the next send surely finds nothing listening.
		server.destroy();
		server.waitFor();
		// Clearing toasts keeps an earlier toast from satisfying the wait for the network error.
		ShadowToast.reset();
		base.getRightButtonOne().performClick();
		waitFor(() -> Resources.StringResources.NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(base) instanceof SuggestEventFragment);
		// Only the name is checked, as evidence that the form was neither cleared nor replaced
		// after the failure.
		assertEquals("Fresque du climat", text(form, R.id.page_name));
	}

	@Test
	public void theLocationFieldFindsASeededCityAndNotAnUnknownOne() throws Exception {
		// The controller is kept so the activity can be paused, stopped and restarted around the
		// result of the location screen.
		ActivityController<BaseActivity> controller = homeController("jane@example.org", "jane123");
		BaseActivity base = controller.get();
		View form = open(base, MyResources.StringResources.SUGGEST_EVENT, SuggestEventFragment.class);
		form.findViewById(R.id.edit_text_city).performClick();
		// The intent recorded as started by the city field's click is launched by hand, since
		// Robolectric does not start it.
		Intent search = next(base);
		SelectLocationActivity select = start(search);
		ListView results = (ListView) select.findViewById(R.id.lvResults);
		// an unknown city: the geocoder finds nothing and the screen says so
		((EditText) select.findViewById(R.id.etSearch2)).setText("Zzyzx");
		touch(select.findViewById(R.id.btnSearch));
		// The search runs off the main thread; waiting for rest lets it finish before the
		// no-result state is checked.
		atRest();
		assertEquals(View.VISIBLE, select.findViewById(R.id.tvNoResult).getVisibility());
		assertTrue(texts(select.findViewById(R.id.tvNoResult)).contains("No results"));
		assertEquals(View.GONE, results.getVisibility());
		// a seeded city is found and picked: the form shows it
		((EditText) select.findViewById(R.id.etSearch2)).setText("lyon");
		touch(select.findViewById(R.id.btnSearch));
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("[Lyon, France]", texts(results.getAdapter().getView(0, null, results)).toString());
		// Picking row 0 sets the location screen's result code and intent, which are handed back
		// below.
		results.performItemClick(null, 0, 0);
		// The result is delivered while the home activity is stopped and before it restarts, the
		// order Android follows when returning from another activity.
		controller.pause().stop();
		Shadows.shadowOf(base).receiveResult(search, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
		controller.restart().start().resume();
		assertEquals("Lyon", text(form, R.id.edit_text_city));
	}

	/**
	 * The section title is upper-cased before opening, and the method waits for the fragment of
	 * the expected type to become current.
	 */
	private static View open(BaseActivity base, String section, Class<? extends SuggestFragment> type) {
		Menus.open(base, section.toUpperCase());
		waitFor(() -> type.isInstance(shown(base)));
		View form = shown(base).getView();
		Spinner categories = (Spinner) form.findViewById(R.id.spinner_page_categories);
		// More than one entry means the server's categories have arrived in the spinner.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
		return form;
	}

	/** Types the name and the message and picks the category, as the user does. */
	private static void fill(View form, String name, String category, String message) {
		((EditText) form.findViewById(R.id.page_name)).setText(name);
		((EditText) form.findViewById(R.id.message)).setText(message);
		Spinner categories = (Spinner) form.findViewById(R.id.spinner_page_categories);
		// Every row whose view shows the category text is selected in turn, so the last match
		// wins.
		for (int i = 0; i < categories.getAdapter().getCount(); i++)
			if (texts(categories.getAdapter().getView(i, null, categories)).contains(category))
				categories.setSelection(i);
		// Selection is applied asynchronously, so the wait lasts until the spinner itself shows
		// the category.
		waitFor(() -> texts(categories).contains(category));
	}

	/** Sends the form with the navigation bar's button; the app thanks the user and goes back home. */
	private static void sent(BaseActivity base) {
		ShadowToast.reset();
		base.getRightButtonOne().performClick();
		// The success toast and the return home are both awaited, so the next form opens from a
		// settled home screen.
		waitFor(() -> Resources.StringResources.REQUEST_OWNER_SEND_SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> shown(base) instanceof HomeFragment);
	}

	private static void assertRefused(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message must equal the expected resource string exactly.
		assertEquals(message, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
	}

	private static void assertRequest(JsonObject request, String type, String name, long category) {
		assertEquals(type, request.get("profileTypeKey").getAsString());
		assertEquals(name, request.get("pageName").getAsString());
		assertEquals(category, request.get("parentId").getAsLong());
		assertEquals("jane@example.org", request.get("email").getAsString());
		// fromProfileId is the sender's profile, which must be 100 for every request made by the
		// signed-in member.
		assertEquals(100, request.get("fromProfileId").getAsLong());
	}

	private static String text(View form, int id) {
		// The field is cast to EditText, so this only reads edit fields.
		return ((EditText) form.findViewById(id)).getText().toString();
	}
}

/*
 * Opens the agenda from the home's More menu and steps its filter spinner through entries 0 to 3,
 * checking which seeded events each list shows, then opens one event's page. The second test logs
 * in with another account to see an empty list under entry 3. It then stops the test server and
 * checks that the next filter change shows the service error. All waits go through Menus.waitFor,
 * which lets frames run so that spinner selections and list rows take effect.
 */
package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.CompanyFragment;

import org.junit.Test;

import java.util.List;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The agenda's four lists (upcoming, past, around me, my agenda) and an event's page. */
public class AgendaTest extends AppTest {

	@Test
	public void agendaListsTheEventsWithTheirCategoriesAndOpensOne() throws Exception {
		BaseActivity base = home();
		// The menu row is matched against the upper-cased resource string, as the menu shows it.
		open(base, Resources.StringResources.AGENDA.toUpperCase());
		waitFor(() -> shown(base) instanceof AgendaFragment);
		View agenda = shown(base).getView();

		// Upcoming: each event with its place and its category, the past one left out
		waitFor(() -> rowTexts(agenda).contains("Atelier compostage"));
		// row() finds the row by the event title, and the place and category must be texts of that
		// same row.
		assertTrue(texts(row(agenda, "Forum RSE")).containsAll(List.of("Maison des associations", "Conférences")));
		assertTrue(texts(row(agenda, "Atelier compostage")).contains("Ateliers"));
		assertFalse(rowTexts(agenda).contains("Petit-déjeuner climat"));

		// Past
		choose(agenda, R.id.spinnerFilter, 1);
		waitFor(() -> rowTexts(agenda).contains("Petit-déjeuner climat"));
		assertFalse(rowTexts(agenda).contains("Forum RSE"));

		// Around me: all three, on the map and in its list
		choose(agenda, R.id.spinnerFilter, 2);
		waitFor(() -> rowTexts(agenda).containsAll(List.of("Forum RSE", "Atelier compostage", "Petit-déjeuner climat")));

		// My agenda: the event Jane follows
		choose(agenda, R.id.spinnerFilter, 3);
		waitFor(() -> rowTexts(agenda).contains("Forum RSE"));
		assertFalse(rowTexts(agenda).contains("Atelier compostage"));

		// An event opens its page
		choose(agenda, R.id.spinnerFilter, 0);
		// Back to entry 0 before tapping, because that list holds the event to open.
		waitFor(() -> rowTexts(agenda).contains("Atelier compostage"));
		tap(agenda, "Atelier compostage");
		waitFor(() -> shown(base) instanceof CompanyFragment && texts(shown(base).getView()).contains("Atelier compostage"));
		// The event's page is opened with the event's id as its parameter.
		assertEquals(601L, ((CompanyFragment) shown(base)).getParameter());
	}

	@Test
	public void anEmptyAgendaAndAnUnreachableServerAreShown() throws Exception {
		BaseActivity base = home("paul@example.org", "paul123");
		open(base, Resources.StringResources.AGENDA.toUpperCase());
		waitFor(() -> shown(base) instanceof AgendaFragment);
		View agenda = shown(base).getView();
		// Waits for the first list to load, so the spinner change below does not race that first
		// load.
		waitFor(() -> rowTexts(agenda).contains("Forum RSE"));

		// Paul follows no event
		choose(agenda, R.id.spinnerFilter, 3);
		waitFor(() -> texts(agenda).contains(Resources.StringResources.FEED_EMPTY));

		// Kills the server process and waits for it to exit, so the next request fails instead of
		// racing the shutdown.
		server.destroy();
		server.waitFor();
		choose(agenda, R.id.spinnerFilter, 1);
		waitFor(() -> texts(agenda).contains(Resources.StringResources.SERVICE_ERROR));
	}
}

/*
 * Drives the pass wallet through its screens against the stubbed server: DeepLinkTest's signedIn
 * gives a session, and show, open and screen bring up the wallet, the pass-by-type screen and the
 * screens they start. idleUntil waits for each asynchronous fetch or server answer before the next
 * step. PassManager's singleton is where added and removed passes end up, so the assertions read
 * it directly. The last test calls GetPassByTypeTask directly and collects its result through a
 * listener.
 */
package com.galrolix.myrse.outside;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.scanner.ScannerFragment;
import com.galrolix.framework.controller.GetPassByTypeTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.TicketsFragment;
import com.galrolix.framework.model.vo.PassManager;
import com.galrolix.framework.service.ro.PassRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.open;
import static com.galrolix.myrse.outside.DeepLinkTest.screen;
import static com.galrolix.myrse.outside.DeepLinkTest.show;
import static com.galrolix.myrse.outside.DeepLinkTest.shows;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The passes and tickets wallet (TicketsFragment), opened by the framework's pass links. */
public class PassesTest extends AppTest {

	@Test
	public void ticketsAreFetchedAddedByNumberListedOpenedAndRemoved() throws Exception {
		// Signing in comes first, so the wallet opens for a member whose passes the server
		// returns.
		signedIn();
		// the wallet as an app's menu opens it, with its "add" button
		BaseActivity tickets = show(TicketsFragment.createFragment("YURPLAN", null, null, "PASS", "Mes billets"));
		// the member's ticket on the server, with its QR code
		shows(tickets, "Forum RSE");
		// ScanTest.read decodes the QR bitmap with ZXing, so this checks what the image encodes,
		// not only that an image is present.
		assertEquals("YP-2001", ScanTest.read((ImageView) tickets.findViewById(R.id.imageview_code)));

		// add a ticket by its number: the right button offers booking or adding
		tickets.getRightButtonOne().performClick();
		// The choice dialog lists booking first and adding second, so item 1 is the add-by-number
		// entry.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The latest dialog is the number entry dialog that this choice opened.
		Dialog add = ShadowDialog.getLatestDialog();
		EditText number = (EditText) add.findViewById(R.id.etIdentifier);
		add.findViewById(R.id.btLogin).performClick();
		// The empty number is refused on the spot, with no wait, so no request reaches the server.
		assertEquals(tickets.getString(R.string.add_ticket_dialog_no_identifier_empty), ShadowToast.getTextOfLatestToast());
		number.setText("YP-9999");
		add.findViewById(R.id.btLogin).performClick();
		// An unknown number is refused by the server, and the dialog stays open so the number can
		// be corrected.
		idleUntil(() -> "Unknown pass".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isShowing());
		number.setText("YP-2002");
		add.findViewById(R.id.btLogin).performClick();
		// A known number closes the dialog once the pass is added.
		idleUntil(() -> !add.isShowing());

		// two tickets now: a list; a ticket opens on its own
		ListView list = (ListView) tickets.findViewById(R.id.listview_passes);
		// The adapter is only set once the passes reload, so the wait covers both a null adapter
		// and a stale count.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(shows(tickets, "Soirée de clôture").contains("Forum RSE"));
		// The adapter's order is not fixed, so the row is found by pass id: if item 0 is YP-2002
		// the position is 0, otherwise 1.
		int position = ((PassRO) list.getAdapter().getItem(0)).getPassId().equals("YP-2002") ? 0 : 1;
		list.performItemClick(list.getChildAt(position), position, position);
		// screen returns the activity that the wallet started for the tapped ticket.
		BaseActivity one = screen(tickets);
		assertTrue(fragment(one) instanceof TicketsFragment);
		shows(one, "Cocktail et remise des prix");

		// its bin removes it from the wallet
		one.findViewById(R.id.ipv_ticket_trash).performClick();
		// Removing the ticket finishes its screen; the checks below confirm that only the removed
		// pass left PassManager and the other stayed.
		assertTrue(one.isFinishing());
		assertNull(PassManager.getInstance().getPass("YURPLAN", "YP-2002"));
		assertNotNull(PassManager.getInstance().getPass("YURPLAN", "YP-2001"));
	}

	@Test
	public void cashlessPassBuyButtonOpensTheUsefulLinksAndTheScannedPassIsAdded() throws Exception {
		signedIn();
		// The camera has to exist before the scanner screen opens, or there is nothing to scan
		// with.
		ScanTest.backCamera();
		// The type segment of the deep link selects the cashless wallet.
		BaseActivity cashless = screen(open("myrse://pass/type/CASHLESS"));
		shows(cashless, cashless.getString(R.string.you_need_a_cashless_pass_to_buy_on_site));

		// MyApp's button: the CASHLESS list of useful links
		cashless.findViewById(R.id.button_ticketing).performClick();
		BaseActivity links = screen(cashless);
		assertTrue(fragment(links) instanceof ProfileListFragment);
		shows(links, "Recharger mon pass");

		// scan my cashless pass: an unknown code is said so and the camera scans again
		cashless.findViewById(R.id.textview_get_ticket_textAction).performClick();
		// Tapping the action swaps the scanner in asynchronously, so the test waits for it before
		// scanning.
		idleUntil(() -> fragment(cashless) instanceof ScannerFragment);
		ScanTest.scan(fragment(cashless), "CL-0000");
		// The same scanner fragment is scanned again after the refusal, which shows the camera
		// kept scanning.
		idleUntil(() -> "Unknown pass".equals(ShadowToast.getTextOfLatestToast()));
		ScanTest.scan(fragment(cashless), "CL-1001");
		// The pass is stored under its own provider key, not the ticket provider's, and is looked
		// up there.
		idleUntil(() -> PassManager.getInstance().getPass("YUFLOW", "CL-1001") != null);
		assertEquals("Pass cashless", PassManager.getInstance().getPass("YUFLOW", "CL-1001").getName());
	}

	@Test
	public void passByTypeAsksEachProviderOfTheType() throws Exception {
		signedIn();
		BaseActivity tickets = screen(open("myrse://pass/type/PASS"));
		// The anonymous listener can only write to an effectively final local, so a one-slot array
		// carries back either the pass or the exception; non-null means answered.
		final Object[] answer = new Object[1];
		Task.ITaskListener<PassRO> listener = new Task.ITaskListener<PassRO>() {
			public void onStart() { }
			public void onCancel() { }
			public void onSuccess(PassRO pass) { answer[0] = pass; }
			public void onError(Exception e) { answer[0] = e; }
		};
		GetPassByTypeTask task = new GetPassByTypeTask("WZ-3001", "PASS", tickets);
		// With the task's error display off, the failure is read only from the exception passed to
		// onError.
		task.setErrorVisible(false);
		task.executeAsync(listener);
		idleUntil(() -> answer[0] != null);
		assertEquals("Atelier compostage", ((PassRO) answer[0]).getName());
		// no provider of the type knows the number
		answer[0] = null;
		task = new GetPassByTypeTask("WZ-0000", "PASS", tickets);
		task.setErrorVisible(false);
		task.executeAsync(listener);
		idleUntil(() -> answer[0] != null);
		// When no provider of the type knows the number, the exception's message is the server's
		// refusal text.
		assertEquals("Unknown pass", ((Exception) answer[0]).getMessage());
	}
}

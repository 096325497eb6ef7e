/*
 * Exercises the app's chat end to end under Robolectric: one prosody server per JVM, a Peer logged
 * in as the other party, and the app's activity driven by tapping real views such as tabs, list
 * rows and dialog buttons. Each step then waits in await, which advances the main looper a frame
 * at a time until a condition on the visible texts holds. Peer.next also goes through await, so
 * the UI keeps running while an XMPP message is awaited. View lookups walk the view tree: strip
 * finds the tab strip by class name, and row searches every visible ListView, including rows its
 * adapter has not laid out yet.
 */
package com.galrolix.myrse.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.fragment.sliderFragment.TalkBookFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MessageRO;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jivesoftware.smack.packet.Message;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My messages and the talk: the app logged in as Jane against prosody (stubs/xmpp), Paul on the other side as a
 * plain Smack client.
 */
public class ChatTest extends AppTest {

	/**
	 * The server must run before any Peer connects or the app logs in. Later calls to start return
	 * the same port, because start checks a system property first.
	 */
	@BeforeClass
	public static void startProsody() throws Exception {
		Prosody.start();
	}

	// ///////////////////////////////////////////////////////////////// my messages

	@Test
	public void myMessagesListsTheReceivedMessageAndTheServersConversations() throws Exception {
		// Try-with-resources disconnects the peer even when an assertion fails, so no session
		// carries over into the next test.
		try (Peer paul = new Peer("paul", "paul123")) {
			// Jane is offline: prosody keeps the message and hands it over when her app logs in
			paul.send("jane", "Tu as vu le programme ?");
			BaseActivity base = home();
			// Waiting for the unread count first means the offline message has reached the app
			// before the list is built.
			await(() -> TalkModel.getInstance().getUnreadMessagesCount() == 1);

			openMyMessages(base);
			// The server's conversations arrive after the ones already on the phone, so this waits
			// for the server-listed name and not just for the screen.
			await(() -> screen(base).contains("Claire Petit"));
			// Paul's talk from the message received, with its unread count; Claire's from the server's list
			List<String> texts = screen(base);
			// Each row's texts follow one another in the flattened screen list: name, then last
			// message, then unread count. If the name sits at index 4, the message is at 5 and the
			// count "1" at 6. The whole list is the failure message.
			assertEquals(texts.toString(), "Tu as vu le programme ?", texts.get(texts.indexOf("Paul Martin") + 1));
			assertEquals(texts.toString(), "1", texts.get(texts.indexOf("Paul Martin") + 2));
			assertEquals(texts.toString(), "Bienvenue sur MyRSE", texts.get(texts.indexOf("Claire Petit") + 1));
			assertFalse(texts.contains("New chat"));
		}
	}

	/** The list starts from the talks kept on the phone; the server's pages come in as it scrolls, which an empty list never does. */
	@Test
	public void myMessagesWithNoTalkOnThePhoneIsEmpty() throws Exception {
		BaseActivity base = home("claire@example.org", "claire123");
		openMyMessages(base);
		await(() -> screen(base).contains("You have no conversations yet"));
		assertFalse(screen(base).contains("Jane Doe"));
	}

	// ///////////////////////////////////////////////////////////////// the talk

	@Test
	public void talkSendsAndReceivesText() throws Exception {
		try (Peer paul = new Peer("paul", "paul123")) {
			BaseActivity base = home();
			TalkFragment talk = talkWithPaul(base);
			// the history, from the server
			List<String> texts = talkTexts(talk);
			// This checks the history is in order, oldest first. If the later message were
			// missing, its indexOf would be -1, so the `<` test fails even though the first index
			// is >= 0.
			assertTrue(texts.toString(), texts.indexOf("Salut Jane, tu viens au forum ?") >= 0
					&& texts.indexOf("Salut Jane, tu viens au forum ?") < texts.indexOf("Oui, à mardi !"));

			((EditText) talk.getView().findViewById(R.id.etMessage)).setText("Avec plaisir");
			talk.getView().findViewById(R.id.btSend).performClick();
			// next blocks, while running the looper, until the peer's listener has queued the
			// message the click sent.
			Message got = paul.next();
			assertEquals("Avec plaisir", got.getBody());
			// Only the bare address is checked, because the resource after the slash is chosen at
			// login.
			assertTrue(got.getFrom(), got.getFrom().startsWith("jane@xmpp-host.example/"));
			await(() -> talkTexts(talk).contains("Avec plaisir"));
			// After a successful send, the input field is cleared.
			assertEquals("", ((EditText) talk.getView().findViewById(R.id.etMessage)).getText().toString());
			// the server keeps it in the history
			List<MessageRO> history = GalrolixService.getMessagesForProfile(101L, null, LoginModel.getInstance().getSessionId());
			assertEquals("Avec plaisir", history.get(history.size() - 1).getContent());
			assertTrue(history.get(history.size() - 1).isSent());

			paul.send("jane", "Parfait !");
			await(() -> talkTexts(talk).contains("Parfait !"));
			// The filter keeps only exact matches, so the assertion catches a received message
			// shown twice, not just a missing one.
			assertEquals(Collections.singletonList("Parfait !"), only(talkTexts(talk), "Parfait !"));
		}
	}

	@Test
	public void talkSendsAndReceivesPositionsAndSendsAPicture() throws Exception {
		try (Peer paul = new Peer("paul", "paul123")) {
			BaseActivity base = home();
			TalkFragment talk = talkWithPaul(base);

			// no position known yet: the app says so and sends nothing
			freshLocationService();
			join(talk, 1);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The error dialog appears after asynchronous work, so this waits for its message
			// instead of reading it at once.
			await(() -> "Your position could not be found".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(48.857);
			here.setLongitude(2.379);
			here.setTime(System.currentTimeMillis());
			// The shadow LocationManager delivers this fix to the listeners the new
			// LocationService registered. The wait then makes sure the service has kept it.
			Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
			await(() -> LocationService.getInstance().getCurrentLocation() != null);
			join(talk, 1);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A position goes out as a tagged body holding latitude and longitude separated by
			// "|", with the values given to setLatitude and setLongitude.
			assertEquals("[#geo]48.857|2.379", paul.next().getBody());
			await(() -> talkTexts(talk).contains("You sent your position"));
			// The peer sends a position in the same format, and the talk shows a summary line
			// instead of the raw body.
			paul.send("jane", "[#geo]45.75|4.83");
			await(() -> talkTexts(talk).contains("Paul Martin sent you a position"));

			// a picture from the gallery: uploaded to the server, its address sent
			join(talk, 0);
			// After join(talk, 0), a second chooser opens. Its item 1 leads to the
			// ACTION_GET_CONTENT intent checked next.
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = next(base);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// An 8x8 single-colour PNG gives the content resolver real image bytes to return for
			// the picked URI.
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff00aa00);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			Uri picked = Uri.parse("content://media/external/images/media/7");
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
			// the picker covers the app while the user picks
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(base);
			Shadows.shadowOf(base).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(base);
			String body = paul.next().getBody();
			// The uploaded file is served from the backend host without its "api/" segment. The
			// download below checks that the upload kept non-empty content.
			assertTrue(body, body.startsWith("[#file]" + wsHost.replace("api/", "")));
			try (InputStream in = new URL(body.substring("[#file]".length())).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
			await(() -> talkTexts(talk).contains("You sent a picture"));
		}
	}

	@Test
	public void talkIsDeleted() throws Exception {
		try (Peer paul = new Peer("paul", "paul123")) {
			paul.send("jane", "Tu as vu le programme ?");
			BaseActivity base = home();
			await(() -> TalkModel.getInstance().getUnreadMessagesCount() == 1);
			openMyMessages(base);
			await(() -> row(base, "Paul Martin") != null && screen(base).contains("Claire Petit"));
			row(base, "Paul Martin").performClick();
			// Opening the row from the list must bring up the talk with the earlier offline
			// message in it.
			await(() -> current(base) instanceof TalkFragment && screen(base).contains("Tu as vu le programme ?"));
			TalkFragment talk = (TalkFragment) current(base);

			// In the talk, the right button opens an options list whose third item deletes the
			// messages. A confirmation dialog follows, and its positive button deletes.
			base.findViewById(R.id.btRightOne).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("Delete messages", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2].toString());
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The empty-state view shows once the deletion has gone through. The next checks cover
			// both the screen and the server's history.
			await(() -> talk.getView().findViewById(R.id.tvNoMessages).getVisibility() == View.VISIBLE);
			assertFalse(screen(base).contains("Tu as vu le programme ?"));
			assertTrue(GalrolixService.getMessagesForProfile(101L, null, LoginModel.getInstance().getSessionId()).isEmpty());

			// My messages opened again: Paul's talk is gone, Claire's stays
			base.onBackPressed();
			await(() -> current(base) instanceof TalkBookFragment);
			base.onBackPressed();
			await(() -> current(base) instanceof HomeFragment);
			openMyMessages(base);
			// Opening the list again rebuilds it, so the deleted talk must be gone from the
			// phone's store as well.
			await(() -> current(base) instanceof TalkBookFragment && screen(base).contains("Claire Petit"));
			assertFalse(screen(base).contains("Paul Martin"));
		}
	}

	@Test
	public void talkWithoutTheChatServerSaysItIsNotConnected() throws Exception {
		// The original port is saved so the finally block restores it and later tests in the same
		// JVM reach prosody again.
		String port = System.getProperty("galrolix.xmpp.port");
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the app's connection is refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("galrolix.xmpp.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			BaseActivity base = home();
			TalkFragment talk = talkWithPaul(base);
			((EditText) talk.getView().findViewById(R.id.etMessage)).setText("Tu es là ?");
			talk.getView().findViewById(R.id.btSend).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "The service is unavailable, please try again".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			await(() -> talk.getView().findViewById(R.id.tvNotConnected).getVisibility() == View.VISIBLE);
			// A send that fails adds nothing to the talk's list.
			assertFalse(talkTexts(talk).contains("Tu es là ?"));
		} finally {
			System.setProperty("galrolix.xmpp.port", port);
		}
	}

	// ///////////////////////////////////////////////////////////////// helpers

	/** From home: My messages, its '+' (Jane's subscribers), then Paul: the talk with him, its history loaded. */
	private static TalkFragment talkWithPaul(BaseActivity base) {
		openMyMessages(base);
		await(() -> current(base) instanceof TalkBookFragment);
		base.findViewById(R.id.btRightOne).performClick();
		await(() -> current(base) instanceof ProfileListSubscribeFragment && row(base, "Paul Martin") != null);
		row(base, "Paul Martin").performClick();
		// Waiting for the last history message means the returned talk already has its history
		// loaded.
		await(() -> current(base) instanceof TalkFragment && screen(base).contains("Oui, à mardi !"));
		return (TalkFragment) current(base);
	}

	/** Taps the home's last tab (More), then its MY MESSAGES row, as a user does. */
	private static void openMyMessages(BaseActivity base) {
		View home = current(base).getView();
		// The tab strip sits inside the tab layout, so it is found by a search. The last child of
		// the strip is the last tab.
		ViewGroup tabs = strip(home.findViewById(R.id.slidingTabs));
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		// The rows are searched inside the home fragment's view, where the tab's list appears
		// after the tap.
		await(() -> row(home, "MY MESSAGES") != null);
		row(home, "MY MESSAGES").performClick();
	}

	/**
	 * Depth-first search that returns the first view whose simple class name matches, or null when
	 * the subtree has none.
	 */
	private static ViewGroup strip(View view) {
		if (view.getClass().getSimpleName().equals("SlidingTabStrip"))
			return (ViewGroup) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewGroup strip = strip(((ViewGroup) view).getChildAt(i));
				if (strip != null)
					return strip;
			}
		return null;
	}

	/** The talk's join button, then the item of its list (0 picture, 1 position). */
	private static void join(TalkFragment talk, int item) {
		talk.getView().findViewById(R.id.btJoin).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** A device process starts with no position; Robolectric keeps the singleton of an earlier test. */
	private static void freshLocationService() throws Exception {
		// Reflection clears the private static instance, so getInstance builds a new service with
		// no position. The await(() -> true) then runs one looper frame, so whatever start posts
		// has run.
		Field instance = LocationService.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocationService.getInstance().start();
		await(() -> true);
	}

	/** Runs the main looper, frame after frame, until the condition holds; up to a minute, as the first screens of a test JVM are slow. */
	static void await(BooleanSupplier condition) {
		// The deadline is 60000 ms from the first call. The condition is checked before the
		// deadline, so a condition that becomes true on the last turn still passes.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// a frame's time each turn, so that layouts and list rows are made
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// A real sleep lets background threads, such as network and XMPP, make progress
				// between frames.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static Fragment current(BaseActivity base) {
		// The flMain container holds the screen the user currently sees.
		return base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** The texts of the talk's messages. */
	private static List<String> talkTexts(TalkFragment talk) {
		return texts(talk.getView().findViewById(R.id.lvMessages));
	}

	private static List<String> screen(BaseActivity base) {
		// The decor view covers the whole activity window, so texts from every visible fragment
		// are collected.
		return texts(base.getWindow().getDecorView());
	}

	/**
	 * Returns only the entries equal to text, in order, so its size counts the duplicates.
	 */
	private static List<String> only(List<String> texts, String text) {
		List<String> out = new ArrayList<>();
		for (String t : texts)
			if (t.equals(text))
				out.add(t);
		return out;
	}

	/** The row of a visible list that shows the text. */
	private static View row(BaseActivity base, String text) {
		return row(base.getWindow().getDecorView(), text);
	}

	/**
	 * Lists are tried in tree order, and the first match wins. Laid-out children are checked
	 * first. Then the adapter builds the later positions with a null convertView, so rows off the
	 * small test screen can still be found. Returns null when no row shows the text.
	 */
	private static View row(View root, String text) {
		List<ListView> lists = new ArrayList<>();
		lists(root, lists);
		for (ListView list : lists) {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text))
					return list.getChildAt(i);
			// rows below the small screen of the test, as the list's adapter makes them
			for (int i = list.getChildCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (texts(row).contains(text))
					return row;
			}
		}
		return null;
	}

	private static void lists(View view, List<ListView> out) {
		// An invisible view is skipped together with its whole subtree, so lists in hidden
		// fragments are never searched.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ListView)
			out.add((ListView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				lists(((ViewGroup) view).getChildAt(i), out);
	}
}

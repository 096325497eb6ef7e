/*
 * Hands GCM intents straight to the app's GCMIntentService through Robolectric's intent-service
 * controller and checks what it does. push builds a RECEIVE intent from a type and key-value
 * extras. notification and posted read notification id 1 from the shadow NotificationManager. tap
 * sends the notification's content intent and starts the resulting activity. The tests cover the
 * push id reaching the server, each message type with the screen it opens, and the activation
 * message in the foreground and in the background. count and pushIds turn checked failures into
 * assertion errors so they can run inside waitFor conditions.
 */
package com.galrolix.myrse.menu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.GCMIntentService;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;
import com.galrolix.myrse.fragment.HomeFragment;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push messages handed to the app's GCMIntentService by the GCM stand-in, and its registration. */
public class PushTest extends AppTest {

	@Test
	public void registrationSendsThePushIdToTheServer() throws Exception {
		home();
		Application app = RuntimeEnvironment.getApplication();
		// The start registered the device: the GCM stand-in's reply waits for the app's service
		Intent registration;
		// Started services are taken one by one until the registration one; if none is found,
		// registration becomes null and getAction throws.
		do {
			registration = Shadows.shadowOf(app).getNextStartedService();
		} while (!GCMBaseIntentService.ACTION_REGISTRATION.equals(registration.getAction()));
		// Until the service handles the intent, account 1 has no push id on the server.
		assertEquals(0, pushIds(1).size());

		// handleIntent runs the service's work synchronously on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		assertEquals(id, LoginModel.getInstance().getNotificationId());
		// The id reaches the server asynchronously, so this is polled; JsonArray.contains compares
		// elements, hence the JsonPrimitive wrapper.
		waitFor(() -> pushIds(1).contains(new com.google.gson.JsonPrimitive(id)));
	}

	@Test
	public void messagesPostANotificationThatOpensTheirScreen() throws Exception {
		BaseActivity base = home();

		// A chat message from Paul, with the unread count the server sends
		push("talkMessage", "message", "Paul : Salut Jane", "username", "paul", "date", "2026-12-14T10:00:00", "badge", "3");
		assertEquals("Paul : Salut Jane", text(posted()));
		// on a channel of the app, without which Android 8 and later drop it
		assertNotNull(manager().getNotificationChannel(posted().getChannelId()));
		// The badge shows the count passed in the message's badge extra.
		waitFor(() -> base.getNavBadge().getVisibility() == View.VISIBLE && "3".equals(base.getNavBadge().getText().toString()));
		BaseActivity talk = tap(posted());
		assertTrue(shown(talk) instanceof TalkFragment);
		waitFor(() -> texts(talk.getWindow().getDecorView()).contains("Salut Jane, tu viens au forum ?"));
		// The same message again is not shown twice
		push("talkMessage", "message", "Paul : Salut Jane", "username", "paul", "date", "2026-12-14T10:00:00");
		// tap() cancelled the earlier notification, so null here means the repeated message posted
		// nothing.
		assertNull(notification());

		// A post: its page
		push("postMessage", "message", "Paul a publié", "feedId", "3003", "feedType", "POST_SENT_STATUS");
		BaseActivity post = tap(posted());
		assertTrue(shown(post) instanceof FeedFragment);
		waitFor(() -> texts(post.getWindow().getDecorView()).contains("Bonjour à tous !"));

		// A post message without a post or a profile: the first screen
		push("postMessage", "message", "Du nouveau");
		// With no feedId and no profileId, the tap lands on the home screen.
		assertTrue(shown(tap(posted())) instanceof HomeFragment);

		// A new follower: his profile; the notification it stands for is marked read on the server
		assertEquals(1, GalrolixService.getUnreadNotificationCount(LoginModel.getInstance().getSessionId()));
		push("subscription", "message", "Paul Martin vous suit", "profileId", "101", "notificationId", "7001");
		BaseActivity profile = tap(posted());
		assertTrue(shown(profile) instanceof FeedProfileFragmentUser);
		assertEquals(101L, ((FeedProfileFragmentUser) shown(profile)).getParameter());
		// Polled, since marking the notification read happens in the background.
		waitFor(() -> count() == 0);
	}

	@Test
	public void activationChecksTheAccountOrOpensTheStartInTheBackground() throws Exception {
		ActivityController<BaseActivity> controller = homeController("jane@example.org", "jane123");

		// In the foreground the account is checked again in place, with nothing posted
		push("activation", "message", "Votre compte est activé");
		// Nothing is posted while the activity is in the foreground.
		assertNull(notification());

		// In the background the notification opens the start screen, which checks the account
		controller.pause().stop();
		// After pause and stop the app is in the background, so this message does post a
		// notification.
		push("activation", "message", "Votre compte est activé");
		Notification n = posted();
		assertEquals("Votre compte est activé", text(n));
		// Not passed to tap(), because the screen started here is a SplashScreenActivity, not a
		// BaseActivity.
		n.contentIntent.send();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(SplashScreenActivity.EXTRA_NOTIFICATION_ACTIVATION, false));
		SplashScreenActivity splash = start(started);
		// The splash screen finishes once it has checked the account.
		waitFor(splash::isFinishing);
	}

	/** A GCM message of that type as the GCM stand-in hands it to the app's service. */
	private static void push(String type, String... extras) {
		// Extras come in key-value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra("type", type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification shown (the app shows one at a time, under id 1), or null. */
	private static Notification notification() {
		// Only id 1 is read, so a notification posted under any other id goes unseen.
		return Shadows.shadowOf(manager()).getNotification(1);
	}

	private static Notification posted() {
		Notification n = notification();
		assertNotNull(n);
		return n;
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into the string "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Taps the notification: the screen it opens, started as Android does. */
	private static BaseActivity tap(Notification n) throws Exception {
		n.contentIntent.send();
		// Cancelling all leaves id 1 empty, so a later notification() sees only what is posted
		// afterwards.
		manager().cancelAll();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BaseActivity opened = start(started);
		waitFor(() -> shown(opened) != null);
		return opened;
	}

	private int count() {
		try {
			// Wrapped so that it can be called inside a waitFor lambda, which cannot throw checked
			// exceptions.
			return GalrolixService.getUnreadNotificationCount(LoginModel.getInstance().getSessionId());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The push ids the server holds for that account. */
	private JsonArray pushIds(long accountId) {
		JsonArray out = new JsonArray();
		try {
			// Reads the server's stub list of push ids and keeps the notificationId of each entry
			// whose accountId matches.
			for (JsonElement e : Stub.get(wsHost, "stub/pushids").getAsJsonArray())
				if (e.getAsJsonObject().get("accountId").getAsLong() == accountId)
					out.add(e.getAsJsonObject().get("notificationId"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return out;
	}
}

package com.galrolix.myrse.menu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.GCMIntentService;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.galrolix.myrse.menu.Menus.*;

public class PushTest extends AppTest {

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		Application app = RuntimeEnvironment.getApplication();
		Intent registration;
		while ((registration = Shadows.shadowOf(app).getNextStartedService()) != null && !GCMBaseIntentService.ACTION_REGISTRATION.equals(registration.getAction()))
			;
		System.out.println("REG " + registration + " pushids " + Stub.get(wsHost, "stub/pushids"));
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		for (int k = 0; k < 40; k++) { settle(); Thread.sleep(50); }
		System.out.println("REGID " + GCMRegistrar.getRegistrationId(app) + " pushids " + Stub.get(wsHost, "stub/pushids"));

		push("talkMessage", "message", "Paul : Salut Jane", "username", "paul", "date", "2026-12-14T10:00:00", "notificationId", "0", "badge", "3");
		show(base);
		push("postMessage", "message", "Nouveau commentaire", "feedId", "3003", "feedType", "POST_SENT_STATUS", "notificationId", "7003");
		show(base);
		push("subscription", "message", "Paul Martin vous suit", "profileId", "101", "notificationId", "7001");
		show(base);
		push("postMessage", "message", "Nouveau", "notificationId", "0");
		show(base);
		push("activation", "message", "Compte activé");
		show(base);
		ActivityController.of(base).pause().stop();
		push("activation", "message", "Compte activé");
		show(base);
	}

	private void show(BaseActivity base) throws Exception {
		for (int k = 0; k < 20; k++) { settle(); Thread.sleep(50); }
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = Shadows.shadowOf(nm).getNotification(1);
		System.out.println("NOTIF " + (n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)) + " badge " + base.getNavBadge().getText() + " " + base.getNavBadge().getVisibility());
		if (n != null) {
			n.contentIntent.send();
			Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("TAP " + started + " " + (started == null ? null : started.getExtras()));
			if (started != null && started.getComponent().getClassName().endsWith("BaseActivity")) {
				BaseActivity opened = start(started);
				for (int k = 0; k < 30; k++) { settle(); Thread.sleep(50); }
				System.out.println("OPENED " + shown(opened) + " " + texts(opened.getWindow().getDecorView()));
			}
			nm.cancelAll();
		}
	}

	private void push(String type, String... extras) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra("type", type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}
}

package com.galrolix.myrse.menu;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.CompanyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static com.galrolix.myrse.menu.Menus.*;

public class ReminderTest extends AppTest {

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration("EVENT").setWithReminder(true);
		open(base, "AGENDA");
		idleUntil(() -> shown(base) instanceof AgendaFragment);
		View agenda = shown(base).getView();
		idleUntil(() -> rowTexts(agenda).contains("Atelier compostage"));
		tap(agenda, "Atelier compostage");
		idleUntil(() -> shown(base) instanceof CompanyFragment);
		View event = shown(base).getView();
		idleUntil(() -> event.findViewById(R.id.bt_favorite) != null && event.findViewById(R.id.bt_favorite).isShown());
		event.findViewById(R.id.bt_favorite).performClick();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager sam = Shadows.shadowOf(am);
		for (int k = 0; k < 60; k++) { settle(); Thread.sleep(50); }
		System.out.println("DIALOG " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
		System.out.println("ALARMS " + sam.getScheduledAlarms().size() + " " + (sam.peekNextScheduledAlarm() == null ? null : sam.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()));
		if (sam.peekNextScheduledAlarm() != null) {
			sam.fireAlarm(sam.peekNextScheduledAlarm());
			for (int k = 0; k < 20; k++) { settle(); Thread.sleep(50); }
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : Shadows.shadowOf(nm).getAllNotifications())
				System.out.println("NOTIF " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		event.findViewById(R.id.bt_favorite).performClick();
		for (int k = 0; k < 60; k++) { settle(); Thread.sleep(50); }
		System.out.println("ALARMS AFTER " + sam.getScheduledAlarms().size());
	}
}

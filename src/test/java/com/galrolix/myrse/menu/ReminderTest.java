/*
 * Checks the event reminder end to end under Robolectric. The test switches reminders on for the
 * event profile type, opens an event from the agenda and follows it. It then checks three things:
 * the alarm the system alarm service recorded, the notification posted when that alarm fires, and
 * that unfollowing leaves no pending reminder. Screen navigation and waiting come from the
 * statically imported Menus helpers and AppTest. The two private helpers read system state
 * directly, so the checks do not depend on what the screen shows.
 */
package com.galrolix.myrse.menu;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ReminderReceiver;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;
import com.galrolix.myrse.fragment.CompanyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.galrolix.myrse.menu.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The framework's event reminder, which an app turns on per profile type (MyApp leaves it off):
 * following an event sets an alarm 15 minutes before its start, whose receiver posts the reminder.
 */
public class ReminderTest extends AppTest {

	@Test
	public void followingAnEventSetsItsReminderAndUnfollowingCancelsIt() throws Exception {
		// This goes on the app-wide configuration before any screen opens, because reminders are
		// off for events unless turned on here.
		GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_EVENT).setWithReminder(true);
		BaseActivity base = home();
		open(base, Resources.StringResources.AGENDA.toUpperCase());
		waitFor(() -> shown(base) instanceof AgendaFragment);
		View agenda = shown(base).getView();
		waitFor(() -> rowTexts(agenda).contains("Atelier compostage"));
		tap(agenda, "Atelier compostage");
		waitFor(() -> shown(base) instanceof CompanyFragment);
		View event = shown(base).getView();
		// The follow button is touched only once it exists and is shown; the view lookup can
		// return null while the event screen is still loading.
		waitFor(() -> event.findViewById(R.id.bt_favorite) != null && event.findViewById(R.id.bt_favorite).isShown());

		// The shadow records every alarm set through the real alarm service, so the next scheduled
		// alarm is the one the app set when following.
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		touch(event.findViewById(R.id.bt_favorite));
		// Waiting on the alarm rather than on the dialog ensures the follow has gone through
		// before the dialog and server state are read.
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		// The first time, the app says it will remind
		assertEquals(Resources.StringResources.BE_NOTIFIED_PROGRAMMATION, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The event is read back from the server with the current session, so the subscription is
		// checked where it is stored, not on screen.
		ProfileRO atelier = GalrolixService.getProfileFromIdServer(601L, LoginModel.getInstance().getSessionId());
		assertEquals(FriendshipRO.SubscriptionStatusRO.YES, atelier.getSubscriptionStatus());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The expected trigger is the start minus 15 × 60 × 1000 = 900000 ms, within 60000 ms. For
		// example, an event starting at 10:00 must ring between 9:44 and 9:46.
		assertEquals(atelier.getStartDate().getTime() - 15 * 60 * 1000, alarm.getTriggerAtMs(), 60 * 1000);

		// When the alarm goes off, the reminder is posted
		alarms.fireAlarm(alarm);
		// The notification id is the event id, 601, the same number the reminder's PendingIntent
		// is filed under.
		waitFor(() -> Shadows.shadowOf(manager()).getNotification(601) != null);
		Notification reminder = Shadows.shadowOf(manager()).getNotification(601);
		String title = String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TITLE));
		// The title is passed as the failure message, so a mismatch shows what was actually
		// posted.
		assertTrue(title, title.contains("Atelier compostage") && title.contains("Maison des associations"));

		// Unfollowing cancels the reminder: nothing is left to go off
		assertNotNull(reminderIntent());
		touch(event.findViewById(R.id.bt_favorite));
		waitFor(() -> reminderIntent() == null);
	}

	/** The event's pending reminder, as Reminder files it (one per event, under its id), or null. */
	private static PendingIntent reminderIntent() {
		// FLAG_NO_CREATE makes the lookup return null when no matching broadcast is pending
		// instead of creating one. The match is on request code 601 and the receiver class; extras
		// do not take part in it.
		Context context = RuntimeEnvironment.getApplication();
		return PendingIntent.getBroadcast(context, 601, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_NO_CREATE);
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}

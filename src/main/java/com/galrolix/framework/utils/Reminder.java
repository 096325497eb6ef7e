/*
 * Turns a profile's subscription state into a reminder: when the profile type has reminders
 * enabled, a subscribed profile either gets a calendar insert screen, after a yes/no prompt, or an
 * alarm that fires a broadcast to ReminderReceiver fifteen minutes before its start. An
 * unsubscribed profile has its alarm cancelled instead. Each alarm is keyed by the profile id as
 * request code, so scheduling and cancelling pair up per profile. Every step needs the current
 * BaseActivity from Util as its Context.
 */
package com.galrolix.framework.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.util.Log;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ReminderReceiver;

import java.util.GregorianCalendar;

/**
 * This class manage the reminder notification. she ask the user what he want
 * can push notification or add the event in his/her calendar
 */
public class Reminder {

	/** Log. */
	private static final String TAG = "Reminder";
	/**
	 * Reminder lead time in milliseconds: 15 * 60 * 1000 = 900,000, i.e. fifteen minutes before
	 * the profile's start.
	 */
	static final int DEFAULT_TIMELAPS = 15 * 60 * 1000;

	private static Reminder reminder;

	/**
	 * Private constructor
	 */
	private Reminder() {

	}

	/**
	 * Singleton get instance method
	 *
	 * @return the single instance
	 */
	public static Reminder getInstance() {
		// Lazy creation with no locking, so the instance is assumed to be requested from a single
		// thread.
		if (reminder == null) {
			reminder = new Reminder();
		}
		return reminder;
	}

	public void manageNotification(final ProfileSummary profile, boolean createEvent) {
		if (GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType()).isWithReminder()) {
			// The flag is set before the dialog is shown, so this one-time explanation appears
			// only on the first call for which an activity exists.
			if (!LoginModel.getInstance().isNotifiedProgrammation() && Util.getCurrentBaseActivity() != null) {
				LoginModel.getInstance().setNotificationProgrammation(true);

				new AlertDialog.Builder(Util.getCurrentBaseActivity()).setMessage(Resources.StringResources.BE_NOTIFIED_PROGRAMMATION)
						.setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
			// Without an activity neither the dialogs nor the PendingIntent and AlarmManager calls
			// below have a Context, so the method stops here.
			BaseActivity activity = Util.getCurrentBaseActivity();
			if (activity == null) {
				Log.e(TAG, "current BaseActivity null on reminder, can't set alarm");
				return;
			}
			if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
				// createEvent chooses between the calendar path and the alarm path, both when
				// subscribing and when unsubscribing.
				if (createEvent) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(Resources.StringResources.REMINDER_MESSAGE);
					builder.setPositiveButton(Resources.StringResources.YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialogInterface, int i) {
							saveInCalendar(profile);
						}

					});
					builder.setNegativeButton(Resources.StringResources.NO, null);
					builder.show();
				} else {
					setRemindNotification(profile);
				}
			} else {
				if (createEvent) {
					removeFromCalendar(profile);
				} else {
					removeRemindNotification(profile);
				}
			}
		}
	}

	private void removeRemindNotification(ProfileSummary profile) {
		// The Intent carries no extras, but PendingIntent matching ignores extras, so the same
		// component and request code (the profile id) match the alarm set in scheduleNotification;
		// FLAG_CANCEL_CURRENT drops that one and cancel() then drops the new one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Util.getCurrentBaseActivity(), profile.getProfileId().intValue(),
				new Intent(Util.getCurrentBaseActivity(), ReminderReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
		pendingIntent.cancel();
	}

	private void removeFromCalendar(ProfileSummary profile) {
	}

	private void setRemindNotification(final ProfileSummary profile) {
		if (profile.getStartDate() == null) {
			return;
		}
		// Delay until fifteen minutes before the start; e.g. a start one hour away gives 3,600,000
		// - 900,000 = 2,700,000 ms (45 minutes).
		long timelaps = profile.getStartDate().getTime() - new GregorianCalendar().getTimeInMillis() - DEFAULT_TIMELAPS;
		// A start less than fifteen minutes away, or already past, gives a delay of zero or less,
		// and nothing is scheduled or cancelled.
		if (timelaps > 0) {
			scheduleNotification(getNotification(profile), timelaps, profile);
		}
	}

	private void saveInCalendar(ProfileSummary profile) {
		try {
			// Opens the calendar app's insert screen, prefilled, so the user confirms the event
			// there; nothing is written to the calendar by this code.
			Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

			if (profile.getStartDate() != null) {
				// "beginTime" and "endTime" are the same strings as
				// CalendarContract.EXTRA_EVENT_BEGIN_TIME and EXTRA_EVENT_END_TIME.
				intent.putExtra("beginTime", profile.getStartDate().getTime());
			}
			if (profile.getEndDate() != null) {
				intent.putExtra("endTime", profile.getEndDate().getTime());
			} else {
				intent.putExtra(CalendarContract.Events.DURATION, "+P1H");
			}
			if (profile.getDisplayName() != null) {
				intent.putExtra(CalendarContract.Events.TITLE, profile.getDisplayName());
			}
			if (profile.getDescription() != null) {
				intent.putExtra(CalendarContract.Events.DESCRIPTION, profile.getDescription());
			}
			if (profile.getLocationProfileName() != null) {
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, profile.getLocationProfileName());
			}

			Util.getCurrentBaseActivity().startActivity(intent);
			Log.d(TAG, "Event created : " + profile.getDisplayName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void scheduleNotification(final Notification notification, long delay, ProfileSummary profile) {
		// Any earlier alarm for this profile is cancelled first so that at most one is pending per
		// profile id.
		removeRemindNotification(profile);

		Intent notificationIntent = new Intent(Util.getCurrentBaseActivity(), ReminderReceiver.class);
		notificationIntent.putExtra("notificationId", profile.getProfileId());
		notificationIntent.putExtra("notification", notification);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Util.getCurrentBaseActivity(), profile.getProfileId().intValue(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) Util.getCurrentBaseActivity().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock time and wakes the device; now plus the delay lands fifteen
		// minutes before the profile start.
		alarmManager.set(AlarmManager.RTC_WAKEUP, new GregorianCalendar().getTimeInMillis() + delay, pendingIntent);
	}

	private Notification getNotification(ProfileSummary profile) {
		Notification.Builder builder = new Notification.Builder(Util.getCurrentBaseActivity());
		// The title stays empty when both name and location are null; with both, it is the
		// formatted name, a space, then the formatted location.
		String title = "";
		if (profile.getDisplayName() != null) {
			title += String.format(Resources.StringResources.REMINDER_NOTIFICATION_TITLE, profile.getDisplayName());
		}
		if (profile.getLocationProfileName() != null) {
			title += " ";
			title += String.format(Resources.StringResources.REMINDER_NOTIFICATION_TITLE_AT, profile.getLocationProfileName());
		}
		if (profile.getStartDate() != null) {
			builder.setContentText(Util.getStringHourMinute(profile.getStartDate()));
		}
		builder.setContentTitle(title);
		builder.setSmallIcon(R.drawable.logo_notification_small);
		return builder.build();
	}
}

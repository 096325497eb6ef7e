/*
 * Keeps process-wide static references to the application context and to the current, last and
 * login activities, which their setters fill and the helpers below read. Helpers that open other
 * apps go through startActivityOrThrow, which starts from the current activity while it is not
 * finishing, and otherwise from the application context in a new task. Many methods use appContext
 * directly, so setAppContext must run before them or they throw a NullPointerException.
 */
package com.galrolix.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.GCMIntentServiceBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the framework: application and current activities, dialogs, soft
 * keyboard, units, dates, HTML, intents (web, e-mail, phone, SMS, video, store), toasts,
 * notifications and bitmaps.
 */
public class Util {

	private static final String TAG = "Util";
	/**
	 * One channel id shared by every notification this class builds.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "default";

	private static final Pattern YOUTUBE_PATTERN = Pattern.compile(
			"^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11}).*$");

	/**
	 * These static fields hold strong references. An activity stored in currentActivity,
	 * currentBaseActivity, lastBaseActivity or loginActivity stays reachable until its setter is
	 * called with another value or null.
	 */
	private static Context appContext;
	private static Activity currentActivity;
	private static BaseActivity currentBaseActivity;
	private static BaseActivity lastBaseActivity;
	private static Activity loginActivity;
	/**
	 * 0 means no call yet, so logWithDelay reports 0 ms for its first message.
	 */
	private static long lastLogTime = 0;

	// ///////////////////////////////////////////////////////////////////////////
	// / CONTEXT AND ACTIVITIES

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static BaseActivity getCurrentBaseActivity() {
		return currentBaseActivity;
	}

	public static void setCurrentBaseActivity(BaseActivity activity) {
		currentBaseActivity = activity;
	}

	/**
	 * The BaseActivity that finished last (null once the next one has resumed).
	 */
	public static BaseActivity getLastBaseActivity() {
		return lastBaseActivity;
	}

	public static void setLastBaseActivity(BaseActivity activity) {
		lastBaseActivity = activity;
	}

	public static Activity getLoginActivity() {
		return loginActivity;
	}

	public static void setLoginActivity(Activity activity) {
		loginActivity = activity;
	}

	/**
	 * Starts the application again from its launcher activity in a new task.
	 */
	public static void restartApp(Context context, boolean finishCurrent) {
		// getLaunchIntentForPackage returns null when the package has no launcher activity. The
		// restart is then skipped, but finishCurrent still applies.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// CLEAR_TASK together with NEW_TASK removes every activity of the existing task before
			// the launcher starts, so the back stack starts empty.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		if (finishCurrent && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static String getAppVersionName() {
		try {
			// Any failure, including a null appContext, is caught, logged and turned into an empty
			// string.
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			Log.w(TAG, "No version name : " + e.getMessage());
			return "";
		}
	}

	/**
	 * The launch intent of an installed application, or null when it is not installed.
	 */
	public static Intent getPackageIntent(String packageName) {
		if (packageName == null) {
			return null;
		}
		// Also null when the package is installed but has no launcher activity.
		return appContext.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	public static ProfileTypeConfiguration getProfileTypeConfiguration(String profileTypeKey) {
		return GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileTypeKey);
	}

	/**
	 * The unread notification count saved from the server.
	 */
	public static int getNotificationCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Reads the key GCMIntentServiceBase declares from the default preferences; 0 when nothing
		// was saved.
		return prefs.getInt(GCMIntentServiceBase.PREFERENCE_NOTIFICATION_COUNT, 0);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / DIALOGS AND TOASTS

	public static AlertDialog createAlertDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * A dialog that can only be left by retrying.
	 */
	public static AlertDialog createAlertDialogRetry(Context context, String message, DialogInterface.OnClickListener retryListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// With setCancelable(false), the back button cannot close the dialog. A null retryListener
		// would make the button only close it.
		builder.setCancelable(false);
		builder.setPositiveButton(Resources.StringResources.RETRY, retryListener);
		return builder.create();
	}

	public static AlertDialog createConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		return createConfirmDialog(context, title, message, okListener, null);
	}

	public static AlertDialog createConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return createConfirmDialog(context, title, message, okListener, cancelListener, Resources.StringResources.OK, Resources.StringResources.CANCEL);
	}

	/**
	 * A dialog with a positive (OK) and a negative (cancel) button; a null listener only closes it.
	 */
	public static AlertDialog createConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, String okText, String cancelText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is set only when non-empty, so an empty title gives a dialog with no title
		// area.
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(okText, okListener);
		builder.setNegativeButton(cancelText, cancelListener);
		return builder.create();
	}

	public static AlertDialog createListDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener listener) {
		return createListDialog(context, null, items, listener);
	}

	public static AlertDialog createListDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		// Tapping an item calls listener with the item's index as which, and the dialog then
		// closes.
		builder.setItems(items, listener);
		return builder.create();
	}

	/**
	 * Shows a short toast on the main thread, whatever the calling thread.
	 */
	public static void showToast(final String message) {
		// Returns silently for a null message or before setAppContext, so early calls drop the
		// toast instead of failing.
		if (message == null || appContext == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			}
		};
		// runOnUiThread runs at once when already on the main thread and posts otherwise. Without
		// a current activity, a main-looper Handler posts the toast, which always defers it.
		if (currentActivity != null) {
			currentActivity.runOnUiThread(show);
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / NOTIFICATIONS

	/**
	 * A notification that opens the given intent when touched.
	 */
	public static Notification createNotification(Intent intent, int requestCode, int icon, String title, String message) {
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// requestCode and an equal intent, so reusing a requestCode makes earlier notifications
		// open the new extras. FLAG_IMMUTABLE stops the sender from changing the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(appContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created on every call and named after the application label. From Android 8 a
			// notification needs a channel to show, and creating an existing id again only updates
			// it.
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			builder.setChannelId(NOTIFICATION_CHANNEL_ID);
		}
		builder.setSmallIcon(icon);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setStyle(new Notification.BigTextStyle().bigText(message));
		builder.setContentIntent(pendingIntent);
		// Touching the notification removes it; DEFAULT_ALL adds the default sound, vibration and
		// lights.
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setWhen(System.currentTimeMillis());
		return builder.build();
	}

	public static void showNotification(Notification notification, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same notificationId replaces the notification already shown under
		// that id.
		notificationManager.notify(notificationId, notification);
	}

	public static MediaPlayer createSound(Context context, int soundResId) {
		try {
			// MediaPlayer.create returns null when the resource cannot be played, and exceptions
			// also become null, so callers must check before starting playback.
			return MediaPlayer.create(context, soundResId);
		} catch (Exception e) {
			Log.w(TAG, "Sound not created : " + e.getMessage());
			return null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / KEYBOARD AND VIEWS

	public static void hideSoftKeyboard(final Activity activity) {
		if (activity == null) {
			return;
		}
		// Runs on the UI thread because focus and the decor view belong to it. When nothing has
		// focus, the decor view supplies the window token instead.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = activity.getCurrentFocus();
				if (view == null) {
					view = activity.getWindow().peekDecorView();
				}
				hideSoftKeyboard(activity, view);
			}
		});
	}

	/**
	 * Hides the keyboard shown for the view's window; may be called from any thread.
	 */
	public static void hideSoftKeyboard(final Context context, final View view) {
		if (context == null || view == null) {
			return;
		}
		Runnable hide = new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding works through the window token, so any view attached to the same window
				// will do. A detached view has a null token, and nothing is hidden.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		};
		// Runs at once on the main thread and is posted otherwise, so a call from a background
		// thread hides the keyboard a little later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			hide.run();
		} else {
			new Handler(Looper.getMainLooper()).post(hide);
		}
	}

	public static void showSoftKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		// The view needs focus for showSoftInput to target it, and SHOW_IMPLICIT lets the system
		// decline. This method runs on the calling thread, unlike hideSoftKeyboard, so call it
		// from the main thread that owns the view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static float convertDpToPixel(float dp) {
		// Multiplies by the density factor: 10 dp at density 2.0 gives 20 px, unrounded.
		return dp * appContext.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidthOnPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Releases the drawables and callbacks of a view tree so it can be collected.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback stops the background drawable from pointing back at the view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are cleared but left attached.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / STRINGS

	public static String toUpperCaseFirstChar(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		// Uses the default locale, and the rest of the text keeps its case, so "jEAN" gives
		// "JEAN".
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	/**
	 * First letter upper case, the rest lower case ("jEAN" gives "Jean").
	 */
	public static String capFirstChar(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
	}

	public static String removeAccents(String text) {
		if (text == null) {
			return null;
		}
		// NFD splits "é" into "e" plus a combining accent, and the regex then deletes the
		// combining marks, so "Été" gives "Ete". Letters with no decomposition, such as "ø", are
		// kept.
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static boolean isEmailAddress(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
	}

	public static boolean isPhoneNumber(String text) {
		// The empty check is explicit, and the text is not trimmed here, unlike the e-mail and
		// website checks. Patterns.PHONE also accepts digits separated by spaces, dashes or dots.
		return text != null && text.length() > 0 && Patterns.PHONE.matcher(text).matches();
	}

	public static boolean isWebsite(String text) {
		// Patterns.WEB_URL does not require a scheme, so a bare domain counts as a website.
		return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
	}

	/**
	 * HTML text whose links are drawn without underline.
	 */
	@SuppressWarnings("deprecation")
	public static Spannable fromHtmlNoUnderline(String html) {
		Spannable spannable = new SpannableString(Html.fromHtml(html == null ? "" : html));
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			int flags = spannable.getSpanFlags(span);
			// Each link span is replaced, over the same range and with the same flags, by a
			// URLSpan subclass. It keeps the click behaviour and only turns the underline off
			// after the default styling.
			spannable.removeSpan(span);
			spannable.setSpan(new URLSpan(span.getURL()) {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, start, end, flags);
		}
		return spannable;
	}

	public static void copyOnClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * Logs the message with the time elapsed since the previous call.
	 */
	public static void logWithDelay(String message) {
		long now = System.currentTimeMillis();
		// Shared static state, so calls from several threads measure from each other's calls.
		// Calls at 1000 ms and 1250 ms log +0 and +250 ms.
		long delay = (lastLogTime == 0) ? 0 : now - lastLogTime;
		lastLogTime = now;
		Log.d(TAG, message + " (+" + delay + " ms)");
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / DATES

	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		// Both calendars use the default time zone, so two instants count as the same day when
		// they share the local year and day of year.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameYear(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}

	/**
	 * True when date1 is strictly after date2.
	 */
	public static boolean isAfter(Date date1, Date date2) {
		// A null date1 throws a NullPointerException; equal dates give false.
		return date1.after(date2);
	}

	/**
	 * Hours from start to end, e.g. 1.5 for 90 minutes.
	 */
	public static double timeDiff(Date start, Date end) {
		return (end.getTime() - start.getTime()) / 3600000d;
	}

	/**
	 * The time of day in hours, e.g. 14.5 for 14:30.
	 */
	public static double getHourFromDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Seconds are included, so 14:30:36 gives 14.51.
		return cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60d + cal.get(Calendar.SECOND) / 3600d;
	}

	/**
	 * Parses a day written dd/MM/yyyy; null when it does not parse.
	 */
	public static Date getDateFromStringDate(String date) {
		try {
			// A new formatter is built on every call, so no SimpleDateFormat instance is shared
			// between threads. Parsing is lenient, so day 32 of January rolls into February, and
			// text after the year is ignored. A null argument is caught and gives null.
			return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(date);
		} catch (Exception e) {
			Log.w(TAG, "Unparsable date : " + date);
			return null;
		}
	}

	public static String getStringHourMinute(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
	}

	public static String getStringDayMonth(Date date) {
		return new SimpleDateFormat("d MMMM", Locale.getDefault()).format(date);
	}

	/**
	 * Seconds as m:ss, or h:mm:ss from one hour.
	 */
	public static String formatTimeInSec(int seconds) {
		// 3725 gives 1 hour, 2 minutes and 5 seconds, printed 1:02:05, while 125 prints 2:05.
		// Negative input gives negative parts.
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
	}

	/**
	 * Seconds as mm:ss, e.g. 95 gives 01:35.
	 */
	public static String getStringMinSec(int seconds) {
		// Minutes are not capped at 59, so 3725 gives 62:05.
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String formatTimeInMillis(long millis) {
		// Truncates, so 1999 ms shows as 0:01.
		return formatTimeInSec((int) (millis / 1000));
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / DEVICE

	public static String getSimCountryIso() {
		try {
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimCountryIso();
		} catch (Exception e) {
			Log.w(TAG, "No SIM country : " + e.getMessage());
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null without a network. Connected means a link exists, not that
		// a server can be reached.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Read-only media counts as available here but not in isExternalStorageWriteable.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isExternalStorageWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory == null || !fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isDirectory()) {
			// listFiles returns null on an I/O error or when access is denied, hence the check.
			// Children are removed before their directory, because a non-empty directory cannot be
			// deleted.
			File[] children = fileOrDirectory.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		// A failed delete is only logged. The method returns normally, and a failure in one child
		// does not stop the others.
		if (!fileOrDirectory.delete()) {
			Log.w(TAG, "Not deleted : " + fileOrDirectory);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / INTENTS

	/**
	 * Opens the url in a browser; "http://" is added when it has no scheme, and withUTM adds the
	 * application key as utm_source.
	 */
	public static void openWebsite(String url, boolean withUTM) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		String link = url.trim();
		if (!link.contains("://")) {
			link = "http://" + link;
		}
		Uri uri = Uri.parse(link);
		if (withUTM) {
			// appendQueryParameter encodes the value and adds it after any existing query, so
			// earlier parameters are kept.
			uri = uri.buildUpon().appendQueryParameter("utm_source", GalrolixApp.getInstance().getApplicationKey()).build();
		}
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void openAndroidMarket(String packageName) {
		try {
			// The market URI needs a store app. When none handles it, the https store page opens
			// in a browser instead, and a failure there is only logged.
			startActivityOrThrow(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Opens the store page of this application so the user can rate it.
	 */
	public static void ratingApp(Context context) {
		openAndroidMarket(context.getPackageName());
	}

	public static void makePhoneDial(String phoneNumber) {
		if (phoneNumber == null) {
			return;
		}
		// Spaces are stripped so a formatted number dials as one string. ACTION_DIAL only fills in
		// the dialer and places no call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.replace(" ", ""))));
	}

	/**
	 * Opens the SMS application on a message to the number with the given text.
	 */
	public static void openDialogSMS(String phoneNumber, String message) {
		// A null number gives "smsto:" with no recipient, leaving the user to choose one. sms_body
		// is the extra SMS apps read for the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	public static void sendEmail(String emailTo, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// With a bare "mailto:" URI, the recipient goes in EXTRA_EMAIL as an array, and only when
		// it is non-empty.
		if (emailTo != null && emailTo.length() > 0) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(intent);
	}

	/**
	 * Lets the user choose a mail application (chooser titled chooserTitle) to write to emailTo.
	 */
	public static void sendEmailTo(String chooserTitle, String emailTo, String subject, String body) {
		// Here the recipient is part of the URI, and a null subject or body is not added.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (emailTo == null ? "" : emailTo)));
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * Starts Google navigation to the point, by car or walking.
	 */
	public static void launchGoogleNavigationMap(Context context, double latitude, double longitude, boolean walking) {
		// Locale.US keeps a decimal point, because a locale with a decimal comma would break the
		// comma-separated coordinate pair.
		String uri = String.format(Locale.US, "google.navigation:q=%f,%f", latitude, longitude);
		if (walking) {
			uri += "&mode=w";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		try {
			// When no app handles google.navigation, the web directions URL opens instead. A
			// failure of that fallback is not caught here.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String web = String.format(Locale.US, "https://maps.google.com/maps?daddr=%f,%f%s", latitude, longitude, walking ? "&dirflg=w" : "");
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
		}
	}

	/**
	 * Plays the video in an external player (YouTube links in the YouTube application or browser).
	 */
	public static void openVideo(String url, Context context) {
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (checkIfUrlIsYoutube(url)) {
			intent.setData(Uri.parse(url));
		} else {
			intent.setDataAndType(Uri.parse(url), "video/*");
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, Resources.StringResources.VIDEO_PLAY_ERROR, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean checkIfUrlIsYoutube(String url) {
		// Text before the link makes it fail, while anything after the 11-character id is allowed.
		return url != null && YOUTUBE_PATTERN.matcher(url.trim()).matches();
	}

	/**
	 * The YouTube video id of the link, or null when it is not a YouTube link.
	 */
	public static String getYoutubeLink(String url) {
		if (url == null) {
			return null;
		}
		Matcher matcher = YOUTUBE_PATTERN.matcher(url.trim());
		// group(1) is read only after matches() succeeds. It holds the 11 characters after v=,
		// embed/, v/ or youtu.be/.
		return matcher.matches() ? matcher.group(1) : null;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / BITMAPS

	/**
	 * JPEG of the bitmap in base64 (no line breaks), as the server expects for pictures.
	 */
	public static String convertBitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 of 100. JPEG has no alpha channel, so transparent areas are not kept.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is returned as is, not copied, so changing it changes the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Some drawables, color ones for example, report -1 as their intrinsic size. Math.max
		// raises that to 1 so createBitmap gets a valid size, giving a 1x1 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Loads the picture of a web, content or file URI; reduced, it is sampled down to the screen
	 * width.
	 */
	public static Bitmap getBitmap(Uri uri, boolean reduced, Context context) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reduced) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first decode reads only the size, so the stream is opened twice: once to measure
			// and once to decode. The finally blocks close each stream even when decoding throws.
			bounds.inJustDecodeBounds = true;
			InputStream in = openStream(uri, context);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			int maxWidth = getScreenWidthOnPx(context);
			int sample = 1;
			// Keeps doubling while one more halving still leaves at least the screen width. A 4000
			// px picture on a 1080 px screen gives sample 2, because 4000/4 is 1000, below 1080,
			// so the result is 2000 px wide. If the size pass fails, outWidth is -1 and sample
			// stays 1.
			while (bounds.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
			options.inSampleSize = sample;
		}
		InputStream in = openStream(uri, context);
		try {
			// decodeStream returns null for data it cannot read, so callers get null rather than
			// an exception in that case.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PRIVATE

	private static InputStream openStream(Uri uri, Context context) throws Exception {
		String scheme = uri.getScheme();
		// http and https are read directly with URL.openStream, which blocks on the network, so
		// this path must run off the main thread. Other schemes go through the ContentResolver.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return new URL(uri.toString()).openStream();
		}
		return context.getContentResolver().openInputStream(uri);
	}

	/**
	 * Starts the intent from the current activity, or from the application in a new task.
	 */
	private static void startActivity(Intent intent) {
		try {
			startActivityOrThrow(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No activity for " + intent + " : " + e.getMessage());
		}
	}

	private static void startActivityOrThrow(Intent intent) {
		Activity activity = currentActivity;
		// A finishing activity is not used to start the intent. The application context then needs
		// FLAG_ACTIVITY_NEW_TASK, since starting an activity from a non-activity context without
		// it fails.
		if (activity != null && !activity.isFinishing()) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}
}

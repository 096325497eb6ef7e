/*
 * Moves the app in account tests from one screen to the next. follow and reach start each activity
 * the current one launches until a predicate holds, while shows, shown and waitUntil decide when a
 * screen is ready. myProfile and profileMenu build screen steps on those, and tap, type,
 * expectAlert and expectToast act on the views and dialogs and check them. serverAccepts asks the
 * login service directly, outside the screens.
 */
package com.galrolix.myrse.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.galrolix.myrse.AppTest.idleUntil;
import static com.galrolix.myrse.AppTest.next;
import static com.galrolix.myrse.AppTest.start;

/** Test helpers of the account area: following the app from screen to screen, tapping, reading alerts. */
final class Account {

	private Account() {
	}

	/** The fragment a BaseActivity shows. */
	static Fragment fragment(Activity activity) {
		// Null when the activity has no support fragment manager or nothing sits in the main
		// frame.
		return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flMain) : null;
	}

	/** Follows the activities the app starts from the given one until one holds; returns it. */
	static Activity follow(Activity from, Predicate<Activity> until) {
		return follow(from, until, 15000);
	}

	/** As follow, waiting up to the given time (the app's timers run on real time). */
	static Activity follow(Activity from, Predicate<Activity> until, long millis) {
		// The one-element array lets the lambda move on to each started activity. One intent is
		// followed per round and the predicate is tested on the latest activity, so a screen that
		// starts another at once is passed through.
		Activity[] current = {from};
		waitUntil(millis, () -> {
			Intent intent = next(current[0]);
			if (intent != null) {
				try {
					current[0] = start(intent);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			return until.test(current[0]);
		});
		return current[0];
	}

	/** Follows the app from the given activity until a BaseActivity shows a fragment of the given type. */
	static BaseActivity reach(Activity from, Class<? extends Fragment> type) {
		return (BaseActivity) follow(from, a -> shows(a, type));
	}

	/** Whether the activity shows a fragment of the given type, loaded and bound to its data. */
	static boolean shows(Activity activity, Class<? extends Fragment> type) {
		Fragment f = fragment(activity);
		// A fragment that is not a BaseFragment counts as soon as it is there. A BaseFragment must
		// also report isLoaded.
		return type.isInstance(f) && (!(f instanceof BaseFragment) || ((BaseFragment<?>) f).isLoaded());
	}

	/** Runs the main looper until the condition holds, up to the given time. */
	static void waitUntil(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		// Unlike idleUntil, the condition is tested before the looper runs, so one that already
		// holds returns at once. Each round then runs idleUntil with an always-true condition,
		// which is a single 10 ms round.
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return;
			AppTest.idleUntil(() -> true);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits until the screen's fragment shows a view with the given id; returns the fragment's view. */
	static View shown(Activity activity, int id) {
		// Waits within idleUntil's 30 seconds. The fragment is looked up afresh each round, since
		// the screen may swap it.
		idleUntil(() -> fragment(activity) != null && fragment(activity).getView() != null && fragment(activity).getView().findViewById(id) != null);
		return fragment(activity).getView();
	}

	/** From home, the navigation bar's "my profile" button opens the own profile. */
	static BaseActivity myProfile(BaseActivity home) {
		home.getRightButtonTwo().performClick();
		return reach(home, FeedProfileFragmentUser.class);
	}

	/** On the own profile, the header's settings button offers a menu; picks the item with the given label. */
	static BaseActivity profileMenu(BaseActivity profile, String item, Class<? extends Fragment> type) {
		View[] found = new View[1];
		// The button may exist before it is shown or has a listener, so all three are awaited.
		idleUntil(() -> (found[0] = profile.getWindow().getDecorView().findViewById(R.id.rlBtSettings)) != null
				&& found[0].isShown() && found[0].hasOnClickListeners());
		View button = found[0];
		// The dialog shown before the click is kept, so the menu is recognised by being a
		// different object, not by its content.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog menu = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The label must match an item exactly. With no match indexOf gives -1, and the test fails
		// listing the items.
		int which = Arrays.asList(menu.getItems()).stream().map(CharSequence::toString).collect(Collectors.toList()).indexOf(item);
		if (which < 0)
			throw new AssertionError(item + " not in " + Arrays.toString(menu.getItems()));
		menu.clickOnItem(which);
		return reach(profile, type);
	}

	/** Taps the view showing the given text (or its nearest clickable parent), as a user does. */
	static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("no view shows " + text);
		// Climbs from the matched text view to its nearest clickable ancestor.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	private static View find(View view, String text) {
		// The search runs depth first in child order, so the first visible text view with exactly
		// this text wins; invisible subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types a text into the field with the given id under the root. */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Waits for an alert (not a progress dialog) showing the given message. */
	static void expectAlert(String message) {
		try {
			waitUntil(15000, () -> alertShowing(message));
		} catch (AssertionError e) {
			// On timeout the failure lists the messages of all alerts showing, which tells a wrong
			// message apart from none.
			throw new AssertionError("no alert \"" + message + "\"; showing: " + ShadowDialog.getShownDialogs().stream()
					.filter(d -> d instanceof AlertDialog && d.isShowing()).map(d -> String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))
					.collect(Collectors.toList()));
		}
	}

	private static boolean alertShowing(String message) {
		// ProgressDialog is a kind of AlertDialog, so it is left out by hand. Messages are
		// compared as strings, so a missing message reads as null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
					&& message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage())))
				return true;
		return false;
	}

	/** Waits for a toast showing the given text. */
	static void expectToast(String text) {
		try {
			// Any toast with this text shown so far counts, even one no longer on screen.
			waitUntil(15000, () -> ShadowToast.showedToast(text));
		} catch (AssertionError e) {
			throw new AssertionError("no toast \"" + text + "\"; latest: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Whether the server accepts this e-mail and password. */
	static boolean serverAccepts(String email, String password) {
		LoginDataRO data = new LoginDataRO();
		data.setApplicationKey(GalrolixApp.getInstance().getApplicationKey());
		data.setUsername(email);
		data.setPassword(password);
		try {
			// The login call runs on the test thread. Any exception, a refusal or anything else,
			// counts as not accepted.
			GalrolixService.login(data);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

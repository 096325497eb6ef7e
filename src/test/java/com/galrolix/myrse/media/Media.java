/*
 * Shared helpers for the media tests that work on views, dialogs, intents and files rather than on
 * one screen. Fragments are read from the activity's main frame and waited for with idleUntil. The
 * list helpers walk the view tree recursively to find shown ListViews, header views and
 * adapter-built rows. deliver and returnTo replay the pause, result and resume sequence Android
 * runs when a started activity returns. picked and png build what a picker would hand back, and
 * everything runs on the Robolectric main looper, so callers must let it idle before reading
 * results.
 */
package com.galrolix.myrse.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.myrse.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.galrolix.myrse.AppTest.idleUntil;
import static com.galrolix.myrse.AppTest.texts;

/** Test helpers of the media area: screens, list rows, returning from a screen, picked files. */
public final class Media {

	/**
	 * Private constructor: the class holds only static helpers.
	 */
	private Media() {
	}

	/** The fragment shown in an activity's main frame. */
	static Fragment current(BaseActivity activity) {
		// This is null when no fragment sits in the main frame; shown relies on isInstance
		// treating null as false.
		return activity.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** Waits until the activity shows a fragment of the given type, loaded and bound. */
	static <F extends BaseFragment<?>> F shown(BaseActivity activity, Class<F> type) {
		// Both conditions are needed, because a fragment can be attached before its data has
		// loaded, and a test reading it then would see an empty view.
		idleUntil(() -> type.isInstance(current(activity)) && ((BaseFragment<?>) current(activity)).isLoaded());
		return type.cast(current(activity));
	}

	/** The session of the logged-in user, for reading back what the server stored. */
	static String session() {
		return LoginModel.getInstance().getSessionId();
	}

	/** Lets queued work and background tasks run for a moment. */
	static void settle() throws InterruptedException {
		// Twenty rounds of idling, each followed by a 15 ms sleep, give about 300 ms for
		// background threads to post their results, which a single idle pass could miss. It waits
		// for no particular event, so it suits checks that something did not happen.
		for (int i = 0; i < 20; i++) {
			idleUntil(() -> true);
			Thread.sleep(15);
		}
	}

	/** Taps the home tab at index (0 news, 1 good practices, 2 companies, 3 groups, 4 more). */
	static void tab(BaseActivity home, int index) {
		// The strip is searched for because it sits at some depth inside the tabs view; an index
		// past the last tab makes getChildAt return null and the click throw.
		View tabs = current(home).getView().findViewById(R.id.slidingTabs);
		ViewGroup strip = strip((ViewGroup) tabs);
		strip.getChildAt(index).performClick();
	}

	/**
	 * Depth-first search that returns the first ViewGroup whose simple class name is
	 * SlidingTabStrip, checking each child before descending into it, or null if there is none.
	 */
	private static ViewGroup strip(ViewGroup tabs) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View child = tabs.getChildAt(i);
			if (child instanceof ViewGroup && child.getClass().getSimpleName().equals("SlidingTabStrip"))
				return (ViewGroup) child;
			if (child instanceof ViewGroup) {
				ViewGroup inner = strip((ViewGroup) child);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** A view of the given type in the header rows of a shown list under root, or null. */
	static <T extends View> T listHeader(View root, Class<T> type) {
		for (ListView lv : lists(root)) {
			// Only lists wrapped in a HeaderViewListAdapter have header rows, and the headers take
			// adapter positions 0 through getHeaderViewsCount minus one.
			if (!(lv.getAdapter() instanceof HeaderViewListAdapter))
				continue;
			for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
				// getView with a null convertView builds a fresh view on each call, so the result
				// is a new view bound to the same data, not the one on screen.
				T t = find(lv.getAdapter().getView(i, null, lv), type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The first view of the given type under v (v included), or null. */
	static <T extends View> T find(View v, Class<T> type) {
		// The root is tested first, so a view that already has the wanted type is returned as it
		// is.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The shown lists under root. */
	static List<ListView> lists(View root) {
		List<ListView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<ListView> out) {
		// Only shown lists are collected, so hidden screens in the tree are skipped; the recursion
		// still descends into every group.
		if (v instanceof ListView && v.isShown())
			out.add((ListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The rows of a shown list under root that holds a row with the given text (headers excluded). */
	static List<View> rowsWith(View root, String text) {
		for (ListView lv : lists(root)) {
			List<View> rows = rows(lv);
			for (View row : rows)
				if (texts(row).contains(text))
					return rows;
		}
		return null;
	}

	/** The row views of a list as its adapter builds them, headers and footers excluded. */
	static List<View> rows(ListView lv) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null)
			return rows;
		// Indices run from the first non-header row up to the footers; with 1 header, 5 rows and 1
		// footer the count is 7 and the indices are 1 to 5.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++)
			rows.add(adapter.getView(i, null, lv));
		return rows;
	}

	/** The row of a shown list under root holding the text, or null. */
	static View row(View root, String text) {
		// rowsWith picks the first shown list holding the text, and this loop then returns the
		// first row of that list whose texts contain it.
		List<View> rows = rowsWith(root, text);
		if (rows == null)
			return null;
		for (View row : rows)
			if (texts(row).contains(text))
				return row;
		return null;
	}

	/** Taps the item of the latest list dialog at index. */
	static void chooseInDialog(int index) {
		// Waits for a dialog that is both recorded and showing; callers reset ShadowAlertDialog
		// beforehand when an older dialog could still count as the latest.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(dialog).clickOnItem(index);
	}

	/**
	 * Android's return to an activity from one it started for a result: the caller is paused while
	 * the other shows, receives the result, then resumes.
	 */
	static void returnTo(Activity caller, Intent request, Activity finished) {
		ShadowActivity done = Shadows.shadowOf(finished);
		deliver(caller, request, done.getResultCode(), done.getResultIntent());
	}

	/** The result of an outside activity (picker, camera) the caller started, delivered as Android does. */
	static void deliver(Activity caller, Intent request, int resultCode, Intent data) {
		// The steps follow the platform's order: pause the caller, hand it the result, then resume
		// it, so onActivityResult never runs on a resumed activity. performPause is reached by
		// reflection.
		ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performPause");
		Shadows.shadowOf(caller).receiveResult(request, resultCode, data);
		// The resume runs with the main looper paused, so work it posts stays queued until the
		// test idles; the reflected performResume takes a boolean and a reason string.
		Shadows.shadowOf(Looper.getMainLooper()).runPaused(() -> ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test")));
	}

	/** What a picker returns for the chosen files. */
	static Intent picked(File... files) {
		Intent data = new Intent();
		// Every file goes into ClipData, as multi-select pickers return them; files needs at least
		// one entry, or files[0] throws.
		ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
		for (int i = 1; i < files.length; i++)
			clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
		data.setClipData(clip);
		// With a single file the URI is also set as the intent's data, the form single-choice
		// pickers use.
		if (files.length == 1)
			data.setData(Uri.fromFile(files[0]));
		return data;
	}

	/** The next service the app started with the given class, or null. */
	public static Intent startedService(Class<?> service) {
		Intent intent;
		// getNextStartedService consumes the recorded queue, so intents for other services are
		// dropped during the search and a later call will not see them.
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName()))
				return intent;
		return null;
	}

	/** A small PNG picture of the test's own, in the app's files, as a gallery would hold it. */
	static File png(String name, Color color) throws Exception {
		// A 64 by 48 picture filled with one colour, so pictures made with different colours have
		// different content.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		// Files land in a Pictures folder under the app's external files directory; a file with
		// the same name is overwritten.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures");
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(img, "png", file);
		return file;
	}
}

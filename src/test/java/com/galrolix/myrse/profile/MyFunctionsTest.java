/*
 * Drives the user's function grid end to end: it reaches the grid through the profile's settings
 * menu, adds a function from the catalog screen, edits one, reorders by drag, deletes with a
 * confirmation, then runs functions from the profile header. Moves to another activity are played
 * by hand: next() takes the started intent, Screens.leave pauses the base, start() runs the new
 * activity and Screens.comeBack hands the result back before resuming. After each UI step the
 * server's stored list, read through stored and storedValue with the login's session, is compared
 * with the grid, so both the view and the saved order are checked. Touch events share a down time
 * from SystemClock, so down, move and up reach the views as one gesture.
 */
package com.galrolix.myrse.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.fragment.MyFunctionCatalogFragment;
import com.galrolix.framework.fragment.MyFunctionFragment;
import com.galrolix.framework.fragment.MyFunctionsFragment;
import com.galrolix.framework.fragment.WebFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FunctionRO;
import com.galrolix.framework.service.ro.ParameterRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.FeedProfileFragmentUser;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galrolix.myrse.profile.Screens.await;
import static com.galrolix.myrse.profile.Screens.current;
import static com.galrolix.myrse.profile.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My functions (add, edit, reorder, delete) from my profile's menu, and running a function. */
public class MyFunctionsTest extends AppTest {

	/** Jane's functions as the server stores them, in order. */
	private static List<String> stored() throws Exception {
		// Asks the server afresh on every call for profile 100 with the current session, so the
		// result reflects what the UI has just written; the order is the server's, which the
		// reorder step checks.
		List<String> out = new ArrayList<>();
		for (FunctionRO f : GalrolixService.getProfileFromIdServer(100L, LoginModel.getInstance().getSessionId()).getFunctionList())
			out.add(f.getName());
		return out;
	}

	/**
	 * Returns the value of the first parameter named parameter inside a function named function,
	 * scanning all functions; null when either name is absent, so an assertEquals against it fails
	 * instead of throwing.
	 */
	private static String storedValue(String function, String parameter) throws Exception {
		for (FunctionRO f : GalrolixService.getProfileFromIdServer(100L, LoginModel.getInstance().getSessionId()).getFunctionList())
			if (function.equals(f.getName()))
				for (ParameterRO p : f.getParameterList())
					if (parameter.equals(p.getName()))
						return p.getValue();
		return null;
	}

	/**
	 * The profile fragment attaches before its server data arrives, so the method also waits for
	 * the profile's name to be shown before returning.
	 */
	private static FeedProfileFragmentUser myProfile(BaseActivity base) {
		tap(base.getWindow().getDecorView(), PictoCollection.MY_PROFILE);
		FeedProfileFragmentUser me = await(base, FeedProfileFragmentUser.class);
		idleUntil(() -> texts(me.getView()).contains("Jane Doe"));
		return me;
	}

	private static MyFunctionsFragment myFunctions(BaseActivity base) {
		FeedProfileFragmentUser me = myProfile(base);
		// dialogAfter captures the settings menu the tap shows; its item at index 2 is the entry
		// the next line expects to open MyFunctionsFragment.
		AlertDialog menu = Screens.dialogAfter(() -> tap(me.getView(), "Settings"));
		Shadows.shadowOf(menu).clickOnItem(2);
		MyFunctionsFragment functions = await(base, MyFunctionsFragment.class);
		// Waits for laid-out children, not just an adapter, because cell() and the touch helpers
		// need real on-screen positions.
		idleUntil(() -> grid(functions).getChildCount() > 0);
		return functions;
	}

	private static GridView grid(MyFunctionsFragment f) {
		return (GridView) f.getView().findViewById(R.id.ddgvFunctions);
	}

	/** The names of the grid's cells, in order. */
	private static List<String> names(MyFunctionsFragment f) {
		List<String> out = new ArrayList<>();
		// Gives an empty list while the fragment has no view or the grid no adapter, so polls
		// calling names() before the grid exists get an empty list instead of failing.
		if (f.getView() == null || grid(f).getAdapter() == null)
			return out;
		for (int i = 0; i < grid(f).getAdapter().getCount(); i++)
			out.addAll(texts(grid(f).getAdapter().getView(i, null, grid(f))));
		return out;
	}

	/** The laid-out cell of the grid showing name. */
	private static View cell(MyFunctionsFragment f, String name) {
		// Unlike names(), this needs the laid-out child, since touches are dispatched by screen
		// coordinates; it waits for a child showing the name and returns its R.id.ddgvCell view,
		// throwing an AssertionError with the name if none is found.
		GridView grid = grid(f);
		idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++)
				if (texts(grid.getChildAt(i)).contains(name))
					return true;
			return false;
		});
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains(name))
				return grid.getChildAt(i).findViewById(R.id.ddgvCell);
		throw new AssertionError(name);
	}

	private static float[] center(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Center in screen pixels; e.g. a 200×100 view at (40, 300) gives (140, 350).
		return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
	}

	/** A finger event at a screen point, as the window hands it to its views. */
	private static void touch(View v, int action, long down, float[] at) {
		// The shared down time makes the root see one gesture; the last argument 0 is the meta
		// state, so no modifier keys.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		// Dispatching from the root lets the grid and its parents intercept the event as the
		// window would, instead of handing it to the cell directly.
		v.getRootView().dispatchTouchEvent(e);
		// Events from obtain come from a pool, so each is recycled after dispatch.
		e.recycle();
	}

	/** A finger taps the cell. */
	private static void tapCell(View cell) {
		long down = SystemClock.uptimeMillis();
		touch(cell, MotionEvent.ACTION_DOWN, down, center(cell));
		touch(cell, MotionEvent.ACTION_UP, down, center(cell));
		// The click runs from the UP handling on the main looper, so the looper is idled before
		// the test looks for the started intent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger presses the cell long (edit mode), then, if to is given, drags it onto to; then it lifts. */
	private static void longPress(View cell, View to) {
		long down = SystemClock.uptimeMillis();
		float[] start = center(cell);
		touch(cell, MotionEvent.ACTION_DOWN, down, start);
		// Idling the main looper 800 ms with the finger still down lets delayed long-press
		// callbacks run before any move, which is what switches the grid into edit mode.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		float[] end = to == null ? start : center(to);
		if (to != null) {
			// A midpoint move before the end gives the drag two steps; e.g. from (100, 50) to
			// (100, 250) it passes (100, 150).
			touch(cell, MotionEvent.ACTION_MOVE, down, new float[]{(start[0] + end[0]) / 2, (start[1] + end[1]) / 2});
			touch(cell, MotionEvent.ACTION_MOVE, down, end);
		}
		// With no target the finger lifts where it pressed, so the press only switches edit mode
		// on.
		touch(cell, MotionEvent.ACTION_UP, down, end);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addEditReorderDeleteAndRun() throws Exception {
		BaseActivity base = home();
		MyFunctionsFragment functions = myFunctions(base);
		// The profile starts with exactly one function; every later name list builds on this
		// start.
		assertEquals(Arrays.asList("Site web"), names(functions));

		// add: the catalog (another screen, for a result), then the function's form
		tap(base.getWindow().getDecorView(), PictoCollection.ADD);
		// The tap starts the catalog activity for a result; next() takes that intent so the test
		// can run it itself.
		Intent catalogIntent = next(base);
		Screens.leave(base);
		BaseActivity catalogActivity = start(catalogIntent);
		MyFunctionCatalogFragment catalog = await(catalogActivity, MyFunctionCatalogFragment.class);
		ListView lv = (ListView) catalog.getView().findViewById(R.id.lvMyFunctionCatalog);
		idleUntil(() -> Screens.row(lv, "Demander un rappel") != null);
		// The entry's adapter position is found by building rows, because performItemClick needs a
		// position, not a view.
		int position = -1;
		for (int i = 0; i < lv.getAdapter().getCount() && position < 0; i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains("Demander un rappel"))
				position = i;
		// A null view is enough for the click; the id passed is the position.
		lv.performItemClick(null, position, position);
		MyFunctionFragment form = await(catalogActivity, MyFunctionFragment.class);
		idleUntil(() -> texts(form.getView()).contains("Demander un rappel"));
		// The right bar button saves the form; the activity finishing with RESULT_OK shows the add
		// went through, and the server list is checked right after.
		catalogActivity.getRightButtonOne().performClick();
		idleUntil(() -> catalogActivity.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(catalogActivity).getResultCode());
		assertEquals(Arrays.asList("Site web", "Demander un rappel"), stored());
		// RESULT_OK goes back to the base before it resumes; the grid fragment is awaited again
		// and must then show two cells.
		Screens.comeBack(base, catalogIntent, Activity.RESULT_OK);
		MyFunctionsFragment afterAdd = await(base, MyFunctionsFragment.class);
		idleUntil(() -> names(afterAdd).size() == 2);

		// edit: a tap opens the function's form; its address is changed and saved
		tapCell(cell(afterAdd, "Site web"));
		// A tap on a cell, unlike a long press, starts the function's form in another activity.
		Intent editIntent = next(base);
		Screens.leave(base);
		BaseActivity editActivity = start(editIntent);
		MyFunctionFragment edit = await(editActivity, MyFunctionFragment.class);
		// The value field exists only once the function's parameters have loaded.
		idleUntil(() -> edit.getView().findViewById(R.id.etValue) != null);
		EditText url = (EditText) edit.getView().findViewById(R.id.etValue);
		assertEquals("http://jane.example.org", url.getText().toString());
		url.setText("http://jane.example.org/rse");
		editActivity.getRightButtonOne().performClick();
		idleUntil(() -> editActivity.isFinishing());
		assertEquals("http://jane.example.org/rse", storedValue("Site web", "url"));
		// The base gets RESULT_CANCELED here, so the server value checked just above is the only
		// proof of the save.
		Screens.comeBack(base, editIntent, Activity.RESULT_CANCELED);

		// reorder: a long press enters edit mode, the drag moves the second onto the first, validate sends the order
		longPress(cell(afterAdd, "Demander un rappel"), cell(afterAdd, "Site web"));
		// names() reflects the adapter's order right after the drop, before anything is sent to
		// the server.
		assertEquals(Arrays.asList("Demander un rappel", "Site web"), names(afterAdd));
		// The base's right button validates edit mode; the order reaches the server
		// asynchronously, so stored() is polled and any exception it throws counts as not yet.
		base.getRightButtonOne().performClick();
		idleUntil(() -> {
			try {
				return stored().equals(Arrays.asList("Demander un rappel", "Site web"));
			} catch (Exception e) {
				return false;
			}
		});

		// delete: in edit mode each cell has its delete button, which asks first
		longPress(cell(afterAdd, "Site web"), null);
		// After validating, edit mode is entered again by a long press that does not move, which
		// makes each cell's delete button visible.
		assertEquals(View.VISIBLE, ((View) cell(afterAdd, "Site web")).getVisibility());
		View delete = ((View) cell(afterAdd, "Site web")).findViewById(R.id.ibDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Declining comes first: both functions must still be stored after a half-second settle,
		// since a delete would reach the server asynchronously.
		AlertDialog cancelIt = Screens.dialogAfter(() -> touch(delete));
		cancelIt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.settle(500);
		assertEquals(2, stored().size());
		// The same delete button is reused, as declining left the cell in place.
		AlertDialog confirm = Screens.dialogAfter(() -> touch(delete));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits on the grid first, then checks the server kept only the remaining function.
		idleUntil(() -> names(afterAdd).equals(Arrays.asList("Demander un rappel")));
		assertEquals(Arrays.asList("Demander un rappel"), stored());

		// run: on my profile, the function asks the server and shows its answer
		Screens.backHome(base);
		// Back to home and into the profile anew, so its header grid lists the functions as they
		// are now.
		FeedProfileFragmentUser me = myProfile(base);
		idleUntil(() -> Screens.find(me.getView(), "Demander un rappel") != null);
		GridView header = (GridView) me.getView().findViewById(R.id.gvFunctions);
		// Position 0 is the only remaining function; running it ends in a toast with the server's
		// answer, in French as the app shows it.
		header.performItemClick(null, 0, 0);
		idleUntil(() -> "Votre demande est envoyée".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWebFunctionOpensItsAddress() throws Exception {
		BaseActivity base = home();
		FeedProfileFragmentUser me = myProfile(base);
		idleUntil(() -> Screens.find(me.getView(), "Site web") != null);
		GridView header = (GridView) me.getView().findViewById(R.id.gvFunctions);
		// The profile's first function is a web one; clicking it must start an activity whose
		// fragment extra names WebFragment.
		header.performItemClick(null, 0, 0);
		Intent web = next(base);
		assertEquals(WebFragment.class.getName(), web.getStringExtra("fragment"));
		BaseActivity page = start(web);
		assertTrue(current(page) instanceof WebFragment);
		// The bundle's toString is also the failure message, so a missing address shows what the
		// bundle held.
		assertTrue(web.getBundleExtra("fragment_parameter").toString(), web.getBundleExtra("fragment_parameter").toString().contains("http://jane.example.org"));
	}
}

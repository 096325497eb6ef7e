/*
 * Drives the app from the splash activity onward and records each screen it reaches. Each step
 * waits until the current activity has produced a next intent, starts that intent, lets the new
 * activity settle, and then hands it to show, which prints the screen and draws it. The only state
 * shared between steps is the screen counter: show increments it before naming its output, so
 * headings and pictures are numbered in call order. The login part runs only when a user is given
 * and the first screen is a LoginActivity; the dialog it opens is drawn over that activity.
 */
package com.galrolix.myrse.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README, Start): starts the backend replacement, launches MyApp's launcher
 * activity, follows the app to its first screen and, given -Dstart.user and -Dstart.password, logs
 * in through the login dialog up to home. Prints each screen and writes a PNG of it under the build
 * directory (target/ by default). Not a job test: its name keeps it out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTest {

	/**
	 * Counts show calls, starting from 0: the first call prints "Screen 1" and writes
	 * start-1-SplashScreenActivity.png.
	 */
	private int screen;

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so the splash logic has
		// begun before the wait below.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		show(splash, null);
		// A one-element array, because a lambda can capture only effectively final locals; the
		// condition stores the intent it found so it can be used after the wait ends.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = next(splash)) != null);
		Activity first = start(next[0]);
		settle(first);
		show(first, null);

		String user = System.getProperty("start.user");
		String password = System.getProperty("start.password");
		// Ends the run after the first screen when no user was given or when the app did not stop
		// at the login activity.
		if (user == null || user.isEmpty() || !(first instanceof LoginActivity))
			return;
		// the login dialog, filled as a user fills it, then sent
		first.findViewById(R.id.tvFooter).performClick();
		// The footer click has just opened the login dialog, so it is the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIdentifier)).setText(user);
		((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
		// Drawn before sending, so the picture shows the filled form.
		show(first, dialog);
		dialog.findViewById(R.id.btLogin).performClick();
		// Either outcome ends the wait: a next activity means success, and any toast is taken as
		// the refusal message.
		idleUntil(() -> (next[0] = next(first)) != null || ShadowToast.getLatestToast() != null);
		// A null intent here means the toast came first, so the login was refused.
		if (next[0] == null) {
			System.out.println("Login refused: " + ShadowToast.getTextOfLatestToast());
			show(first, dialog);
			return;
		}
		Activity home = start(next[0]);
		settle(home);
		show(home, null);
	}

	/** Runs the main looper (and its frames) until what the screen shows has stopped changing for a second, 10 s at most. */
	private static void settle(Activity activity) throws InterruptedException {
		// Deadline of 10 s of real time; settle returns at the deadline even if the screen is
		// still changing.
		long end = System.currentTimeMillis() + 10000;
		List<String> last = null;
		int stable = 0;
		// Ten equal readings 100 ms apart make about one second without change.
		while (stable < 10 && System.currentTimeMillis() < end) {
			// Moves the main looper's clock on by 100 ms and runs the tasks that fall due in that
			// span.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			List<String> now = texts(activity.getWindow().getDecorView());
			// The first round compares against null and leaves stable at 0; any change in the
			// texts resets it to 0. For example, the readings A, B, B, …, B reach 10 only at the
			// eleventh B.
			stable = now.equals(last) ? stable + 1 : 0;
			last = now;
			// Real sleep, so work running on other threads can progress between readings.
			Thread.sleep(100);
		}
	}

	/** Prints what the screen shows and writes its picture (the dialog over it, when given). */
	private void show(Activity activity, Dialog dialog) throws Exception {
		screen++;
		// Runs pending main-looper tasks so the texts and the drawing include them.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		String fragment = "";
		if (activity instanceof FragmentActivity) {
			// Adds the fragment in flMain to the heading, e.g. " / HomeFragment"; it adds nothing
			// when the activity is not a FragmentActivity or the container is empty.
			Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flMain);
			if (f != null)
				fragment = " / " + f.getClass().getSimpleName();
		}
		View root = activity.getWindow().getDecorView();
		// For example, the third call with a dialog gives "3-LoginActivity-dialog", written as
		// start-3-LoginActivity-dialog.png.
		String name = screen + "-" + activity.getClass().getSimpleName() + (dialog != null ? "-dialog" : "");
		File png = new File(outDir(), "start-" + name + ".png");
		System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName() + fragment + (dialog != null ? " + dialog" : ""));
		System.out.println("   texts: " + texts(root));
		if (dialog != null) {
			// what the user sees of a password field is dots
			List<String> shown = texts(dialog.getWindow().getDecorView());
			// The "." in replaceAll is a regex, so every character becomes one bullet ("abc"
			// becomes "•••"). With no password property, equals(null) is false and no text
			// changes.
			shown.replaceAll(t -> t.equals(System.getProperty("start.password")) ? t.replaceAll(".", "•") : t);
			System.out.println("   dialog texts: " + shown);
		}
		// The decor view must already be laid out, because createBitmap rejects a width or height
		// of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			// Half-transparent black (alpha 0x80) dims the activity under the dialog.
			canvas.drawARGB(0x80, 0, 0, 0);
			// Centres the dialog: for example, a 1080×1920 root and a 900×600 dialog give a shift
			// of (90, 660).
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		// try-with-resources closes the file even if compress fails.
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png);
	}

	/** The build directory: the parent of the test classes on the class path (target/ unless -Dbuild.dir). */
	private static File outDir() {
		// Uses the class path that Maven Surefire reports when it is set, and otherwise the JVM's
		// own.
		String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// For example, the entry /p/target/test-classes gives /p/target; the first matching entry
		// wins.
		for (String entry : path.split(File.pathSeparator))
			if (entry.endsWith("test-classes") || entry.endsWith("test-classes/"))
				return new File(entry).getAbsoluteFile().getParentFile();
		// A relative path, resolved against the working directory.
		return new File("target");
	}
}

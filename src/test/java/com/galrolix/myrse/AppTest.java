/*
 * Gives each Robolectric test a fresh backend and a fresh app state. startServer launches the
 * backend replacement as a child JVM, reads the hosts it announces and points the app's host
 * properties at them. stopServer kills it, waits for background work to end and clears the app's
 * static state. In between, tests drive the app as a user would through the static helpers: launch
 * and home walk from the splash screen through login, idleUntil and atRest run the main looper on
 * real time, and touch and texts act on the views and read them.
 */
package com.galrolix.myrse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.myrse.chat.Prosody;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Base of the job tests: the backend replacement runs on a free loopback port for each test, and the
 * app's hosts point at it; MyApp starts as the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The backend replacement, a process of its own as the real backend is a machine of its own. */
	protected Process server;
	/**
	 * The backend's web service host, read from its banner and handed to the app as
	 * galrolix.ws.host.
	 */
	protected String wsHost;

	/** The chat server, once for the test JVM, before anything sets up TLS (its certificate is trusted then). */
	@BeforeClass
	public static void startChatServer() throws Exception {
		Prosody.start();
	}

	@Before
	public void startServer() throws Exception {
		// Setting the APP_LOG environment variable sends the app's log output to standard output.
		if (System.getenv("APP_LOG") != null)
			ShadowLog.stream = System.out;
		// The child runs with this JVM's java and class path, so it finds stubserver.BackendServer
		// among the test classes. Its argument 0 asks for a free port, and the prosody setting is
		// passed on, empty when unset. Its error output joins this process's.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dgalrolix.stub.prosody=" + System.getProperty("galrolix.stub.prosody", ""), "stubserver.BackendServer", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// first line: "Backend replacement on <ws host> (media host <media host>)"
		String[] banner = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ");
		// readLine blocks until the child prints its banner. Split on spaces, "Backend replacement
		// on H (media host M)" gives H at index 3 and "M)" at index 6.
		wsHost = banner[3];
		// the user accepts what the app asks for
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted up front, so no permission prompt
		// stops a test.
		Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		System.setProperty("galrolix.ws.host", wsHost);
		// The closing parenthesis that ends the banner is stripped from the media host.
		String mediaHost = banner[6].replace(")", "");
		System.setProperty("galrolix.media.host", mediaHost);
		System.setProperty("galrolix.xmpp.host", "127.0.0.1");
		// the web services the app calls by their own address (Google maps, Uber) are answered there too
		System.setProperty("galrolix.maps.host", mediaHost);
		// Uber's path prefix v1/ is appended straight onto the media host string.
		System.setProperty("galrolix.uber.host", mediaHost + "v1/");
	}

	/** What the app keeps in static fields lives as long as its process: each test ends it, as a fresh start would find. */
	private static final String[][] PROCESS_STATE = {
			{"framework.model.vo.PassManager", "_instance"}, {"framework.model.FeedModel", "_instance", "notificationsFeedId"},
			{"framework.model.PhoneBookModel", "_instance"}, {"framework.model.NotificationModel", "_instance", "notifications"},
			{"framework.model.TwitterModel", "_instance"}, {"framework.model.QCMModel", "_instance"}, {"framework.model.LoginModel", "_instance"},
			{"framework.model.SynchronizationModel", "_instance", "synchAlreadyEnded"}, {"framework.model.FriendshipModel", "_instance"},
			{"framework.model.DateModel", "_instance"}, {"framework.model.LinkedinModel", "_instance"}, {"framework.model.MyFunctionModel", "_instance"},
			{"framework.model.RadioModel", "_instance"}, {"framework.model.SubscriptionModel", "_instance"}, {"framework.model.SearchModel", "_instance"},
			{"framework.model.listener.CallLogListener", "_instance"}, {"framework.model.MediaModel", "_instance"},
			{"framework.model.MediaActionModel", "_instance"}, {"framework.model.ProfileListModel", "_instance"}, {"framework.model.ProfileModel", "_instance"},
			{"framework.model.VideoPlayerModel", "_instance"}, {"framework.model.GooglePlusModel", "_instance"},
			{"framework.model.TalkModel", "_instance", "talkNotifications"}, {"framework.model.GoogleAnalyticsModel", "_instance"},
			{"framework.model.MapModel", "_instance"}, {"framework.dao.DatabaseHelper", "_instance"}, {"framework.dao.ProfileDaoImpl", "loadedProfiles"},
			{"framework.audio.AudioModel", "_instance", "player"}, {"framework.v2.imageloader.ImageLoader", "_instance"},
			{"framework.component.InformationsContent", "instance"}, {"framework.component.video.manager.SingleVideoPlayerManager", "_instance"},
			{"framework.adapter.SlideMenuAdapter", "_instance"}, {"framework.utils.LocationService", "_instance"},
			{"framework.utils.SingleTutorialManager", "_instance"}, {"framework.utils.WelcomeScreenManager", "_instance"},
			{"framework.utils.Util", "currentActivity", "currentBaseActivity", "lastBaseActivity", "loginActivity"},
			{"framework.activity.BaseActivity", "activityResultListeners"}, {"framework.fragment.LogoutFragment", "LOGOUT"},
			{"framework.main.GalrolixApp", "started"},
			{"framework.controller.SynchronizeProfileListsTask", "taskDone"}, {"framework.controller.CheckLoginXMPPTask", "currentTaskInProgress"}};

	@After
	public void stopServer() throws Exception {
		// Once the backend is killed, background work gets up to 10 seconds to end. The wait then
		// moves on without failing.
		server.destroy();
		// the background tasks end before the process does: none posts its result into the next test
		for (long end = System.currentTimeMillis() + 10000; working() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		// then the app ends its chat session (a login that was under way included), as it does when it
		// terminates (Robolectric never does)
		GalrolixApp.getInstance().onTerminate();
		// Each row of PROCESS_STATE names a class under com.galrolix, then its static fields.
		// Collections and maps are emptied in place, so the same object stays. Boolean fields go
		// back to false and any other field to null; the Util row, for example, resets four
		// fields.
		for (String[] state : PROCESS_STATE)
			for (int i = 1; i < state.length; i++) {
				Field field = Class.forName("com.galrolix." + state[0]).getDeclaredField(state[i]);
				field.setAccessible(true);
				if (field.get(null) instanceof Collection)
					((Collection<?>) field.get(null)).clear();
				else if (field.get(null) instanceof Map)
					((Map<?, ?>) field.get(null)).clear();
				else
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
			}
	}

	/** Launches the app as the launcher does, up to the login screen (nobody logged in). */
	public static LoginActivity launch() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		final Intent[] login = new Intent[1];
		// Each round takes the splash screen's next started intent, if any. The wait ends on the
		// first one, which must be the login screen.
		idleUntil(() -> (login[0] = next(splash)) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		return start(login[0]);
	}

	/** Fills and sends the login dialog of the login screen, as a user does. */
	public static void logIn(LoginActivity activity, String email, String password) {
		activity.findViewById(R.id.tvFooter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIdentifier)).setText(email);
		((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
		dialog.findViewById(R.id.btLogin).performClick();
	}

	/** From the launcher through the login of a seeded user to the home screen. */
	public static BaseActivity home(String email, String password) throws Exception {
		LoginActivity activity = launch();
		logIn(activity, email, password);
		final Intent[] home = new Intent[1];
		// The home intent appears only once the login dialog's submit has led the login screen to
		// start its next activity.
		idleUntil(() -> (home[0] = next(activity)) != null);
		BaseActivity base = start(home[0]);
		// the lists' first sync ends by refreshing the screen shown then: the user starts once it has
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment
				&& !SynchronizationModel.getInstance().isSynchronizationWorking());
		// and once the home has loaded what it shows, none of its loads ends on the next screen
		atRest();
		return base;
	}

	/** Jane, a seeded member, at home. */
	public static BaseActivity home() throws Exception {
		return home("jane@example.org", "jane123");
	}

	/**
	 * Runs the main looper until the condition holds (background tasks post back to it); its clock goes
	 * on as the real one does, so that frames are laid out and delayed messages come due.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// The 30-second limit runs on real time. Each round idles the looper for 10 ms of its
		// clock and then checks, so the condition is tested only after at least one round, even if
		// it already holds.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Whether a background task of the app runs or is handed to a thread of the task pool (one that is not back waiting
	 * for the next task), its chat login (a thread of its own) included; asked for 50 ms, as a task just handed on may
	 * not have started yet.
	 */
	private static boolean working() {
		for (int i = 0; i < 5; i++) {
			// A pool thread counts as busy unless its stack shows it in getTask, where an idle
			// worker waits. Because && binds before ||, the second test applies to every thread:
			// any stack holding a frame of a class nested in GalrolixApp counts, whatever the
			// thread's name.
			if (Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey().getName().startsWith("AsyncTask #")
					&& Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))
					|| Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(GalrolixApp.class.getName() + "$"))))
				return true;
			// The five looks are 10 ms apart, 50 ms in all when nothing is found.
			LockSupport.parkNanos(10000000);
		}
		return false;
	}

	/**
	 * Runs the main looper until no background task is left and none has a result waiting for it: the screen has loaded
	 * what it shows.
	 */
	public static void atRest() {
		// Both must hold in the same round: no work left and no message due on the looper, since a
		// finished task may still have its result queued.
		idleUntil(() -> !working() && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Starts an activity from the intent the app sent, as Android would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
		// The activity class comes from the intent's component, so the intent must name its class.
		// setup takes the activity through creation to resumed and visible.
		Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
		ActivityController<A> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The next activity the given one started, or null. */
	public static Intent next(Activity activity) {
		// Taking the intent removes it from the activity's queue, so a second call returns the one
		// started after it, or null.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Touches a view where it shows on its laid-out screen, as a finger does: down and up at its middle, sent to its
	 * window, so that the touch reaches whatever is there; a view that shows nothing to touch fails. A pager that slides
	 * to the view's page moves on as each drawn frame would move it (the host draws no frames).
	 */
	public static void touch(View view) {
		int[] at = new int[2], before = new int[2];
		// Each round advances every scroller from the view up to the root with computeScroll. It
		// then compares the view's window position with the one from the round before. The touch
		// waits until the view is shown, has a size, fits across the screen and has stayed put for
		// one round: a page sliding in at x 300, 150, 0, 0 is touched after the second 0.
		idleUntil(() -> {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				v.computeScroll();
			System.arraycopy(at, 0, before, 0, 2);
			view.getLocationInWindow(at);
			return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && Arrays.equals(at, before) && at[0] >= 0
					&& at[0] + view.getWidth() <= view.getRootView().getWidth();
		});
		// The touch point is the view's middle in window coordinates: a view at (40, 200), sized
		// 100 by 50, is touched at (90, 225).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		assertTrue("off its screen: " + view, y < view.getRootView().getHeight());
		long now = SystemClock.uptimeMillis();
		// Both events go to the root view, so the touch is dispatched to whatever view is on top
		// at that point. The up event comes 50 ms after the down.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree. Views are read depth first, parents
		// before children, and empty text views add nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}

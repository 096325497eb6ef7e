package com.galrolix.myrse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/**
 * Base of the job tests: the backend replacement runs on a free loopback port for each test, and the
 * app's hosts point at it; MyApp starts as the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The backend replacement, a process of its own as the real backend is a machine of its own. */
	protected Process server;
	protected String wsHost;

	/** The chat server, once for the test JVM, before anything sets up TLS (its certificate is trusted then). */
	@BeforeClass
	public static void startChatServer() throws Exception {
		Prosody.start();
	}

	@Before
	public void startServer() throws Exception {
		if (System.getenv("APP_LOG") != null)
			ShadowLog.stream = System.out;
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dgalrolix.stub.prosody=" + System.getProperty("galrolix.stub.prosody", ""), "stubserver.BackendServer", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// first line: "Backend replacement on <ws host> (media host <media host>)"
		String[] banner = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ");
		wsHost = banner[3];
		// the user accepts what the app asks for
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		System.setProperty("galrolix.ws.host", wsHost);
		System.setProperty("galrolix.media.host", banner[6].replace(")", ""));
		System.setProperty("galrolix.xmpp.host", "127.0.0.1");
	}

	@After
	public void stopServer() {
		server.destroy();
	}

	/** Launches the app as the launcher does, up to the login screen (nobody logged in). */
	public static LoginActivity launch() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		final Intent[] login = new Intent[1];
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
		idleUntil(() -> (home[0] = next(activity)) != null);
		BaseActivity base = start(home[0]);
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
		return base;
	}

	/** Jane, a seeded member, at home. */
	public static BaseActivity home() throws Exception {
		return home("jane@example.org", "jane123");
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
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

	/** Starts an activity from the intent the app sent, as Android would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
		Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
		ActivityController<A> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The next activity the given one started, or null. */
	public static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible text views under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}

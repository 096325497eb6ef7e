package com.galrolix.myrse.res;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SocialNetworkActivityDialog;
import com.galrolix.framework.adapter.cell.BaseCell;
import com.galrolix.framework.component.AlbumDialog;
import com.galrolix.framework.component.FeedDialog;
import com.galrolix.framework.component.LyricsDialog;
import com.galrolix.framework.component.ProfileListDialog;
import com.galrolix.framework.component.ProfileListGridDialog;
import com.galrolix.framework.configuration.RadioConfiguration;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each cell, custom view, header, dialog and screen inflates its layout through its own
 * class, and the layout holds every view the class looks up on it, of the type the class casts it
 * to. A class fails when building it throws (a missing view it uses at once, a view of another type
 * than its cast, an attribute or tag the inflater refuses), or when a lookup its source makes (or
 * its superclasses' sources make) on its own view finds nothing there or a view of another type.
 */
public class LayoutsTest extends AppTest {

	@Test
	public void cellsInflateAsTheirAdaptersBuildThem() throws Exception {
		BaseActivity activity = home();
		// the adapters build a cell with one of these argument lists, their list as the parent
		Map<Class<?>, Object> args = Map.of(BaseActivity.class, activity, LayoutInflater.class, activity.getLayoutInflater(),
				ViewGroup.class, new ListView(activity), ImageModel.class, new ImageModel(activity), FeedInfo.class, new FeedInfo(), Bundle.class, new Bundle());
		List<List<Class<?>>> adapterCalls = List.of(
				List.of(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, FeedInfo.class),
				List.of(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class, Bundle.class),
				List.of(BaseActivity.class, LayoutInflater.class, ViewGroup.class, ImageModel.class));
		// no adapter builds these: their screens do, in the jobs that open them
		Set<String> byTheirScreen = Set.of("ArticleViewerCell", "PhotoViewerCell", "CheckItem");
		List<String> failures = new ArrayList<>();
		for (Class<?> cell : classesIn("com.galrolix.framework.adapter.cell", "com.galrolix.myrse.adapter.cell")) {
			Constructor<?> constructor = Arrays.stream(cell.getConstructors())
					.filter(c -> adapterCalls.contains(Arrays.asList(c.getParameterTypes()))).findFirst().orElse(null);
			if (constructor == null) {
				if (!byTheirScreen.contains(cell.getSimpleName()))
					failures.add(cell.getSimpleName() + " has no constructor an adapter calls");
				continue;
			}
			check(cell, Set.of("getCellView()", "this.getCellView()", "cellView", "this.cellView"),
					() -> ((BaseCell<?>) construct(constructor, args)).getCellView(), failures);
		}
		assertEquals("cells whose layout lacks what they look up", "[]", failures.toString());
	}

	@Test
	public void viewsAndHeadersInflate() throws Exception {
		BaseActivity activity = home();
		Map<Class<?>, Object> args = new HashMap<>(Map.of(Context.class, activity, FragmentActivity.class, activity, BaseActivity.class, activity,
				BaseFragment.class, activity.getCurrentFragment(), ImageModel.class, new ImageModel(activity), String.class, "", int.class, 0));
		args.put(AttributeSet.class, null);
		// the radio header (no screen of MyApp shows it) reads a radio configuration, which MyApp has not
		GalrolixApp.getInstance().getConfiguration().setRadioConfiguration(new RadioConfiguration("http://127.0.0.1/radio"));
		String layouts = allLayouts();
		List<String> failures = new ArrayList<>();
		for (Class<?> view : classesIn("com.galrolix.framework.component", "com.galrolix.framework.ActionHeader", "com.galrolix.framework.fragment.header",
				"com.galrolix.myrse.component", "com.galrolix.myrse.ActionHeader")) {
			if (!View.class.isAssignableFrom(view))
				continue;
			// as the app builds it: (Context, AttributeSet) where a layout names it, else the shortest constructor we can fill, (Context) for the headers
			boolean inLayout = layouts.contains("<" + view.getName());
			Constructor<?> constructor = Arrays.stream(view.getConstructors())
					.filter(c -> Arrays.stream(c.getParameterTypes()).allMatch(args::containsKey))
					.filter(c -> !inLayout || Arrays.asList(c.getParameterTypes()).equals(List.of(Context.class, AttributeSet.class)))
					.min(Comparator.comparingInt(Constructor::getParameterCount)).orElse(null);
			if (constructor == null)
				failures.add(view.getSimpleName() + " has no constructor to build it with");
			else
				check(view, Set.of("", "this", "super"), () -> (View) construct(constructor, args), failures);
		}
		assertEquals("views whose layout lacks what they look up", "[]", failures.toString());
	}

	@Test
	public void dialogsInflate() throws Exception {
		BaseActivity activity = home();
		ImageModel images = new ImageModel(activity);
		ProfileSummary jane = ProfileModel.getInstance().getProfileSummary(Long.valueOf(LoginModel.getInstance().getProfileId()));
		List<String> failures = new ArrayList<>();
		// the dialog fragments as their callers build them, each given something to show
		for (DialogFragment dialog : List.of(new AlbumDialog(jane, images), new LyricsDialog(jane),
				new FeedDialog(new FeedItem(FeedItem.FeedItemType.TITLE), "feed", images, null),
				ProfileListDialog.newInstance(activity, new ProfileList(), "list", images), ProfileListGridDialog.newInstance(activity, new ProfileList(), "grid", images)))
			check(dialog.getClass(), Set.of("view", "v"), () -> {
				dialog.show(activity.getSupportFragmentManager(), null);
				activity.getSupportFragmentManager().executePendingTransactions();
				return dialog.getView();
			}, failures);
		// the sign-in page of a social network (LinkedIn's page loads at once, Twitter's needs a token first)
		check(SocialNetworkActivityDialog.class, Set.of(""), () -> {
			Dialog dialog = new SocialNetworkActivityDialog(SocialNetworkActivityDialog.Type.LINKEDIN, null, activity);
			dialog.show();
			return dialog.getWindow().getDecorView();
		}, failures);
		assertEquals("dialogs whose layout lacks what they look up", "[]", failures.toString());
	}

	/** Rotated, the screen is made anew: a dialog the system brings back with nothing to show closes. */
	@Test
	public void dialogsRecreatedEmptyClose() throws Exception {
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, home().getIntent()).setup();
		ImageModel images = new ImageModel(screen.get());
		ProfileSummary jane = ProfileModel.getInstance().getProfileSummary(Long.valueOf(LoginModel.getInstance().getProfileId()));
		new AlbumDialog(jane, images).show(screen.get().getSupportFragmentManager(), "album");
		new FeedDialog(new FeedItem(FeedItem.FeedItemType.TITLE), "feed", images, null).show(screen.get().getSupportFragmentManager(), "feed");
		screen.get().getSupportFragmentManager().executePendingTransactions();
		screen.recreate();
		atRest();
		assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("album"));
		assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("feed"));
	}

	@Test
	public void screensInflate() throws Exception {
		BaseActivity home = home();
		Application app = RuntimeEnvironment.getApplication();
		List<String> failures = new ArrayList<>();
		// each activity of the manifest, but those that need what their own starter puts in the intent
		Set<String> byTheirStarter = Set.of(
				"MenuActivity", // the extras of MenuActivity.showActivity
				"TimelineActivity", // the events to show
				"TracklistActivity", // the player plugin of the tracks
				"SendPostActivity"); // the attachments of SendPostActivity.showActivity
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			if (byTheirStarter.contains(type.getSimpleName()))
				continue;
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(app, type));
			// its own lookups: BaseActivity's are checked on BaseActivity
			check(type, Set.of("", "this"), false, () -> controller.setup().get().getWindow().getDecorView(), failures);
			// then gone, as when the user leaves it, with the next one started over it
			controller.pause().stop().destroy();
		}
		// each fragment's layout (the jobs open the fragments with their data): the view BaseFragment.onCreateView
		// makes, base_fragment with the fragment's layout in its stub
		Method layoutId = BaseFragment.class.getDeclaredMethod("getLayoutId");
		layoutId.setAccessible(true);
		for (Class<?> type : classesIn("com.galrolix.framework.fragment", "com.galrolix.myrse.fragment"))
			if (BaseFragment.class.isAssignableFrom(type))
				check(type, Set.of("getView()", "this.getView()"), () -> {
					int id = (int) layoutId.invoke(type.getConstructor().newInstance());
					View base = home.getLayoutInflater().inflate(R.layout.base_fragment, new FrameLayout(home), false);
					if (id != 0) {
						ViewStub stub = (ViewStub) base.findViewById(R.id.viewStubFragment);
						stub.setLayoutResource(id);
						stub.inflate();
					}
					return base;
				}, failures);
		assertEquals("screens whose layout lacks what they look up", "[]", failures.toString());
	}

	@Test
	public void manifestDeclaresEveryActivityServiceAndReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
		Set<String> declared = new TreeSet<>();
		for (ComponentInfo[] components : List.of(info.activities, info.services, info.receivers))
			for (ComponentInfo component : components)
				declared.add(component.name);
		List<Class<?>> components = classesIn("com.galrolix");
		components.removeIf(c -> !isComponent(c));
		Set<String> undeclared = new TreeSet<>();
		for (Class<?> c : components)
			// a base of other components (SelectPictureActivity, GCMIntentServiceBase) is declared only if started itself
			if (!declared.remove(c.getName()) && components.stream().noneMatch(sub -> sub.getSuperclass() == c))
				undeclared.add(c.getName());
		assertEquals("components the manifest lacks", "[]", undeclared.toString());
		// the rest, declared outside our packages (the SDK stand-ins), must be components too
		for (String name : declared)
			assertTrue(name, isComponent(Class.forName(name, false, getClass().getClassLoader())));
	}

	// /// helpers

	interface Build {
		View get() throws Exception;
	}

	/** A view lookup in a class's source: an optional cast, the receiver, the id. */
	static final Pattern LOOKUP = Pattern.compile("(?:\\(\\s*([\\w.]+)\\s*\\)\\s*)?([\\w.()]*?)\\s*\\.?\\s*findViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");

	/**
	 * Builds one class, whose view tree is what build returns; then each view its source (and, if
	 * inherited, its own superclasses' sources) looks up on one of its own receivers must be in that
	 * tree, of the type it casts it to.
	 */
	static void check(Class<?> type, Set<String> ownReceivers, Build build, List<String> failures) {
		check(type, ownReceivers, true, build, failures);
	}

	static void check(Class<?> type, Set<String> ownReceivers, boolean inherited, Build build, List<String> failures) {
		View root;
		try {
			root = build.get();
		} catch (Throwable t) {
			Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
			StackTraceElement at = Arrays.stream(cause.getStackTrace()).filter(e -> e.getClassName().startsWith("com.galrolix")).findFirst().orElse(null);
			failures.add(type.getSimpleName() + " " + cause + " at " + at);
			return;
		}
		for (Class<?> c = type; c.getName().startsWith("com.galrolix") && (inherited || c == type); c = c.getSuperclass()) {
			Matcher m = LOOKUP.matcher(source(c));
			while (m.find()) {
				if (!ownReceivers.contains(m.group(2)))
					continue;
				View found = root.findViewById(idOf(m.group(3)));
				// a stub is gone from the tree once inflated (and one used at build time would have thrown)
				if (found == null && "ViewStub".equals(m.group(1)))
					continue;
				if (found == null)
					failures.add(type.getSimpleName() + " lacks " + m.group(3) + " (" + c.getSimpleName() + ")");
				else if (m.group(1) != null && !isA(found.getClass(), m.group(1)))
					failures.add(type.getSimpleName() + " has " + m.group(3) + " as " + found.getClass().getSimpleName() + ", not " + m.group(1));
			}
		}
	}

	/** Whether the class or one of its supertypes has the (simple or full) name. */
	static boolean isA(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass())
			if (c.getSimpleName().equals(name) || c.getName().equals(name)
					|| Arrays.stream(c.getInterfaces()).anyMatch(i -> i.getSimpleName().equals(name)))
				return true;
		return false;
	}

	static int idOf(String name) {
		try {
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String source(Class<?> c) {
		try {
			return new String(Files.readAllBytes(Paths.get("src/main/java", c.getName().replace('.', '/') + ".java")));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static boolean isComponent(Class<?> c) {
		return Activity.class.isAssignableFrom(c) || Service.class.isAssignableFrom(c) || BroadcastReceiver.class.isAssignableFrom(c);
	}

	static Object construct(Constructor<?> constructor, Map<Class<?>, Object> args) throws Exception {
		return constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(args::get).toArray());
	}

	/** The text of every layout file. */
	static String allLayouts() throws IOException {
		StringBuilder all = new StringBuilder();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("src/main/res/layout"))) {
			for (Path file : files)
				all.append(new String(Files.readAllBytes(file)));
		}
		return all.toString();
	}

	/** The concrete top-level classes of the packages and their subpackages, in the app's classes (not the tests'). */
	static List<Class<?>> classesIn(String... packages) throws Exception {
		String app = new File(BaseActivity.class.getClassLoader().getResource(BaseActivity.class.getName().replace('.', '/') + ".class").toURI())
				.getPath().replace(BaseActivity.class.getName().replace('.', '/') + ".class", "");
		List<Class<?>> classes = new ArrayList<>();
		for (String pkg : packages)
			collect(new File(app, pkg.replace('.', '/')), pkg, classes);
		classes.sort(Comparator.comparing(Class::getName));
		return classes;
	}

	private static void collect(File dir, String pkg, List<Class<?>> classes) throws ClassNotFoundException {
		for (File file : dir.listFiles()) {
			String name = file.getName();
			if (file.isDirectory())
				collect(file, pkg + "." + name, classes);
			else if (name.endsWith(".class") && !name.contains("$")) {
				Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, LayoutsTest.class.getClassLoader());
				if (!Modifier.isAbstract(c.getModifiers()) && !c.isInterface())
					classes.add(c);
			}
		}
	}
}

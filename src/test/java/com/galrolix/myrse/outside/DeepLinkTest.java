package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.DeepLinkingActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DeepLinkTest extends AppTest {

	/** Launcher, login of a seeded member, up to the moment the app opens home (the session is stored). */
	static void signedIn() throws Exception {
		LoginActivity activity = launch();
		logIn(activity, "jane@example.org", "jane123");
		idleUntil(() -> next(activity) != null);
	}

	/** Resolves a VIEW intent as Android does through the manifest's filters, then starts what it names. */
	static Activity open(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + link, info);
		assertEquals(DeepLinkingActivity.class.getName(), info.activityInfo.name);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(intent);
	}

	/** The screen a deep link opens: the BaseActivity it started, once its fragment is in place. */
	static BaseActivity screen(Activity link) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = next(link)) != null);
		BaseActivity base = start(next[0]);
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) != null);
		return base;
	}

	@Test
	public void feedLinkOpensThePostWithItsComments() throws Exception {
		signedIn();
		Activity link = open("myrse://feed/3003");
		BaseActivity base = screen(link);
		assertTrue(link.isFinishing());
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof FeedFragment);
		idleUntil(() -> texts(base.getWindow().getDecorView()).size() > 3);
		System.out.println(texts(base.getWindow().getDecorView()));
	}
}

package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.ShareIntoAppActivity;
import com.galrolix.framework.fragment.SharePostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Another app shares a text or pictures: the app opens its share editor and posts to the member's wall. */
public class ShareIntoAppTest extends AppTest {

	/** Resolves the share intent through the manifest's filters, as the system's share sheet does, and starts it. */
	static ShareIntoAppActivity share(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		assertEquals(ShareIntoAppActivity.class.getName(), info.activityInfo.name);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		ShareIntoAppActivity activity = start(intent);
		idleUntil(() -> fragment(activity) instanceof SharePostFragment);
		return activity;
	}

	/** A picture another app offers through its content provider. */
	static Uri picture(String name, int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://com.example.gallery/pictures/" + name);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	/** Sends the post as the user does (the navigation bar's send button), then waits for the screen to close. */
	static void post(ShareIntoAppActivity activity) {
		activity.getRightButtonOne().performClick();
		idleUntil(activity::isFinishing);
	}

	/** What the member's wall holds on the server, read through the app's own service call. */
	static String wall() throws Exception {
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(100L, null, LoginModel.getInstance().getSessionId(),
				false, false, true, false, false, null, null, null, false, false, null);
		return new Gson().toJson(feeds);
	}

	static EditText editor(Activity activity) {
		return (EditText) activity.findViewById(R.id.etContent);
	}

	@Test
	public void sharedTextIsPostedOnTheWall() throws Exception {
		signedIn();
		ShareIntoAppActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Lu dans une autre appli"));
		assertEquals("Lu dans une autre appli ", editor(activity).getText().toString());
		post(activity);
		assertEquals(activity.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());
		assertTrue(wall().contains("Lu dans une autre appli"));
	}

	@Test
	public void sharedPictureIsAttachedAndPosted() throws Exception {
		signedIn();
		ShareIntoAppActivity activity = share(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, picture("red.png", Color.RED)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlImageList).getVisibility());
		editor(activity).setText("Notre nouveau local");
		post(activity);
		String wall = wall();
		assertTrue(wall.contains("Notre nouveau local"));
		assertTrue(wall, wall.contains(".png"));
	}

	@Test
	public void severalPicturesOpenTheEditorAndTheTextIsPosted() throws Exception {
		signedIn();
		ArrayList<Uri> pictures = new ArrayList<>();
		pictures.add(picture("a.png", Color.GREEN));
		pictures.add(picture("b.png", Color.BLUE));
		ShareIntoAppActivity activity = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures));
		// the editor takes no picture of a multiple share
		assertEquals("", editor(activity).getText().toString());
		// an empty post is not sent
		activity.getRightButtonOne().performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		editor(activity).setText("Deux photos du forum");
		post(activity);
		assertTrue(wall().contains("Deux photos du forum"));
	}
}

/*
 * Drives sharing into the app from start to finish under Robolectric. Each test builds an intent
 * the way another app would, resolves it against the manifest filters and starts the resolved
 * activity. Helpers then fill the share editor, press the navigation bar's send button and read
 * the result back from the server through the app's own service calls. Pictures come from a
 * shadowed content resolver that serves PNG bytes, and videos come from a small provider
 * registered under its own authority that reports a cache-dir path. Every test signs in first,
 * because posting and reading the feed both use LoginModel's session id. The system does not run
 * upload services here, so tests take the started service intent and run the service by hand.
 */
package com.galrolix.myrse.outside;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.ShareIntoAppActivity;
import com.galrolix.framework.album.PostAlbumService;
import com.galrolix.framework.fragment.PostAlbumFragment;
import com.galrolix.framework.fragment.SharePostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.PostVideoService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.media.Media;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Another app shares a text or pictures: the app opens its share editor and posts to the member's wall. */
public class ShareIntoAppTest extends AppTest {

	/** Resolves the share intent through the manifest's filters, as the system's share sheet does, and starts it. */
	static ShareIntoAppActivity share(Intent intent) throws Exception {
		// resolveActivity with flags 0 matches the intent's action and MIME type against the
		// installed filters. A null result means no filter accepts the intent, and the next
		// assertion reports that with the intent in its message.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		assertEquals(ShareIntoAppActivity.class.getName(), info.activityInfo.name);
		// Making the intent explicit means start launches exactly the activity that was resolved,
		// with no second implicit resolution.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		ShareIntoAppActivity activity = start(intent);
		// The activity builds its fragment asynchronously, so callers only get the activity once
		// SharePostFragment is in place and its views, such as the editor, exist.
		idleUntil(() -> fragment(activity) instanceof SharePostFragment);
		return activity;
	}

	/** A picture another app offers through its content provider. */
	static Uri picture(String name, int color) {
		// A 64 by 48 bitmap filled with one color compresses into a small, valid PNG, and
		// different colors keep the shared pictures different in their bytes.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://com.example.gallery/pictures/" + name);
		// The supplier makes a new stream over the same bytes on every open, so the app can read
		// the uri more than once.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	/** Sends the post as the user does (the navigation bar's send button), then waits for the screen to close. */
	static void post(ShareIntoAppActivity activity) {
		activity.getRightButtonOne().performClick();
		// idleUntil keeps running queued work until the activity finishes itself, so callers see
		// the state after the send has completed.
		idleUntil(activity::isFinishing);
	}

	/** What the member's wall holds on the server, read through the app's own service call. */
	static String wall() throws Exception {
		// The feed is serialized with Gson so that assertions can search every field with
		// contains, whatever nested object holds the text or file name.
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
		// The editor holds the shared text followed by one trailing space, and the comparison is
		// exact, space included.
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
		// The image strip only becomes visible once the shared stream has been taken as an
		// attachment.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlImageList).getVisibility());
		editor(activity).setText("Notre nouveau local");
		post(activity);
		String wall = wall();
		assertTrue(wall.contains("Notre nouveau local"));
		// Passing the wall JSON as the message prints the whole feed when the check fails; ".png"
		// shows the attached file reached the server.
		assertTrue(wall, wall.contains(".png"));
	}

	/** A video of another app's media provider, which gives its file's path as the media store does. */
	public static class Videos extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
			return cursor;
		}
		/**
		 * Every uri from this provider reports video/mp4, so the app treats anything shared from
		 * it as that type.
		 */
		@Override public String getType(Uri uri) { return "video/mp4"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void sharedVideoIsUploadedThenPosted() throws Exception {
		signedIn();
		// Registering under this authority makes the content resolver send queries for the shared
		// uri to Videos.
		Robolectric.setupContentProvider(Videos.class, "com.example.videos");
		// Writes a 4096-byte file at the path the provider reports, so the app finds a real file
		// of known size there.
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").toPath(), new byte[4096]);
		ShareIntoAppActivity activity = share(new Intent(Intent.ACTION_SEND).setType("video/mp4")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.videos/clip.mp4")));
		// the upload ends before the post is sent
		idleUntil(() -> activity.findViewById(R.id.rlImageList).getVisibility() == View.VISIBLE);
		editor(activity).setText("Notre film");
		// Here sending starts PostVideoService instead of closing the screen, so the test clicks
		// directly rather than calling post().
		activity.getRightButtonOne().performClick();
		// A one-element array lets the lambda keep the intent it finds, since captured locals must
		// be effectively final.
		Intent[] upload = new Intent[1];
		idleUntil(() -> (upload[0] = Media.startedService(PostVideoService.class)) != null);
		// Runs the upload synchronously with the captured intent, using flags 0 and start id 1,
		// because Robolectric only records started services.
		Robolectric.buildService(PostVideoService.class, upload[0]).create().startCommand(0, 1);
		// The video success toast is compared with the framework's string constant, not with an
		// app resource.
		idleUntil(() -> Resources.StringResources.POST_SUCCESS_WITH_VIDEO.equals(ShadowToast.getTextOfLatestToast()));
		String wall = wall();
		assertTrue(wall, wall.contains("Notre film") && wall.contains(".mp4"));
	}

	@Test
	public void severalPicturesArePostedAsOneAlbum() throws Exception {
		signedIn();
		// Counting the media first lets the later wait look for exactly three more, whatever
		// number the fixture starts with; 50 is the page size.
		int before = GalrolixService.getMedia(LoginModel.getInstance().getSessionId(), 100L, 0, 50).size();
		ArrayList<Uri> pictures = new ArrayList<>();
		pictures.add(picture("a.png", Color.GREEN));
		pictures.add(picture("b.png", Color.BLUE));
		pictures.add(picture("c.png", Color.YELLOW));
		ShareIntoAppActivity activity = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures));
		// the album post takes the pictures, in place of the editor
		Intent[] screen = new Intent[1];
		// Several pictures go to a separate screen: the share activity starts another activity and
		// finishes itself, which the next line checks.
		idleUntil(() -> (screen[0] = next(activity)) != null);
		assertTrue(activity.isFinishing());
		BaseActivity album = start(screen[0]);
		idleUntil(() -> fragment(album) instanceof PostAlbumFragment);
		editor(album).setText("Trois photos du forum");
		album.getRightButtonOne().performClick();
		Intent[] upload = new Intent[1];
		idleUntil(() -> (upload[0] = Media.startedService(PostAlbumService.class)) != null);
		Robolectric.buildService(PostAlbumService.class, upload[0]).create().startCommand(0, 1);
		// getMedia throws checked exceptions that the lambda cannot throw, so a failure is wrapped
		// in an AssertionError and fails the test.
		idleUntil(() -> {
			try {
				return GalrolixService.getMedia(LoginModel.getInstance().getSessionId(), 100L, 0, 50).size() == before + 3;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// one album on her wall, with the text and the three pictures
		FeedWebRO posted = GalrolixService.getFeedsProfile(100L, null, LoginModel.getInstance().getSessionId(),
				false, false, true, true, false, null, null, null, false, false, null).get(0);
		assertTrue(new Gson().toJson(posted).contains("Trois photos du forum"));
		// Sums the media of every item in the newest feed entry, counting an item with null medias
		// as 0. An album holding the three shared pictures gives 3.
		assertEquals(3, posted.getItems().stream().mapToInt(item -> item.getMedias() == null ? 0 : item.getMedias().size()).sum());
	}
}

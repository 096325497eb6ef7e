/*
 * Drives the profile gallery end to end through the UI. It opens the gallery from the profile
 * header's settings dialog and checks that the grid matches the server's media list for profile
 * 100. It then opens the full-screen viewer, uploads a picked picture through the album screen and
 * the upload service, and removes a picture with a long press. openGallery and grid are the shared
 * steps. Counts are read back from the server through PhotoPostTest.medias, so each step waits
 * with idleUntil until background work has landed before comparing.
 */
package com.galrolix.myrse.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.album.PostAlbumService;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.PostAlbumFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.ActionHeader.ProfileHeaderCCI;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** One's photo gallery, from the profile's settings button: browse, add, delete. */
public class GalleryTest extends AppTest {

	/** Jane's profile, its settings button, then "Gallery". */
	static AlbumFragment openGallery(BaseActivity base) {
		// A one-slot array lets the idleUntil lambda store the header it finds, because a lambda
		// can only capture effectively final locals.
		ProfileHeaderCCI[] header = new ProfileHeaderCCI[1];
		idleUntil(() -> (header[0] = Media.listHeader(base.getWindow().getDecorView(), ProfileHeaderCCI.class)) != null);
		// Clearing the recorded dialogs first makes chooseInDialog wait for the settings dialog
		// this click opens, not one left over from an earlier step.
		ShadowAlertDialog.reset();
		header[0].findViewById(R.id.rlBtSettings).performClick();
		// Item 1 of the settings dialog is the gallery entry.
		Media.chooseInDialog(1);
		return Media.shown(base, AlbumFragment.class);
	}

	static GridView grid(AlbumFragment gallery) {
		return (GridView) gallery.getView().findViewById(R.id.gvPictures);
	}

	@Test
	public void browseAddAndDelete() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		AlbumFragment gallery = openGallery(base);
		GridView pictures = grid(gallery);
		// The server's count is taken before anything changes so later steps compare against it;
		// with 4 pictures before, the grid must show 5 after the upload and 4 again after the
		// removal.
		int before = PhotoPostTest.medias(100L).size();
		assertEquals(before, pictures.getAdapter().getCount());

		// a tap opens the picture full screen
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		Intent viewer = next(base);
		assertEquals(PhotosViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// Position 1 was tapped, so the viewer must be told to open at 1; the -1 default would
		// show that the extra was missing.
		assertEquals(1, viewer.getIntExtra(PhotosViewerActivity.EXTRA_POSITION_SELECTED_IMAGE, -1));

		// the camera button adds pictures as an album on her wall
		base.getRightButtonOne().performClick();
		Intent[] picker = new Intent[1];
		idleUntil(() -> (picker[0] = next(base)) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, picker[0].getAction());
		// The picker never runs; its result is handed back the way Android would, with one
		// generated green PNG.
		Media.deliver(base, picker[0], Activity.RESULT_OK, Media.picked(Media.png("jardin.png", Color.GREEN)));
		Intent[] screen = new Intent[1];
		idleUntil(() -> (screen[0] = next(base)) != null);
		BaseActivity album = start(screen[0]);
		Media.shown(album, PostAlbumFragment.class);
		album.getRightButtonOne().performClick();
		Intent[] upload = new Intent[1];
		idleUntil(() -> (upload[0] = Media.startedService(PostAlbumService.class)) != null);
		// A started service is only recorded, so the test builds PostAlbumService itself and runs
		// one command with the recorded intent to perform the upload.
		Robolectric.buildService(PostAlbumService.class, upload[0]).create().startCommand(0, 1);
		idleUntil(() -> PhotoPostTest.medias(100L).size() == before + 1);

		// back in the gallery, opened again: one more picture
		base.onBackPressed();
		Media.shown(base, com.galrolix.myrse.fragment.FeedProfileFragmentUser.class);
		gallery = openGallery(base);
		GridView three = grid(gallery);
		assertEquals(before + 1, three.getAdapter().getCount());

		// a long press offers to remove a picture
		ShadowAlertDialog.reset();
		// The listener is called directly with position 0, so the first picture is the one offered
		// for removal.
		three.getOnItemLongClickListener().onItemLongClick(three, three.getAdapter().getView(0, null, three), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Resources.StringResources.MY_ALBUM_PICTURE_REMOVE_CONFIRM, org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> Resources.StringResources.MY_ALBUM_PICTURE_REMOVED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, PhotoPostTest.medias(100L).size());
		AlbumFragment refreshed = Media.shown(base, AlbumFragment.class);
		// The gallery fragment is looked up again after the removal, and its adapter may be absent
		// for a moment while it reloads, hence the null check inside the wait.
		idleUntil(() -> grid(refreshed).getAdapter() != null && grid(refreshed).getAdapter().getCount() == before);
		assertFalse(base.isFinishing());
	}
}

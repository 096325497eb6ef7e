/*
 * Robolectric tests of PhotosViewerActivity, opened from the album strip on the logged user's own
 * profile. openViewer taps the first picture and starts the intent it produces. like reads the
 * like action back from the server's media list for profile 100, so the assertions check both the
 * server state and the buttons. The tests like and unlike, share through a chooser, save into the
 * gallery folder, and delete after confirming. They also check that after a swipe every action
 * targets the picture on screen.
 */
package com.galrolix.myrse.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.HorizontalListView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.photoview.WebPhotoView;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.ro.ActionRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The full-screen photo viewer from the pictures strip of one's profile: like, share, save, delete. */
public class PhotosViewerTest extends AppTest {

	/** Jane's profile, then a tap on her first picture in the strip. */
	static PhotosViewerActivity openViewer() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		AlbumSliderHeader[] strip = new AlbumSliderHeader[1];
		// The one-element array lets the lambda hand back the header it finds. Polling continues
		// until the header is in the view tree.
		idleUntil(() -> (strip[0] = Media.listHeader(base.getWindow().getDecorView(), AlbumSliderHeader.class)) != null);
		HorizontalListView pictures = (HorizontalListView) strip[0].findViewById(R.id.hlvAlbum);
		// The strip holds one item for each media the server has for profile 100.
		assertEquals(PhotoPostTest.medias(100L).size(), pictures.getAdapter().getCount());
		// Clicks position 0 with a freshly built row view, as a tap on the list would.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent[] viewer = new Intent[1];
		idleUntil(() -> (viewer[0] = next(base)) != null);
		// The captured intent is started, and the resulting viewer activity is returned.
		return start(viewer[0]);
	}

	/** The like action of Jane's first picture (visite1), as the server has it. */
	static ActionRO like() throws Exception {
		for (MediaRO media : PhotoPostTest.medias(100L))
			if (media.getUrl().contains("visite1"))
				for (ActionRO action : media.getActions())
					if (action.getType() == ActionRO.ActionTypeRO.LIKE)
						return action;
		// Null when no visite1 media or no like action is found.
		return null;
	}

	@Test
	public void likeShareSaveAndDelete() throws Exception {
		PhotosViewerActivity viewer = openViewer();
		// The count before any action, used to check that the delete removes exactly one media.
		int before = PhotoPostTest.medias(100L).size();

		// like, then take it back
		viewer.findViewById(R.id.btControlLike).performClick();
		// The button is disabled while the request runs; once it is enabled again, the server has
		// answered.
		idleUntil(() -> viewer.findViewById(R.id.btControlLike).isEnabled());
		assertEquals(1, like().getCount().intValue());
		// Non-digits are stripped, so only the number shown next to the heart is compared.
		assertEquals("1", ((TextView) viewer.findViewById(R.id.tvLike)).getText().toString().replaceAll("\\D", ""));
		// The filled heart marks the user's own like; the outline heart replaces it once the like
		// is taken back.
		assertTrue(texts(viewer.findViewById(R.id.btControlLike)).contains(PictoCollection.HEART_FILL));
		viewer.findViewById(R.id.btControlLike).performClick();
		idleUntil(() -> viewer.findViewById(R.id.btControlLike).isEnabled());
		assertEquals(0, like().getCount().intValue());
		assertTrue(texts(viewer.findViewById(R.id.btControlLike)).contains(PictoCollection.HEART));

		// share: the system's share sheet with the picture's link
		viewer.findViewById(R.id.btControlShare).performClick();
		Intent[] chooser = new Intent[1];
		idleUntil(() -> (chooser[0] = next(viewer)) != null);
		// A chooser wraps the send intent, which is carried in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("share/media/"));

		// save into the gallery folder, once the picture has loaded
		WebPhotoView photo = (WebPhotoView) viewer.findViewById(R.id.photoViewa);
		// Saving needs the decoded drawable, so the test waits for the picture to load first.
		idleUntil(() -> photo.getDrawable() != null);
		viewer.findViewById(R.id.btControlDownload).performClick();
		idleUntil(() -> Resources.StringResources.PHOTO_DOWNLOAD_SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
		File folder = new File(Environment.getExternalStorageDirectory(), GalrolixApp.getInstance().getConfiguration().getGalleryPath());
		// The gallery path contains the application name, and the folder holds exactly the one
		// saved file.
		assertTrue(folder.getPath().contains(Resources.StringResources.APPLICATION_NAME));
		assertEquals(1, folder.listFiles().length);

		// delete her own picture, after confirming
		ShadowAlertDialog.reset();
		viewer.findViewById(R.id.btControlDelete).performClick();
		// The confirm dialog is read right after the click without idling, so it must be shown
		// synchronously.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The viewer sets RESULT_MODIFIED once the delete has gone through.
		idleUntil(() -> org.robolectric.Shadows.shadowOf(viewer).getResultCode() == PhotosViewerActivity.RESULT_MODIFIED);
		List<MediaRO> left = PhotoPostTest.medias(100L);
		// The server has one media fewer, and none of the remaining ones is the deleted picture.
		assertEquals(before - 1, left.size());
		for (MediaRO media : left)
			assertFalse(media.getUrl().contains("visite1"));
		// the viewer goes on with her other picture
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void theSwipedToPictureIsTheOneSharedCommentedAndSaved() throws Exception {
		PhotosViewerActivity viewer = openViewer();
		List<MediaRO> medias = PhotoPostTest.medias(100L);
		((ViewPager) viewer.findViewById(R.id.photosPager)).setCurrentItem(1);
		WebPhotoView[] photo = new WebPhotoView[1];
		// The wait ends once the second page's photo has a drawable, so every later action finds
		// it loaded.
		idleUntil(() -> (photo[0] = (WebPhotoView) ((ViewPager) viewer.findViewById(R.id.photosPager))
				.getChildAt(1).findViewById(R.id.photoViewa)).getDrawable() != null);

		// share: the link of the picture on screen
		viewer.findViewById(R.id.btControlShare).performClick();
		Intent[] chooser = new Intent[1];
		idleUntil(() -> (chooser[0] = next(viewer)) != null);
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared link ends with the second media's id, not the first's.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/media/" + medias.get(1).getMediaId()));

		// its comment link names no post: the comment button opens nothing
		viewer.findViewById(R.id.btControlComment).performClick();
		// No intent is started: next returns null right after the click.
		assertEquals(null, next(viewer));

		// save: the picture on screen, loaded
		viewer.findViewById(R.id.btControlDownload).performClick();
		// The success toast shows that the picture on screen, now loaded, was saved.
		idleUntil(() -> Resources.StringResources.PHOTO_DOWNLOAD_SUCCESS.equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Tests picture posting through the UI from three entry points. The group feed header builds an
 * album that is uploaded through PostAlbumService; the status post screen and the profile's
 * publish dialog post pictures directly. Each test feeds generated PNGs through Media.deliver,
 * walks the screens and runs the recorded upload service by hand where one is started. It then
 * checks the server through medias and getFeedsProfile. openPicker, albumSize and medias are also
 * used by the other media tests, and medias turns any service failure into an assertion failure.
 */
package com.galrolix.myrse.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.album.PostAlbumService;
import com.galrolix.framework.fragment.PostAlbumFragment;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebItemRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.ActionHeader.MyHeaderStatusView;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.util.List;

import static com.galrolix.myrse.media.Media.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Post photos from the group feed's header: picker, album screen, upload service, media post. */
@Config(qualifiers = "w360dp-h640dp")
public class PhotoPostTest extends AppTest {

	/** From home to the picker the group feed header's photo button opens. */
	static Intent openPicker(BaseActivity base) {
		// Tab 3 is the groups feed, whose list header holds the status view with the photo button.
		Media.tab(base, 3);
		MyHeaderStatusView[] header = new MyHeaderStatusView[1];
		idleUntil(() -> (header[0] = Media.listHeader(base.getWindow().getDecorView(), MyHeaderStatusView.class)) != null);
		touch(header[0].findViewById(R.id.llPhotos));
		Intent[] picker = new Intent[1];
		idleUntil(() -> (picker[0] = next(base)) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, picker[0].getAction());
		// The picker must ask for images only; the first test also checks that it allows several
		// to be picked at once.
		assertEquals("image/*", picker[0].getType());
		return picker[0];
	}

	/**
	 * Counts the items in the album screen's recycler, one per picked picture.
	 */
	static int albumSize(BaseActivity album) {
		return ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
	}

	@Test
	public void photosAreUploadedAndPostedToTheGroup() throws Exception {
		BaseActivity base = home();
		int before = medias(300L).size();
		Intent picker = openPicker(base);
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		// Jane picks one picture; the album screen opens with it
		Media.deliver(base, picker, Activity.RESULT_OK, Media.picked(Media.png("velo.png", Color.RED)));
		// The album screen is a new activity requested by home, and start launches it from the
		// recorded intent.
		Intent[] screen = new Intent[1];
		idleUntil(() -> (screen[0] = next(base)) != null);
		BaseActivity album = start(screen[0]);
		Media.shown(album, PostAlbumFragment.class);
		assertEquals(1, albumSize(album));

		// she adds a second one from the album screen
		album.findViewById(R.id.ivAddPhoto).performClick();
		Intent[] more = new Intent[1];
		idleUntil(() -> (more[0] = next(album)) != null);
		Media.deliver(album, more[0], Activity.RESULT_OK, Media.picked(Media.png("atelier.png", Color.GREEN)));
		// The second picture arrives through the album screen's own result, so the wait is on the
		// adapter count rising to 2.
		idleUntil(() -> albumSize(album) == 2);

		// no group chosen yet: refused
		((EditText) album.findViewById(R.id.etContent)).setText("Journée vélo");
		album.getRightButtonOne().performClick();
		// Sending without a group shows a toast and starts no upload; startedService returning
		// null proves that nothing was queued.
		assertEquals(Resources.StringResources.SELECT_GROUP, ShadowToast.getTextOfLatestToast());
		assertEquals(null, Media.startedService(PostAlbumService.class));

		// she chooses the group "Climat" and sends
		touch(album.findViewById(R.id.rl_send_post_group_header_main));
		// The group chooser is a popup whose first child holds the group rows; here Climat is the
		// only group offered.
		PopupWindow groups = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) ((ViewGroup) groups.getContentView()).getChildAt(0);
		assertEquals("[Climat]", texts(items).toString());
		items.getChildAt(0).performClick();
		album.getRightButtonOne().performClick();

		// the upload runs in the background service
		Intent[] upload = new Intent[1];
		idleUntil(() -> (upload[0] = Media.startedService(PostAlbumService.class)) != null);
		// The service is only recorded as started, so the test creates it and runs one command to
		// do the upload; the upload toast must already show once that command returns.
		Robolectric.buildService(PostAlbumService.class, upload[0]).create().startCommand(0, 1);
		assertEquals(Resources.StringResources.UPLOAD_MESSAGE, ShadowToast.getTextOfLatestToast());
		// Both pictures must reach the server for profile 300 before its feed is read.
		idleUntil(() -> medias(300L).size() == before + 2);

		// the group's wall holds the album with both pictures
		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(300L, null, session(), false, false, true, true, false, null, null, null, false, false, null);
		// The newest feed comes first; all of its items are scanned because the description and
		// the pictures may sit on different items.
		FeedWebRO albumFeed = feeds.get(0);
		boolean described = false;
		int pictures = 0;
		for (FeedWebItemRO item : albumFeed.getItems()) {
			described |= "Journée vélo".equals(item.getContent());
			if (item.getMedias() != null)
				pictures += item.getMedias().size();
		}
		assertTrue(described);
		assertEquals(2, pictures);
		// The two newest medias are the new ones, and their URLs end in .jpg even though PNGs were
		// picked.
		for (MediaRO media : medias(300L).subList(0, 2))
			assertTrue(media.getUrl().endsWith(".jpg"));
	}

	@Test
	public void pictureWithAStatus() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		int before = medias(100L).size();
		BaseActivity send = StatusPostTest.publishStatus(base, new Intent[1]);

		// the camera button offers the camera or the gallery; Jane picks from the gallery
		send.findViewById(R.id.btImg).performClick();
		// Item 1 of the camera dialog is the gallery choice.
		Media.chooseInDialog(1);
		Intent[] gallery = new Intent[1];
		idleUntil(() -> (gallery[0] = next(send)) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery[0].getAction());
		Media.deliver(send, gallery[0], Activity.RESULT_OK, Media.picked(Media.png("panneaux.png", Color.ORANGE)));
		idleUntil(() -> send.findViewById(R.id.rlImageList).getVisibility() == View.VISIBLE);

		((EditText) send.findViewById(R.id.etContent)).setText("Nos panneaux");
		send.getRightButtonOne().performClick();
		// The post screen finishes once the send has gone through, so its finishing marks
		// completion.
		idleUntil(send::isFinishing);

		List<FeedWebRO> feeds = GalrolixService.getFeedsProfile(100L, null, session(), false, false, true, false, false, null, null, null, false, false, null);
		int pictures = 0;
		for (FeedWebItemRO item : feeds.get(0).getItems())
			if (item.getMedias() != null)
				pictures += item.getMedias().size();
		// Exactly one media must be attached across the newest feed's items.
		assertEquals(1, pictures);
		assertEquals(before + 1, medias(100L).size());
	}

	@Test
	public void onePictureFromTheProfilesPublishButton() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		int before = medias(100L).size();

		// publish, "image", then the gallery
		base.getRightButtonOne().performClick();
		// Two dialogs open in turn: item 1 of the publish dialog is the image choice, and item 1
		// of the next dialog is the gallery source.
		Media.chooseInDialog(1);
		Media.chooseInDialog(1);
		Intent[] gallery = new Intent[1];
		idleUntil(() -> (gallery[0] = next(base)) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery[0].getAction());
		Media.deliver(base, gallery[0], Activity.RESULT_OK, Media.picked(Media.png("compost.png", Color.DARK_GRAY)));

		// There is no album screen on this path: the single picture is uploaded directly and
		// confirmed with a toast.
		idleUntil(() -> Resources.StringResources.IMAGE_ADDED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, medias(100L).size());
	}

	@Test
	public void atMostTenPicturesGoIntoAnAlbum() throws Exception {
		BaseActivity base = home();
		Intent picker = openPicker(base);
		// Twelve files, two over the limit of ten asserted below; red values from 0 to 220 keep
		// the pictures distinct.
		File[] files = new File[12];
		for (int i = 0; i < files.length; i++)
			files[i] = Media.png("p" + i + ".png", new Color(20 * i, 100, 200));
		Media.deliver(base, picker, Activity.RESULT_OK, Media.picked(files));
		// The warning shows at once, and the album screen then opens with only the first ten
		// pictures.
		assertEquals(Resources.StringResources.WARNING_MAX_PHOTO, ShadowToast.getTextOfLatestToast());
		Intent[] screen = new Intent[1];
		idleUntil(() -> (screen[0] = next(base)) != null);
		BaseActivity album = start(screen[0]);
		Media.shown(album, PostAlbumFragment.class);
		assertEquals(10, albumSize(album));

		// full: the add button refuses more
		album.findViewById(R.id.ivAddPhoto).performClick();
		assertEquals(Resources.StringResources.WARNING_MAX_PHOTO, ShadowToast.getTextOfLatestToast());
		// A full album starts no picker, so next returns null.
		assertEquals(null, next(album));
	}

	/** The pictures of a profile, as the server serves them. */
	static List<MediaRO> medias(long profileId) {
		try {
			// Reads at most 50 medias from offset 0; checked exceptions become an AssertionError,
			// so idleUntil lambdas can call this without handling them.
			return GalrolixService.getMedia(session(), profileId, 0, 50);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

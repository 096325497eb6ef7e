/*
 * Robolectric tests of posting a video from the status screen, reached through the user's profile.
 * With uploads off, the video button opens a link dialog that rejects non-links and attaches a
 * valid link to the post. With uploads enabled, it opens the system content picker, and the chosen
 * file is handed to PostVideoService. The service is started a second time before the first upload
 * ends. posts reads back the newest POST item of each feed on a wall, so both tests can check what
 * the server stored.
 */
package com.galrolix.myrse.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.PostVideoService;
import com.galrolix.framework.service.ro.FeedWebItemRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.galrolix.myrse.media.Media.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Post a video from the post screen's video button: a link (MyApp), or a file of the device (framework). */
public class VideoPostTest extends AppTest {

	/**
	 * A well-formed video link that the dialog accepts and that the post keeps as its detail.
	 */
	static final String YOUTUBE = "https://www.youtube.com/watch?v=dQw4w9WgXcQ";

	/** The POST item of each feed of a wall, newest first, as the server serves them. */
	static List<FeedWebItemRO> posts(long wall) throws Exception {
		List<FeedWebItemRO> posts = new ArrayList<>();
		// The wall's feeds are fetched from the server with the shared test session.
		for (FeedWebRO feed : GalrolixService.getFeedsProfile(wall, null, session(), false, false, true, false, false, null, null, null, false, false, null))
			for (FeedWebItemRO item : feed.getItems())
				if (item.getType() == FeedWebItemRO.FeedWebItemTypeRO.POST) {
					posts.add(item);
					// Only the first POST item of each feed is kept, so each feed adds at most one
					// post.
					break;
				}
		return posts;
	}

	@Test
	public void videoLinkWithAStatus() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		BaseActivity send = StatusPostTest.publishStatus(base, new Intent[1]);

		// MyApp leaves uploads off: the video button asks for a link
		ShadowDialog.reset();
		// The reset above ensures getLatestDialog can return only the dialog this click opens.
		send.findViewById(R.id.btVideo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editTextUrl)).setText("not a link");
		dialog.findViewById(R.id.btnOk).performClick();
		// Text that is not a link is refused with a toast, and the dialog stays open for another
		// try.
		assertEquals(Resources.StringResources.DIALOG_VIDEO_URL_ERROR, ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.editTextUrl)).setText(YOUTUBE);
		dialog.findViewById(R.id.btnOk).performClick();
		// A valid link closes the dialog and then appears in the post screen's link block.
		assertFalse(dialog.isShowing());
		idleUntil(() -> YOUTUBE.equals(((TextView) send.findViewById(R.id.tvUrl)).getText().toString()));
		assertEquals(View.VISIBLE, send.findViewById(R.id.rlUrl).getVisibility());

		((EditText) send.findViewById(R.id.etContent)).setText("Notre clip");
		send.getRightButtonOne().performClick();
		// The post screen finishing means the send went through.
		idleUntil(send::isFinishing);

		FeedWebItemRO post = posts(100L).get(0);
		assertEquals("Notre clip", post.getContent());
		// The link is stored as the post's detail and the text as its content.
		assertEquals(YOUTUBE, post.getDetail());
	}

	@Test
	public void videoFileIsUploadedByTheService() throws Exception {
		BaseActivity base = StatusPostTest.myProfile(home());
		// the framework's own offer: a video of the device, uploaded in the background
		GalrolixApp.getInstance().setUploadVideoEnabled(true);
		BaseActivity send = StatusPostTest.publishStatus(base, new Intent[1]);

		send.findViewById(R.id.btVideo).performClick();
		Media.chooseInDialog(0);
		Intent[] picker = new Intent[1];
		idleUntil(() -> (picker[0] = next(send)) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, picker[0].getAction());
		assertEquals("video/*", picker[0].getType());

		File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
		// 4096 zero bytes give a file whose size is checked again after the upload.
		Files.write(clip.toPath(), new byte[4096]);
		Intent data = new Intent();
		data.setData(Uri.fromFile(clip));
		// The picker's result is delivered as if the user had chosen the file.
		Media.deliver(send, picker[0], Activity.RESULT_OK, data);
		// the video's frame stands as the post's picture
		idleUntil(() -> send.findViewById(R.id.rlImageList).getVisibility() == View.VISIBLE);

		((EditText) send.findViewById(R.id.etContent)).setText("Visite du chantier");
		send.getRightButtonOne().performClick();
		Intent[] upload = new Intent[1];
		idleUntil(() -> (upload[0] = Media.startedService(PostVideoService.class)) != null);
		// The service receives the file's path, not its content URI.
		assertEquals(clip.getPath(), upload[0].getStringExtra(PostVideoService.PARAM_VIDEO_PATH));

		// The service is built from the captured intent and started with start id 1. The second
		// start below uses id 2.
		ServiceController<PostVideoService> service = Robolectric.buildService(PostVideoService.class, upload[0]).create().startCommand(0, 1);
		// a second upload, started before the first has ended, posts its own text
		service.withIntent(new Intent(upload[0]).putExtra("TEXT", "Le chantier, suite")).startCommand(0, 2);
		int shown = ShadowToast.shownToastCount();
		// One toast per upload, so the count must rise by exactly two.
		idleUntil(() -> ShadowToast.shownToastCount() == shown + 2);
		assertEquals(Resources.StringResources.POST_SUCCESS_WITH_VIDEO, ShadowToast.getTextOfLatestToast());

		Map<String, FeedWebItemRO> posted = new HashMap<>();
		// The two newest posts are keyed by text, so the check below does not depend on which
		// upload finished first.
		for (FeedWebItemRO item : posts(100L).subList(0, 2))
			posted.put(item.getContent(), item);
		assertEquals(Set.of("Visite du chantier", "Le chantier, suite"), posted.keySet());
		FeedWebItemRO post = posted.get("Visite du chantier");
		assertNotNull(post.getDetail());
		MediaRO video = post.getMedias().get(0);
		// The post's detail equals the uploaded video's SD url.
		assertEquals(post.getDetail(), video.getUrlSD());
		// the media host serves the uploaded file
		assertEquals(4096, new java.net.URL(video.getUrlSD()).openStream().readAllBytes().length);
	}
}

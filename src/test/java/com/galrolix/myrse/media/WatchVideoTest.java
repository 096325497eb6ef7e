package com.galrolix.myrse.media;

import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.component.pulltorefresh.GalrolixPullToRefreshListView;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.model.VideoPlayerModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static com.galrolix.myrse.media.Media.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Watch a video of the group feed: inline, full screen, and a YouTube link in the post's page. */
public class WatchVideoTest extends AppTest {

	/** A post of Jane's in the group "Climat" with a video link, as the post screen sends it. */
	static void videoPost(String text, String videoUrl) throws Exception {
		PostRO post = new PostRO();
		post.setText(text);
		post.setTargetId(300L);
		post.setPostTypeKey("STATUS");
		post.setVideoUrl(videoUrl);
		GalrolixService.sendPost(post, 100L, session());
	}

	/** The group feed tab, pulled down to refresh, up to the row with the text. */
	static View groupFeedRow(BaseActivity base, String text) {
		Media.tab(base, 3);
		GalrolixPullToRefreshListView[] list = new GalrolixPullToRefreshListView[1];
		idleUntil(() -> (list[0] = groupFeed(base)) != null);
		list[0].setRefreshing();
		View[] row = new View[1];
		idleUntil(() -> (row[0] = Media.row(base.getWindow().getDecorView(), text)) != null);
		return row[0];
	}

	/** The shown feed list that has the group feed's status header. */
	static GalrolixPullToRefreshListView groupFeed(BaseActivity base) {
		for (android.widget.ListView lv : Media.lists(base.getWindow().getDecorView()))
			if (lv.getParent() instanceof GalrolixPullToRefreshListView
					&& Media.listHeader((View) lv.getParent(), com.galrolix.myrse.ActionHeader.MyHeaderStatusView.class) != null)
				return (GalrolixPullToRefreshListView) lv.getParent();
		return null;
	}

	@Test
	public void inlineThenFullScreen() throws Exception {
		BaseActivity base = home();
		String clip = System.getProperty("galrolix.media.host") + "media/visite.mp4";
		videoPost("La visite en vidéo", clip);
		// the device can play it: thirty seconds of video
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(30000, 0));

		View row = groupFeedRow(base, "La visite en vidéo");
		View picto = row.findViewById(R.id.pictoVideo);
		assertEquals(View.VISIBLE, picto.getVisibility());
		picto.performClick();
		VideoPlayerView player = (VideoPlayerView) row.findViewById(R.id.player);
		idleUntil(player::isPlaying);
		assertEquals(30000, player.getDuration());

		// a tap on the playing video goes full screen; the same playback goes on there
		player.performClick();
		View overlay = base.findViewById(R.id.rlFullScreen);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		VideoPlayerView full = (VideoPlayerView) base.findViewById(R.id.videoPlayerViewFullscreen);
		assertTrue(full.isPlaying());

		// its close button only leaves full screen: the feed stays, with no exit question
		ShadowAlertDialog.reset();
		touch(base.findViewById(R.id.ll_close_button));
		assertEquals(View.GONE, overlay.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(base.isFinishing());
		// and the video goes full screen again
		idleUntil(player::isPlaying);
		player.performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// back leaves full screen
		base.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void aRecycledCellAnswersForItsNewPostOnly() throws Exception {
		BaseActivity base = home();
		videoPost("La visite en vidéo", System.getProperty("galrolix.media.host") + "media/visite.mp4");
		groupFeedRow(base, "La visite en vidéo");
		// the post cell of the video's row, and another post of the feed
		ListView list = groupFeed(base).getListView();
		FeedItemPostCell cell = null;
		FeedItem visit = null, other = null;
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof FeedItemPostCell && texts(row).contains("La visite en vidéo")) {
				cell = (FeedItemPostCell) row.getTag();
				visit = (FeedItem) list.getItemAtPosition(i);
			} else if (row.getTag() instanceof FeedItemPostCell)
				other = (FeedItem) list.getItemAtPosition(i);
		}
		VideoPlayerModel.getInstance().addPosition(visit.getFeedId(), 5000);
		// the list scrolls: the cell shows another post, whose video ends
		cell.bind(other);
		cell.player.onVideoCompletionMainThread();
		assertEquals(5000, VideoPlayerModel.getInstance().getPosition(visit.getFeedId()));
	}

	@Test
	public void youTubeLinkPlaysInThePostPage() throws Exception {
		BaseActivity base = home();
		videoPost("Notre clip", VideoPostTest.YOUTUBE);

		View row = groupFeedRow(base, "Notre clip");
		row.findViewById(R.id.pictoVideo).performClick();
		FeedFragment page = Media.shown(base, FeedFragment.class);

		// the post's page holds the YouTube player, with the link's video cued
		idleUntil(() -> page.player != null);
		assertEquals("dQw4w9WgXcQ", ReflectionHelpers.getField(page.player, "cuedVideoId"));
		View frame = page.getView().findViewById(R.id.youtube_frame);
		assertNotNull(frame);
		assertEquals(View.VISIBLE, frame.getVisibility());
	}
}

/*
 * Checks the radio player and the music-service track list against the stub server. The @Before
 * step derives the stream address from wsHost, reads the programme from the stub data file into
 * shows, and registers the stream with Robolectric's media player. radioService stands in for the
 * system by creating RadioService and handing its binder to later binds, so RadioFragment talks to
 * that instance. playlist installs the player plugin, signs in and opens TracklistActivity for a
 * playlist id.
 */
package com.galrolix.myrse.outside;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TracklistActivity;
import com.galrolix.framework.audio.deezer.DeezerPlayPlugin;
import com.galrolix.framework.configuration.RadioConfiguration;
import com.galrolix.framework.fragment.RadioFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.RadioService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.outside.DeepLinkTest.show;
import static org.junit.Assert.assertEquals;

/** The radio player (RadioFragment over RadioService) and the audio track list player (TracklistActivity). */
public class RadioTest extends AppTest {

	/** The radio station of the backend replacement, and the shows of its programme ("artist - title"). */
	String stream;
	/**
	 * Filled from the stub data; the assertions accept any of these shows, since which one is on
	 * air is not fixed.
	 */
	List<String> shows = new ArrayList<>();

	@Before
	public void station() throws Exception {
		// The radio sits next to the API on the same host, so an address ending in "/api/" becomes
		// one ending in "/radio".
		stream = wsHost.replace("api/", "radio");
		// Each programme entry is joined as "artist - title", the same form the tests build from
		// tvArtist and tvTitle.
		for (JsonElement show : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("radio").getAsJsonArray("programme"))
			shows.add(show.getAsJsonObject().get("artist").getAsString() + " - " + show.getAsJsonObject().get("title").getAsString());
		// the device's media player knows how to play the stream
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** The system starts RadioService as the manifest declares it and hands its binder to whoever binds. */
	static RadioService radioService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, RadioService.class);
		// create runs the service's onCreate; onBind then gives the binder that later binds
		// receive.
		RadioService service = Robolectric.buildService(RadioService.class, intent).create().get();
		IBinder binder = service.onBind(intent);
		// Without this registration a bindService call in the test would not reach this service
		// instance.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), binder);
		return service;
	}

	static String text(BaseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void radioPlaysTheStreamAndShowsWhatIsOnAir() throws Exception {
		// the app's radio: its stream, whose metadata tell what is on air
		GalrolixApp.getInstance().getConfiguration().setRadioConfiguration(new RadioConfiguration(stream, stream));
		DeepLinkTest.signedIn();
		// The service is registered before the fragment is shown, so the fragment's bind receives
		// it.
		RadioService service = radioService();
		BaseActivity radio = show(new RadioFragment());
		// The title shows the radio menu label while nothing plays; the same check after stopping
		// proves playback ended.
		idleUntil(() -> radio.getString(R.string.menu_radio).equals(text(radio, R.id.tvTitle)));

		radio.findViewById(R.id.btPlay).performClick();
		// the show on air, read from the stream's metadata, on the screen and in the notification
		idleUntil(() -> shows.contains(text(radio, R.id.tvArtist) + " - " + text(radio, R.id.tvTitle)));
		// The service runs in the foreground while playing, and its notification text repeats the
		// show on screen.
		Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
		assertEquals(text(radio, R.id.tvArtist) + " - " + text(radio, R.id.tvTitle),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// stop
		radio.findViewById(R.id.btPlay).performClick();
		idleUntil(() -> radio.getString(R.string.menu_radio).equals(text(radio, R.id.tvTitle)));
	}

	/** Signed in, the track list screen of a playlist of the music service, as the app opens it. */
	static TracklistActivity playlist(String id) throws Exception {
		// the app's player plugin, set up before the app starts
		GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().addPlayerPlugin(new DeezerPlayPlugin("123456"));
		LoginActivity login = launch();
		// the system creates the audio service that the launch started
		Robolectric.buildService(AudioModel.class).create();
		logIn(login, "jane@example.org", "jane123");
		idleUntil(() -> next(login) != null);
		// showActivity starts the track list from the login screen, and next picks up that intent.
		TracklistActivity.showActivity(login, DeezerPlayPlugin.class, TrackListInfo.TrackListType.PLAYLIST, id);
		return start(next(login));
	}

	@Test
	public void trackListPlaysAPlaylistOfTheMusicService() throws Exception {
		// a playlist of the catalogue: its first track plays
		TracklistActivity player = playlist("908622995");
		View play = player.findViewById(R.id.btPlay);
		// Both conditions are needed: the title shows the track is loaded and the pause glyph
		// shows it is playing.
		idleUntil(() -> "Lighthouse Keeper".equals(text(player, R.id.tvTitle)) && texts(play).contains(player.getString(R.string.picto_pause)));
		assertEquals("The Tide Singers", text(player, R.id.tvArtist));
		// pause, play
		play.performClick();
		idleUntil(() -> texts(play).contains(player.getString(R.string.picto_play)));
		play.performClick();
		idleUntil(() -> texts(play).contains(player.getString(R.string.picto_pause)));
		// its next track
		player.findViewById(R.id.btNext).performClick();
		idleUntil(() -> "Night Train to the Coast".equals(text(player, R.id.tvTitle)));
	}

	@Test
	public void trackListOfAnUnknownPlaylistSaysSo() throws Exception {
		// The id "1" names no playlist in the stub catalogue.
		TracklistActivity player = playlist("1");
		// the screen says so and closes
		idleUntil(player::isFinishing);
		assertEquals("Deezer error : not found (playlist/1)", ShadowToast.getTextOfLatestToast());
	}
}

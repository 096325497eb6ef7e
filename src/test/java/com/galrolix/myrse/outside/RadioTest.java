package com.galrolix.myrse.outside;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.audio.TracklistActivity;
import com.galrolix.framework.audio.deezer.DeezerPlayPlugin;
import com.galrolix.framework.configuration.RadioConfiguration;
import com.galrolix.framework.fragment.RadioFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.RadioService;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.galrolix.myrse.outside.DeepLinkTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The radio player (RadioFragment over RadioService) and the audio track list player (TracklistActivity). */
public class RadioTest extends AppTest {

	/** A radio station on loopback: its stream interleaves ICY metadata every 16 bytes of audio. */
	HttpServer station;
	String stream;
	volatile boolean withMetadata = true;

	@Before
	public void startStation() throws Exception {
		station = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		station.createContext("/live", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(new byte[16]);
			if (withMetadata && "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
				exchange.getResponseHeaders().set("icy-metaint", "16");
				byte[] meta = "StreamTitle='Les Ogres de Barback - Rue de la Roquette';".getBytes(StandardCharsets.UTF_8);
				int blocks = (meta.length + 15) / 16;
				body.write(blocks);
				body.write(meta);
				body.write(new byte[blocks * 16 - meta.length]);
				body.write(new byte[16]);
			}
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			exchange.sendResponseHeaders(200, body.size());
			try (OutputStream out = exchange.getResponseBody()) {
				body.writeTo(out);
			}
		});
		station.start();
		stream = "http://127.0.0.1:" + station.getAddress().getPort() + "/live";
		// the device's media player knows how to play the stream
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	@After
	public void stopStation() {
		station.stop(0);
	}

	/** The system starts RadioService as the manifest declares it and hands its binder to whoever binds. */
	static RadioService radioService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, RadioService.class);
		RadioService service = Robolectric.buildService(RadioService.class, intent).create().get();
		IBinder binder = service.onBind(intent);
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
		RadioService service = radioService();
		BaseActivity radio = show(new RadioFragment());
		idleUntil(() -> radio.getString(R.string.menu_radio).equals(text(radio, R.id.tvTitle)));

		radio.findViewById(R.id.btPlay).performClick();
		// the title on air, read from the stream's metadata, on the screen and in the notification
		idleUntil(() -> "Rue de la Roquette".equals(text(radio, R.id.tvTitle)));
		assertEquals("Les Ogres de Barback", text(radio, R.id.tvArtist));
		Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
		assertEquals("Les Ogres de Barback - Rue de la Roquette",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// stop
		radio.findViewById(R.id.btPlay).performClick();
		idleUntil(() -> radio.getString(R.string.menu_radio).equals(text(radio, R.id.tvTitle)));

		// a stream that sends no metadata: the radio says it is playing
		withMetadata = false;
		radio.findViewById(R.id.btPlay).performClick();
		idleUntil(() -> radio.getString(R.string.radio_playing_full).equals(text(radio, R.id.tvTitle)));
		assertEquals("", text(radio, R.id.tvArtist));
		radio.findViewById(R.id.btPlay).performClick();
		idleUntil(() -> radio.getString(R.string.menu_radio).equals(text(radio, R.id.tvTitle)));
	}

	@Test
	public void trackListOfTheMusicServiceSaysTheServiceCannotBeReached() throws Exception {
		// the app's player plugin, set up before the app starts
		GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().addPlayerPlugin(new DeezerPlayPlugin("123456"));
		LoginActivity login = launch();
		logIn(login, "jane@example.org", "jane123");
		idleUntil(() -> next(login) != null);
		TracklistActivity.showActivity(login, DeezerPlayPlugin.class, TrackListInfo.TrackListType.PLAYLIST, "908622995");
		Intent intent = next(login);
		assertEquals(TracklistActivity.class.getName(), intent.getComponent().getClassName());
		TracklistActivity player = start(intent);
		// the music service signs nobody in and answers no request: the screen says so and closes
		idleUntil(player::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Deezer error : music server is not available"));
	}
}

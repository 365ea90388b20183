/*
 * Puts the stand-ins of stubs/ in place for a host-side run under Robolectric: starts the web
 * stand-in once and points the JVM's HTTP proxy at it, registers and seeds the MediaStore
 * stand-in from stubs/songs.tsv, and tells ShadowMediaPlayer about every song and stream.
 * Robolectric runs no service by itself, so this host also creates Myservice, hands its binder
 * to bindService, and passes each startService intent on to it (idle()), as a device does.
 */
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import happy.sky.theradio.Myservice;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

public class StandIns {

	static final File DIR = new File("stubs");
	/** A stream plays for an hour, unless stopped. */
	static final int STREAM_DURATION = 3600000;
	static WebStandIn web;
	static ServiceController<Myservice> service;
	static int startId;

	public static void up() throws IOException {
		if (web == null) {
			web = WebStandIn.start(DIR);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(web.port()));
		}
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		for (String[] song : WebStandIn.rows(new File(DIR, "songs.tsv"))) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.DATA, song[0]);
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, song[1]);
			values.put(MediaStore.Audio.Media.TITLE, song[2]);
			values.put(MediaStore.Audio.Media.ARTIST, song[3]);
			values.put(MediaStore.Audio.Media.ALBUM, song[4]);
			values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(song[5]));
			resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[0]),
					new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[5]), 0));
		}
		for (String url : web.streamUrls()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(STREAM_DURATION, 0));
		}
		service = Robolectric.buildService(Myservice.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Myservice.class),
				service.get().onBind(null));
	}

	public static Myservice service() {
		return service.get();
	}

	/** Runs the main looper and hands every startService intent to Myservice. */
	public static void idle() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (intent.getExtras() == null) {
				continue; // Robolectric lists bindService's intent as started too
			}
			service.withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets a second of frames pass, which runs the pager's scroll as a device's screen does. */
	public static void frames(View screen) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
	}

}

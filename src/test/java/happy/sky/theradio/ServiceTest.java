/*
 * Tests the playback service together with MainActivity's controls: drawer pages and sharing,
 * notification actions, the play button, recording, the sleep timer, audio focus and the
 * equalizer. Most tests first call playStation so the service's MediaPlayer is streaming. They
 * then drive a control and check the player's isPlaying state and, in several cases, the
 * buttonstate preference.
 */
package happy.sky.theradio;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;
import stubs.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTest {

	MediaPlayer player() {
		return StandIns.service().mediaPlayer;
	}

	boolean buttonstate() {
		// Reads the default shared preference buttonstate, which is false when unset.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("buttonstate", false);
	}

	/** Plays the catalogue's station 1001 as a tap in the catalogue does. */
	void playStation() throws Exception {
		// The list holds only the id 1001, and position 0 picks it.
		activity.onstatselection(new java.util.ArrayList<String>(java.util.Arrays.asList("1001")), 0);
		until("the station plays", () -> player().isPlaying());
	}

	@Test
	public void drawerButtonsOpenTheirPagesOverTheTabsAndShare() throws Exception {
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		NavigationDrawerFragment menu = fragment(NavigationDrawerFragment.class);
		Button[] buttons = { menu.fav, menu.playl, menu.equv, menu.about };
		Class<?>[] pages = { FavoritesstnFrag.class, PlaylistFragment.class, Equilizer.class, AboutUsFrag.class };
		// Each page is opened from an open drawer and must be placed in the R.id.group container
		// with the drawer closed. Back then removes it before the next button is tried.
		for (int i = 0; i < buttons.length; i++) {
			drawer.openDrawer(Gravity.START);
			StandIns.frames(drawer);
			buttons[i].performClick();
			StandIns.frames(drawer);
			Fragment page = (Fragment) fragment(pages[i]);
			assertEquals(R.id.group, ((android.view.View) page.getView().getParent()).getId());
			assertFalse(drawer.isDrawerOpen(Gravity.START));
			activity.onBackPressed();
			StandIns.idle();
			assertNull(fragment(pages[i]));
		}
		// Share starts a chooser wrapping an intent whose text begins with the download message.
		menu.share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download the radio app"));
	}

	@Test
	public void aboutShowsTheAppsText() throws Exception {
		fragment(NavigationDrawerFragment.class).about.performClick();
		StandIns.idle();
		// The about page's root view is itself the TextView holding about_text.
		assertEquals(activity.getString(R.string.about_text), ((TextView) fragment(AboutUsFrag.class).getView()).getText().toString());
	}

	@Test
	public void notificationPlayTogglesAndCloseStopsTheService() throws Exception {
		playStation();
		// The same notification is reused for all three sends, and its actions keep working after
		// each toggle.
		Notification notification = shadowOf(StandIns.service()).getLastForegroundNotification();
		// Action 0 toggles between pause and play, with buttonstate following. Action 1 stops
		// playback, and the service then stops itself.
		notification.actions[0].actionIntent.send();
		StandIns.idle();
		assertFalse(player().isPlaying());
		assertFalse(buttonstate());
		notification.actions[0].actionIntent.send();
		StandIns.idle();
		assertTrue(player().isPlaying());
		assertTrue(buttonstate());
		notification.actions[1].actionIntent.send();
		StandIns.idle();
		assertFalse(player().isPlaying());
		assertFalse(buttonstate());
		assertTrue(shadowOf(StandIns.service()).isStoppedBySelf());
	}

	@Test
	public void thePlayButtonFollowsButtonstate() throws Exception {
		Button play = (Button) activity.findViewById(R.id.bt_play);
		playStation();
		// The button shows Pause while playing and Play while paused, and each click flips both
		// the label and the player.
		until("Pause shows", () -> "Pause".contentEquals(play.getText()));
		play.performClick();
		StandIns.idle();
		assertFalse(player().isPlaying());
		assertEquals("Play", play.getText().toString());
		play.performClick();
		StandIns.idle();
		assertTrue(player().isPlaying());
		assertEquals("Pause", play.getText().toString());
	}

	@Test
	public void recordSavesTheStreamUntilStopped() throws Exception {
		playStation();
		// The recording is written to the_radio under external storage.
		final File file = new File(Environment.getExternalStorageDirectory() + "/the_radio/recording.mp3");
		Button record = (Button) activity.findViewById(R.id.bt_record);
		record.performClick();
		// Waits for the first saved bytes before stopping, so the file is not empty.
		until("bytes are saved", () -> file.length() > 0);
		record.performClick();
		assertEquals("Record", record.getText().toString());
		// Stopping resets the label at once, but the copy task runs until it finishes, so the file
		// is read only after that.
		until("the copy ends", () -> StandIns.service().rec.getStatus() == AsyncTask.Status.FINISHED);
		byte[] saved = Files.readAllBytes(file.toPath());
		// Fewer bytes than the whole stream show the copy stopped early. The first 25 bytes are
		// the stream's repeated text.
		assertTrue(saved.length < WebStandIn.STREAM_BYTES);
		assertEquals("station 1001 station 1001", new String(saved, 0, 25, "UTF-8"));
	}

	@Test
	public void sleepPausesOnceAfterItsTimeAndCanBeCancelled() throws Exception {
		playStation();
		StandIns.service().timerstart(50);
		// Real sleeps are used rather than looper idling; 300 ms is long enough for timerstart(50)
		// to pause the player.
		Thread.sleep(300);
		assertFalse(player().isPlaying());
		// Restarting and waiting again checks that the timer does not fire a second time.
		player().start();
		Thread.sleep(200);
		assertTrue("the timer fired once", player().isPlaying());

		Button sleep = (Button) activity.findViewById(R.id.bt_sleep);
		sleep.performClick();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		// The sleep dialog offers three choices. Picking the first sets a timer, after which the
		// first entry becomes the cancel option.
		assertEquals(3, choices.getListView().getCount());
		shadowOf(choices.getListView()).performItemClick(0);
		StandIns.idle();
		sleep.performClick();
		choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Cancel the sleep timer", choices.getListView().getItemAtPosition(0));
		shadowOf(choices.getListView()).performItemClick(0);
		StandIns.idle();
		// A cancelled java.util.Timer rejects new tasks with IllegalStateException, which shows
		// the cancel reached t.
		try {
			StandIns.service().t.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 1);
			fail("the timer is cancelled");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void audioFocusLossesPauseAndRegainResumesOnlyWhatWasInterrupted() throws Exception {
		playStation();
		// The listener from the last focus request is called directly to deliver focus changes.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player().isPlaying());
		// A pause made before a transient loss is not undone when focus returns.
		player().pause();
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse("a pause the user made stays", player().isPlaying());
		player().start();
		// A permanent loss pauses the player and also clears buttonstate.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(player().isPlaying());
		assertFalse(buttonstate());
		// Destroying the service abandons focus with the same listener.
		StandIns.service().onDestroy();
		assertEquals(focus, shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
				.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void theEqualizerHasABarPerBandThatSetsItsLevel() throws Exception {
		playStation();
		fragment(NavigationDrawerFragment.class).equv.performClick();
		StandIns.idle();
		Equilizer page = fragment(Equilizer.class);
		LinearLayout bands = page.bands;
		// Each band adds two children, so the count is twice the band count. The first child is a
		// TextView and the last a SeekBar.
		assertEquals(2 * page.equalizer.getNumberOfBands(), bands.getChildCount());
		assertTrue(page.equalizer.getNumberOfBands() > 0);
		SeekBar last = (SeekBar) bands.getChildAt(bands.getChildCount() - 1);
		short band = (short) (page.equalizer.getNumberOfBands() - 1);
		// Moving the last bar to its maximum sets the last band to the top of the equalizer's
		// level range.
		last.setProgress(last.getMax());
		assertEquals(page.equalizer.getBandLevelRange()[1], page.equalizer.getBandLevel(band));
		assertNotNull(((TextView) bands.getChildAt(0)).getText());
	}
}

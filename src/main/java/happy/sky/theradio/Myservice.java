/*
 * A started and bound Android service that plays either a network radio stream or a local audio
 * file through one shared MediaPlayer, picked by the "flag" extra of each start intent.
 * onStartCommand builds the matching notification, requests audio focus and hands the source to a
 * background task that resets and prepares the player; onPrepared then starts playback and
 * broadcasts ON_PREP. Notification buttons send broadcasts that the registered receiver turns into
 * pause, resume or stop, and it mirrors the play state into the "buttonstate" preference. Bound
 * clients reach the instance through MyBinder to record the current stream to a file or to
 * schedule a pause timer.
 */
package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Implements the prepared, error and completion callbacks itself, so both player tasks can
 * register this instance as the listener.
 */
@SuppressWarnings("deprecation")
public class Myservice extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	/**
	 * One player is reused for every source: each new playback resets it instead of creating a new
	 * one, and releaser() sets it to null when the service is destroyed.
	 */
	public MediaPlayer mediaPlayer;
	private AudioManager am;
	/**
	 * Returned to every client from onBind; clients call getService() on it to reach this
	 * instance.
	 */
	private final IBinder mbinder = new MyBinder();
	Bitmap bmp;
	public String stationname;
	/**
	 * Text shown in the file notification, taken from the "sdsongname" extra.
	 */
	public String songchanav;
	/**
	 * Text shown in the radio notification, taken from the "statname" extra before either
	 * notification is built.
	 */
	String stationchanav;
	String radioselectedid;
	ArrayList radiochilist;
	public JSONArray jsona;
	protected IntentFilter filteroo;
	int radiochipos;
	Recorder rec;
	Drawable d;
	/**
	 * The two sources use different ids, so the radio and the file notification are separate
	 * foreground notifications.
	 */
	int FM_NOTIFICATION_ID = 1;
	int SD_NOTIFICATION_ID = 2;
	Notification notification;
	Notification notification2;
	AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
	/**
	 * InternalPlayer returns this exact String object on failure, and onPostExecute compares it by
	 * reference.
	 */
	private String ERROR_PLAYER = "error";
	private static final String TAG = null;
	/**
	 * Only PLAY, NEXT and PREV are in the receiver's filter; ON_COMPLETE and ON_PREP are sent
	 * outward for other components to observe.
	 */
	public static String PREV_ACTION = "com.example.transactionmanager.action.prev";
	public static String PLAY_ACTION = "com.example.transactionmanager.action.play";
	public static String NEXT_ACTION = "com.example.transactionmanager.action.next";
	public static String RECORD_ACTION = "com.example.transactionmanager.action.record";
	public static String SLEEP_ACTION = "com.example.transactionmanager.action.sleep";
	public static String WAKE_ACTION = "com.example.transactionmanager.action.wake";
	public static String ON_COMPLETE = "com.example.transactionmanager.action.oncomplete";
	public static String ON_PREP = "com.example.transactionmanager.action.onprepared";
	/**
	 * volatile because the recording loop reads it on the task thread while asynccancel writes it
	 * from the caller's thread.
	 */
	volatile boolean isRecording = false;
	Timer t;
	/**
	 * Holds the last URL from a radio start intent, and recordermethod records from it; it stays
	 * null until such an intent arrives.
	 */
	String url1 = null;
	/**
	 * Set only when playback was running at a transient focus loss, so a later focus gain resumes
	 * only in that case.
	 */
	boolean transientcheck = false;
	public String stream;

	public void onCreate() {

		super.onCreate();
		mediaPlayer = new MediaPlayer();
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Registering here ties the receiver to the service lifetime; onDestroy unregisters it.
		IntentFilter filteroo = new IntentFilter();
		filteroo.addAction(PLAY_ACTION);
		filteroo.addAction(NEXT_ACTION);
		filteroo.addAction(PREV_ACTION);

		registerReceiver(broadcastReceiverr, filteroo);

		mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				switch (focusChange) {
				// Pauses on a transient loss and remembers whether audio was actually playing, so
				// a pause by the user is not undone on regain.
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
					if (mediaPlayer.isPlaying()) {
						transientcheck = true;
					}
					mediaPlayer.pause();
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
					Log.i(TAG, "AUDIOFOCUS_GAIN");
					// The flag is cleared after every gain, so one loss allows at most one
					// automatic resume.
					if (transientcheck) {
						mediaPlayer.start();
					} 
					transientcheck=false;
					break;
				// A permanent loss pauses and stores buttonstate false so the UI shows stopped;
				// transientcheck stays false, so a later gain does not resume.
				case AudioManager.AUDIOFOCUS_LOSS:
					Log.e(TAG, "AUDIOFOCUS_LOSS");
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
					SharedPreferences preferences1 = PreferenceManager
							.getDefaultSharedPreferences(Myservice.this);
					preferences1.edit().putBoolean("buttonstate",false).apply();
					break;
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				default:
					break;
				}
			}
		};

	}

	@SuppressLint("InlinedApi")
	public int onStartCommand(final Intent i, int flags, int startId) {
		// Runs on every start command, including a sticky restart; the PendingIntent has the same
		// action and request code each time, so each new alarm replaces the earlier one.
		setSleep();
		// After a START_STICKY restart the intent can be null; then only the alarm is set and
		// nothing plays.
		if (i != null) {
			// A missing "flag" extra reads as 0 and takes the local file branch.
			int flg = i.getExtras().getInt("flag");
			try {
				stationchanav = i.getExtras().getString("statname");
				byte[] b = i.getExtras().getByteArray("picture");
				// With no "picture" extra, b is null and b.length throws; the catch below then
				// keeps the earlier bmp and d, while stationchanav has already been updated.
				bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
				d = new BitmapDrawable(getResources(), bmp);
			} catch (NullPointerException e) {

			}
			// Flag 1 selects a network station; any other value selects a local file.
			if (flg == 1) {
				// The notification is built first because startForeground below posts it, and its
				// text uses the station name just read.
				addNotification();
				url1 = i.getExtras().getString("URL");
				if (url1 != null) {
					int result = am.requestAudioFocus(mAudioFocusListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN);
					// If focus is denied, nothing plays and the service does not go to the
					// foreground.
					if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

						// Player moves setDataSource and prepareAsync off the main thread;
						// playback itself starts later in onPrepared.
						new Player().execute(url1);
						startForeground(FM_NOTIFICATION_ID, notification);

					}
				} else {
					Toast.makeText(
							Myservice.this,
							"Sorry the station is not available at the moment",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				songchanav = i.getExtras().getString("sdsongname");
				addsdNotification();
				String url2 = i.getExtras().getString("URL");
				am = (AudioManager) getSystemService(AUDIO_SERVICE);
				int result = am.requestAudioFocus(mAudioFocusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
				if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					// InternalPlayer prepares the path on a background thread and shows a toast if
					// that fails.
					new InternalPlayer().execute(url2);
					startForeground(SD_NOTIFICATION_ID, notification2);
				}

			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, which is why a
		// null intent is handled above.
		return START_STICKY;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mbinder;
	}

	public void releaser() {

		// The null check makes a repeated call harmless; after it, the field is null until a new
		// player is created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			mp.start();
			// If start throws, the toast is shown but ON_PREP is still broadcast below.
			mp.seekTo(0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(this, "Sorry this station is not available at the moment", Toast.LENGTH_SHORT).show();
		}

		Intent prepared = new Intent();
		prepared.setAction(ON_PREP);
		sendBroadcast(prepared);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Each listed code resets the player to Idle, and it needs a new data source before it can
		// play again; codes not listed leave it as it is.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			mediaPlayer.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			mediaPlayer.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_IO) {
			mediaPlayer.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_MALFORMED) {
			mediaPlayer.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			mediaPlayer.reset();
		} else if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			mediaPlayer.reset();
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Sets up stream playback off the main thread. If setDataSource fails, the error is only
	 * logged, and prepareAsync on the reset player throws and is logged too. No onPostExecute
	 * follows, so a failed stream shows no toast.
	 */
	class Player extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... urls) {

			try {

				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(urls[0]);
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
			}
			try {
				// prepareAsync returns at once; the prepared and error callbacks registered next
				// arrive later on the player's event thread.
				mediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} 
			mediaPlayer.setOnPreparedListener(Myservice.this);
			mediaPlayer.setOnErrorListener(Myservice.this);
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				
				@Override
				public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
					Log.d(TAG, "MediaPlayer.OnInfoListener: " + what);
					return false;
				}
			});

			return null;
		}

	}

	/**
	 * Plays a local path. It resets the player to Idle first, then uses blocking prepare().
	 */
	class InternalPlayer extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... paths) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(paths[0]);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				// Either failure returns before the listeners are registered, so no playback
				// callbacks are attached for that path.
				return ERROR_PLAYER;
			}
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException | IOException e) {
				return ERROR_PLAYER;
			}

			mediaPlayer.setOnPreparedListener(Myservice.this);
			mediaPlayer.setOnErrorListener(Myservice.this);
			// Only this path registers the completion listener, so ON_COMPLETE is broadcast only
			// when a local file ends.
			mediaPlayer.setOnCompletionListener(Myservice.this);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == ERROR_PLAYER)
				Toast.makeText(Myservice.this,
						"Current selected file cant be played",
						Toast.LENGTH_SHORT).show();
		}
	}

	public class MyBinder extends Binder {

		/**
		 * Package-private, so only classes in this package can reach the service instance through
		 * the binder.
		 */
		Myservice getService() {
			return Myservice.this;
		}
	}

	private BroadcastReceiver broadcastReceiverr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PLAY_ACTION)) {
				// PLAY toggles between pause and start and stores the new state so the UI button
				// matches.
				if (mediaPlayer.isPlaying()) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(Myservice.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("buttonstate", false);
					editor.apply();
					mediaPlayer.pause();
				} else {
					mediaPlayer.start();
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(Myservice.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("buttonstate", true);
					editor.apply();
				}

			}
			// PREV is sent by the radio notification's close button and the file notification's
			// previous button; it pauses, stores false and stops the service, which releases the
			// player in onDestroy.
			if (intent.getAction().equals(PREV_ACTION)) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(Myservice.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("buttonstate", false);
				editor.apply();
				mediaPlayer.pause();
				Myservice.this.stopSelf();
			}
			if (intent.getAction().equals(RECORD_ACTION)) {

			}
		}

	};

	/**
	 * Each PendingIntent uses request code 0 but a different action, so they stay distinct. Only
	 * play/pause and close are attached as buttons.
	 */
	private void addNotification() {

		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent previousIntent = new Intent(PREV_ACTION);
		PendingIntent previn = PendingIntent.getBroadcast(this, 0,
				previousIntent, 0);
		Intent playIntent = new Intent(PLAY_ACTION);
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0,
				playIntent, 0);
		Intent recIntent = new Intent(RECORD_ACTION);
		PendingIntent recPendingIntent = PendingIntent.getBroadcast(this, 0,
				recIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.theradiocon)
				.setContentTitle("RADIO")
				.setContentText(stationchanav)
				.setContentIntent(contentIntent)

				.addAction(android.R.drawable.ic_media_play, "",
						playPendingIntent)
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "",
						previn);

		notification = builder.build();
	}

	/**
	 * Same content intent as the radio notification, with previous, play and next buttons that
	 * broadcast the matching actions.
	 */
	private void addsdNotification() {

		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent previousIntent = new Intent(PREV_ACTION);
		PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0,
				previousIntent, 0);
		Intent playIntent = new Intent(PLAY_ACTION);
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0,
				playIntent, 0);
		Intent nextIntent = new Intent(NEXT_ACTION);
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0,
				nextIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.theradiocon)
				.setContentTitle("SDcard")
				.setContentText(songchanav)
				.setContentIntent(contentIntent)

				.addAction(android.R.drawable.ic_media_previous, "",
						prevPendingIntent)
				.addAction(android.R.drawable.ic_media_play, "",
						playPendingIntent)
				.addAction(android.R.drawable.ic_media_next, "",
						nextPendingIntent);

		notification2 = builder.build();
	}

	/**
	 * Starts a background copy of the stream at url1 into the recording file; it runs until
	 * asynccancel or the end of the stream.
	 */
	public void recordermethod() {
		try {
			rec = new Recorder();
			rec.execute(url1);
		} catch (NullPointerException e) {
			Toast.makeText(Myservice.this, "nothing selected",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void asynccancel() {
		// The recording loop checks this flag once per byte, so it stops after the current byte
		// and closes both streams.
		isRecording = false;
	}

	private void setSleep() {
		// The time is built from today's date with hour, minute and millisecond replaced; seconds
		// keep their current value.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 32);
		c.set(Calendar.MILLISECOND, 0);

		Intent sleepint = new Intent(SLEEP_ACTION);
		PendingIntent sleepPendingIntent = PendingIntent.getBroadcast(this, 0,
				sleepint, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, and a trigger time already in the past fires immediately.
		alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(),
				sleepPendingIntent);
	}

	private void setAlarm() {

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 21);
		c.set(Calendar.MINUTE, 18);
		c.set(Calendar.MILLISECOND, 0);

		Intent wakeint = new Intent(WAKE_ACTION);
		PendingIntent wakePendingIntent = PendingIntent.getBroadcast(this, 0,
				wakeint, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device when the alarm fires, unlike the sleep alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				wakePendingIntent);

	}

	/**
	 * Copies the stream one byte at a time into a fixed file that each run overwrites. The copy
	 * ends at end of stream or when isRecording is cleared. The outer catch covers a null URL or a
	 * failed open.
	 */
	public class Recorder extends AsyncTask<String, Object, Integer> {

		@SuppressWarnings("resource")
		@Override
		protected Integer doInBackground(String... urls) {
			isRecording = true;
			try {

				URL url = null;
				InputStream is = null;
				int bytesRead = 0;
				OutputStream os = null;
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/the_radio/recording.mp3");

				try {

					url = new URL(urls[0]);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				try {
					is = url.openStream();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} finally {
					Log.d("LOG_TAG", "url.openStream()");
				}

				try {
					// Creates the folder first, because FileOutputStream fails when the parent
					// directory does not exist.
					file.getParentFile().mkdirs();
					os = new BufferedOutputStream(new FileOutputStream(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				try {
					while (true) {
						int c = is.read();
						if (c == -1 || !isRecording)
							break;
						// Logs in units of 10000 bytes, for example 25000 bytes read logs 2.
						Log.d("LOG_TAG", "bytesRead="
								+ (bytesRead / 10000));
						os.write(c);
						bytesRead = bytesRead + 1;

					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (os != null)
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			// Forwards to the overload that takes a result, passing null since the task has no
			// result.
			super.onCancelled(null);

		}
	}

	public void onDestroy() {
		// Releases the player first, then gives up focus so the listener gets no further
		// callbacks, then unregisters the receiver.
		releaser();
		am.abandonAudioFocus(mAudioFocusListener);

		unregisterReceiver(broadcastReceiverr);
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Lets listeners move to the next file; only file playback registers this callback.
		Intent comp = new Intent();
		comp.setAction(ON_COMPLETE);
		sendBroadcast(comp);
	}

	/**
	 * timetogo is both the delay and the period in milliseconds, but the task cancels the timer on
	 * its first run, so it pauses only once; for example, 600000 pauses after ten minutes. The
	 * pause runs on the Timer's thread.
	 */
	public void timerstart(int timetogo) {

		t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				mediaPlayer.pause();
				t.cancel();
			}
		}, timetogo, timetogo);
	}

	public void timerstop() {
		// t is only assigned by timerstart, so timerstart must be called before this.
		t.cancel();
	}

}

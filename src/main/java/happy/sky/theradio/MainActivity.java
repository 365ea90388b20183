/*
 * Hosts the four main tabs, the navigation drawer and a now-playing bar, and carries out every
 * selection the fragments report through their listener interfaces. Songs and stations are played
 * by sending start intents to Myservice. The bound service instance serves the record and sleep
 * buttons, and a broadcast receiver advances through the kept song list. Station lookups download
 * over the network and then call playstation, which moves the title update to the UI thread.
 * Detail screens open over the tabs through openover and close with Back.
 */
package happy.sky.theradio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.NodeList;

/**
 * The launcher and the host of every fragment: main tabs, drawer, now-playing bar, and the
 * listeners through which the fragments play stations and songs on Myservice.
 */
public class MainActivity extends AppCompatActivity implements All.Onsongselectionlistner,
		AlbumSongs.Onsongselectionlistner, ArtistSongs.Onsongselectionlistner,
		PlaylistSongs.Onsongselectionlistner, Album.OnAlbumSelectedListener,
		PlaylistFragment.OnPlaylistSelectedListner, TempShoutPrime.OnTempPrimeSelected,
		TempSecondary.OnGenreSectedListener, shoutgenere.OnGenreSectedListener,
		Top500.OnShoutStationSelectedListener, genreStationsShout.OnShoutStationSelectedListener,
		searchfrag.OnShoutStationSelectedListener, Allstations.OnCatstationselectionlistner,
		Allstations.Onstatlongclicklistner {

	/**
	 * Set once binding completes and cleared on disconnect, so it is null until onServiceConnected
	 * runs.
	 */
	Myservice myservice;
	/**
	 * The paths and titles of the current song list, indexed by now; songlist is null while a
	 * station plays, which stops the receiver from advancing.
	 */
	String[] songlist, songnames;
	int now;
	/**
	 * Local UI flags toggled on each button use; they are not read back from the service.
	 */
	boolean recording, sleeping;
	TextView nowplaying;
	Button play, record, sleep;
	SharedPreferences preferences;
	String[] maintitles = { "Radio", "Songs", "Albums", "Artists" };

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			myservice = ((Myservice.MyBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myservice = null;
		}
	};

	/**
	 * A finished song or the notification's next plays the next song of the kept list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ON_PREP only marks the player as playing through the shared preference, which the
			// buttonstate listener turns into "Pause". ON_COMPLETE and NEXT_ACTION advance: with
			// three songs and now at 2, 3 < 3 fails, so playback stops after the last song.
			if (Myservice.ON_PREP.equals(intent.getAction())) {
				preferences.edit().putBoolean("buttonstate", true).apply();
			} else if (songlist != null && now + 1 < songlist.length) {
				now++;
				playsong();
			}
		}
	};

	private SharedPreferences.OnSharedPreferenceChangeListener buttonstate = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// Fires for any preference key but always reads "buttonstate", so the button text
			// follows that flag whichever key changed.
			play.setText(prefs.getBoolean("buttonstate", false) ? "Pause" : "Play");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navdrawer);
		drawer.setup((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

		ViewPager pager = (ViewPager) findViewById(R.id.mainpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Radiotabsinfrag();
				case 1:
					return new All();
				case 2:
					return new Album();
				default:
					// Position 3 and beyond fall to Artist; getCount limits positions to the four
					// titles.
					return new Artist();
				}
			}

			@Override
			public int getCount() {
				return maintitles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return maintitles[position];
			}
		});
		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.maintabs);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);

		nowplaying = (TextView) findViewById(R.id.tv_nowplaying);
		play = (Button) findViewById(R.id.bt_play);
		record = (Button) findViewById(R.id.bt_record);
		sleep = (Button) findViewById(R.id.bt_sleep);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(buttonstate);
		// Calls the listener once by hand so the button shows the stored state before any change
		// arrives.
		buttonstate.onSharedPreferenceChanged(preferences, "buttonstate");
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play button only broadcasts; the service decides whether to pause or resume
				// and reports back through ON_PREP and the preference.
				sendBroadcast(new Intent(Myservice.PLAY_ACTION));
			}
		});
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recording) {
					myservice.asynccancel();
				} else {
					myservice.recordermethod();
				}
				recording = !recording;
				record.setText(recording ? "Stop" : "Record");
			}
		});
		sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepdialog();
			}
		});

		// One receiver handles completion, notification next and prepared events; it is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Myservice.ON_COMPLETE);
		filter.addAction(Myservice.NEXT_ACTION);
		filter.addAction(Myservice.ON_PREP);
		registerReceiver(receiver, filter);
		// BIND_AUTO_CREATE starts the service if needed; myservice stays null until the connection
		// callback runs.
		bindService(new Intent(this, Myservice.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		preferences.unregisterOnSharedPreferenceChangeListener(buttonstate);
		unbindService(connection);
		super.onDestroy();
	}

	void sleepdialog() {
		final int[] minutes = { 15, 30, 60 };
		// While a timer runs, the dialog offers only the cancel entry, so which is 0 and the
		// minutes table is not used.
		String[] choices = sleeping ? new String[] { "Cancel the sleep timer" }
				: new String[] { "15 minutes", "30 minutes", "60 minutes" };
		new AlertDialog.Builder(this).setTitle("Sleep").setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (sleeping) {
					myservice.timerstop();
				} else {
					// Converts minutes to milliseconds: 15 gives 900000.
					myservice.timerstart(minutes[which] * 60000);
				}
				sleeping = !sleeping;
			}
		}).show();
	}

	/**
	 * Adds a fragment over the main tabs; Back removes it.
	 */
	void openover(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		// Added with tag "B" into R.id.group over the tabs, and added to the back stack so Back
		// removes it.
		getSupportFragmentManager().beginTransaction().add(R.id.group, fragment, "B")
				.addToBackStack(null).commit();
	}

	@Override
	public void onsongselection(String[] songlist, int now, String[] songnames, String[] songids) {
		this.songlist = songlist;
		this.songnames = songnames;
		this.now = now;
		playsong();
	}

	void playsong() {
		Intent intent = new Intent(this, Myservice.class);
		// Flag 2 marks a local song in the start intent, and flag 1 in playstation marks a
		// station.
		intent.putExtra("flag", 2);
		intent.putExtra("URL", songlist[now]);
		intent.putExtra("sdsongname", songnames[now]);
		startService(intent);
		// Set directly because callers here run on the UI thread: the receiver and the song
		// listeners.
		nowplaying.setText(songnames[now]);
	}

	void playstation(String stream, final String name) {
		// Clearing the song list keeps later completion and next broadcasts from switching back to
		// a song.
		songlist = null;
		Intent intent = new Intent(this, Myservice.class);
		intent.putExtra("flag", 1);
		intent.putExtra("URL", stream);
		intent.putExtra("statname", name);
		startService(intent);
		// Station lookups call this from worker threads, so the view update is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nowplaying.setText(name);
			}
		});
	}

	static InputStream download(String link) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		// Returns the open response stream; the caller reads it to the end.
		return connection.getInputStream();
	}

	@Override
	public void OnShoutStationSelected(final String link, final String name, String logo,
			String lc, String br, String mt) {
		// The download must stay off the UI thread, so parsing and playback start from a new
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The tune-in link is an XSPF playlist; its first location is the stream.
				String stream = null;
				try {
					NodeList locations = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(download(link)).getElementsByTagName("location");
					if (locations.getLength() > 0) {
						stream = locations.item(0).getTextContent().trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called even when the download or parse fails, in which case stream is still
				// null.
				playstation(stream, name);
			}
		}).start();
	}

	@Override
	public void onstatselection(ArrayList<String> catstationslist, int positon) {
		String stream = null, name = null;
		try {
			// Runs on the caller's thread; FavoritesstnFrag calls it from a worker thread. The
			// Scanner with delimiter "\\A" reads the whole response as one token, which is then
			// parsed as one JSON object.
			JSONObject station = new JSONObject(new Scanner(download("http://api.dirble.com/v2/station/"
					+ catstationslist.get(positon) + "?token=YOUR_API_TOKEN"), "UTF-8").useDelimiter("\\A").next());
			name = station.getString("name");
			// Takes the first entry of the station's streams array.
			stream = station.getJSONArray("streams").getJSONObject(0).getString("stream");
		} catch (Exception e) {
			e.printStackTrace();
		}
		playstation(stream, name);
	}

	@Override
	public void onstatlongclicked(String key1, String key2, int positon) {
		FavoritesDatabase favorites = new FavoritesDatabase(this);
		favorites.open();
		// Read before createEntry so the toast can report whether the entry was there before this
		// call.
		final boolean existed = favorites.existancestatus(key1, key2);
		favorites.createEntry(key1, key2, "");
		favorites.close();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, existed ? "Removed from favorites" : "Added to favorites",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onalbumselected(String albumname) {
		Bundle args = new Bundle();
		// AlbumSongs reads the album name under the key "albmCode"; PlaylistSongs below is sent
		// the same key.
		args.putString("albmCode", albumname);
		openover(new AlbumSongs(), args);
	}

	@Override
	public void onplaylistselected(String selectedplaylist) {
		Bundle args = new Bundle();
		args.putString("albmCode", selectedplaylist);
		openover(new PlaylistSongs(), args);
	}

	@Override
	public void OnTempPrime(int selected, String name) {
		Bundle args = new Bundle();
		args.putInt("primegenretemp", selected);
		args.putString("primariselectednameft", name);
		openover(new TempSecondary(), args);
	}

	@Override
	public void OnGenreSected(String selected, String genre) {
		Bundle args = new Bundle();
		args.putString("genrename", selected);
		args.putString("pgenre", genre);
		openover(new genreStationsShout(), args);
	}
}

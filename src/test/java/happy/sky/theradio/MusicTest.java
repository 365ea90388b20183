/*
 * Drives the app's local-music screens with Robolectric against songs in the MediaStore under
 * MUSIC. It checks what plays on the service's MediaPlayer, how the song, album and artist lists
 * reload, and how playlists are built, changed and removed. Each test taps or long-presses rows
 * through AppTest helpers, then waits with until for the asynchronous result: rowsIn waits for
 * list rows and plays waits for the player and its notification. Playlist and song rows are
 * created and read straight through the activity's ContentResolver, so the assertions can compare
 * what the screens did with the provider's own contents.
 */
package happy.sky.theradio;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTest {

	/**
	 * Root of every song's DATA path. plays and song append a relative path or a file name to it,
	 * so it must keep its trailing slash.
	 */
	static final String MUSIC = "/storage/emulated/0/Music/";

	/** Waits until the song plays on Myservice's player with its SD notification. */
	void plays(String path, String name) throws Exception {
		// Built once before polling, so each check compares the player's current source with one
		// fixed value.
		final DataSource song = DataSource.toDataSource(MUSIC + path);
		until(name + " plays", () -> {
			MediaPlayer player = StandIns.service().mediaPlayer;
			// The source and isPlaying must hold at the same time, so a player that has switched
			// file but not yet started still counts as waiting.
			return song.equals(shadowOf(player).getDataSource()) && player.isPlaying();
		});
		// Read only after playback is seen. The title marks local playback, and the text carries
		// the display name, not the path.
		Notification notification = shadowOf(StandIns.service()).getLastForegroundNotification();
		assertEquals("SDcard", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(name, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	<T extends AdapterView<?>> T rowsIn(final Class<?> fragment, final int id, int count) throws Exception {
		// Each clause guards the next: the fragment may not be added yet, then it may have no
		// view, and only after that is the adapter view with the given id counted. The wait ends
		// once it holds at least count rows, so more rows also pass.
		until(fragment.getSimpleName() + " rows", () -> fragment(fragment) != null
				&& ((android.support.v4.app.Fragment) fragment(fragment)).getView() != null
				&& ((AdapterView<?>) ((android.support.v4.app.Fragment) fragment(fragment)).getView().findViewById(id)).getCount() >= count);
		// The cast to the caller's type is unchecked, so asking for a ListView where the id names
		// a grid fails only at the caller's assignment.
		@SuppressWarnings("unchecked")
		T list = (T) ((android.support.v4.app.Fragment) fragment(fragment)).getView().findViewById(id);
		return list;
	}

	ContentResolver resolver() {
		return activity.getContentResolver();
	}

	long playlist(String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, name);
		// The insert answers with the new row's URI, whose last path segment is the playlist id; a
		// URI ending in /7 yields 7.
		return Long.parseLong(resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
	}

	long songId(String displayName) {
		// Matches the exact display name, including its .mp3 extension.
		Cursor c = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"_display_name=?", new String[] { displayName }, null);
		// Takes the first matching row; callers pass names that exist in the library.
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}

	List<String> members(long playlist) {
		Cursor c = resolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
				new String[] { "_display_name" }, null, null, null);
		List<String> names = new ArrayList<String>();
		// Display names are collected in cursor order, and callers compare them as ordered lists.
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	@Test
	public void aSongPlaysAndTheNextOneFollowsOnCompletionAndOnNext() throws Exception {
		// as a device's player does: setDataSource outside the Idle state throws
		shadowOf(StandIns.service().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		tap("Songs");
		// Twelve rows is the whole seeded library: 5 + 4 + 3 songs across the three artists. Each
		// row reads display name / artist.
		ListView songs = rowsIn(All.class, R.id.list, 12);
		assertEquals("Anchor Song.mp3 / Blue Harbor", rows(songs).get(0));
		tap(songs, "Candle Math.mp3 / Ada Quill");
		plays("Ada Quill/Paper Lanterns/Candle Math.mp3", "Candle Math.mp3");
		// Advances the main looper's clock far enough for Candle Math to complete, so the
		// completion path must load the next row, Engine Heart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(198000));
		plays("The Low Hills/Dust Roads/Engine Heart.mp3", "Engine Heart.mp3");
		// The third notification action skips ahead, so Folded Sky must follow Engine Heart.
		shadowOf(StandIns.service()).getLastForegroundNotification().actions[2].actionIntent.send();
		plays("Ada Quill/Paper Lanterns/Folded Sky.mp3", "Folded Sky.mp3");
		tap(songs, "Water Tower.mp3 / The Low Hills");
		plays("The Low Hills/Dust Roads/Water Tower.mp3", "Water Tower.mp3");
		// Water Tower is the last row. After it completes, the player stops and keeps that file as
		// its source instead of wrapping to the first row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(248000));
		StandIns.idle();
		assertFalse("nothing follows the last song", StandIns.service().mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(MUSIC + "The Low Hills/Dust Roads/Water Tower.mp3"),
				shadowOf(StandIns.service().mediaPlayer).getDataSource());
	}

	/**
	 * Inserts a media row whose file sits directly under MUSIC. The display name doubles as the
	 * file name, and the artist is stored as given, so passing "null" stores those four letters.
	 */
	void song(String name, String artist) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, MUSIC + name);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void theSongListsFollowTheCursorAndDoNotDoubleOnAReload() throws Exception {
		tap("Songs");
		// Waiting for the full list first means the insert below arrives as a change to an already
		// loaded cursor.
		rowsIn(All.class, R.id.list, 12);
		song("Aardvark.mp3", "Ada Quill");
		final All all = fragment(All.class);
		// Any size other than 12 ends the wait. Exactly 13 then shows the reload replaced the rows
		// rather than adding 13 fresh ones to the old 12.
		until("the reload", () -> all.alsongnames.size() != 12);
		assertEquals(13, all.alsongnames.size());
		// Aardvark sorts first, and index 0 of the name, path and id lists all describe it, so the
		// three lists stay in step.
		assertEquals("Aardvark.mp3", all.alsongnames.get(0));
		assertEquals(MUSIC + "Aardvark.mp3", all.alsonglist.get(0));
		assertEquals(String.valueOf(songId("Aardvark.mp3")), all.alsongids.get(0));

		tap("Artists");
		// Ada Quill now has 6 songs: her 5 seeded ones plus Aardvark.
		tap(rowsIn(Artist.class, R.id.list, 3), "Ada Quill / 6 songs");
		rowsIn(ArtistSongs.class, R.id.list, 6);
		final ArtistSongs artist = fragment(ArtistSongs.class);
		song("Zebra.mp3", "Ada Quill");
		// Zebra takes the artist to 7 songs and lands at the end, at index 6.
		until("the artist's reload", () -> artist.mAdapter.getCount() == 7);
		assertEquals(7, artist.alsonglist.size());
		assertEquals(MUSIC + "Zebra.mp3", artist.alsonglist.get(6));
	}

	@Test
	public void aSongLongPressAddsItToTheChosenPlaylist() throws Exception {
		// Two playlists exist, so the chooser opened by a long press lists at least two rows.
		long trip = playlist("Road trip");
		playlist("Quiet");
		tap("Songs");
		press(rowsIn(All.class, R.id.list, 12), "Gull Call.mp3 / Blue Harbor");
		ListView playlists = rowsIn(SongLongClick.class, R.id.list, 2);
		// Choosing a playlist adds the pressed song and closes the chooser, which is why the
		// second long press must open it again.
		tap(playlists, "Road trip");
		press(rowsIn(All.class, R.id.list, 12), "Ink Rain.mp3 / Ada Quill");
		tap(rowsIn(SongLongClick.class, R.id.list, 2), "Road trip");
		StandIns.idle();
		// Members come back in the order they were added, and no chooser remains once the choice
		// is made.
		assertEquals(Arrays.asList("Gull Call.mp3", "Ink Rain.mp3"), members(trip));
		assertNull(fragment(SongLongClick.class));
	}

	@Test
	public void anAlbumOpensItsSongsWhichPlay() throws Exception {
		tap("Albums");
		// Albums sit in a grid, hence the AdapterView type. Each row reads album / artist / track
		// count.
		AdapterView<?> albums = rowsIn(Album.class, R.id.gridalbum, 4);
		assertTrue(rows(albums).contains("Morning Tide / Blue Harbor / 4 Tracks"));
		tap(albums, "North Wind / Ada Quill / 2 Tracks");
		ListView songs = rowsIn(AlbumSongs.class, R.id.list, 2);
		assertEquals(Arrays.asList("Birch Road.mp3 / Ada Quill", "Frost Letter.mp3 / Ada Quill"), rows(songs));
		tap(songs, "Frost Letter.mp3 / Ada Quill");
		plays("Ada Quill/North Wind/Frost Letter.mp3", "Frost Letter.mp3");
	}

	@Test
	public void anArtistOpensItsSongsWhichPlay() throws Exception {
		tap("Artists");
		ListView artists = rowsIn(Artist.class, R.id.list, 3);
		assertEquals(Arrays.asList("Ada Quill / 5 songs", "Blue Harbor / 4 songs", "The Low Hills / 3 songs"), rows(artists));
		// A song stored with the artist string "null" is grouped under Unknown artist.
		song("Untitled.mp3", "null");
		until("an unknown artist", () -> rows(fragment(Artist.class).list).contains("Unknown artist / 1 songs"));
		// The tap reuses the artists view fetched before the insert, which still holds The Low
		// Hills row.
		tap(artists, "The Low Hills / 3 songs");
		ListView songs = rowsIn(ArtistSongs.class, R.id.list, 3);
		assertEquals(3, rows(songs).size());
		tap(songs, "Red Clay.mp3 / The Low Hills");
		plays("The Low Hills/Dust Roads/Red Clay.mp3", "Red Clay.mp3");
	}

	/** Holds a finger on the row past the long-press time, then lifts it. */
	void hold(ListView list, String text) {
		// Runs layout so the list's children have real positions before one is hit.
		StandIns.frames(activity.getWindow().getDecorView());
		// Children exist only for visible rows, so the adapter position is shifted by the first
		// visible position to find the child.
		View child = list.getChildAt(row(list, text) - list.getFirstVisiblePosition());
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles for twice the long-press timeout with the finger down, so the long press fires
		// before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Lays out and idles again so work posted by the long press has run before the caller
		// asserts.
		StandIns.frames(activity.getWindow().getDecorView());
		StandIns.idle();
	}

	@Test
	public void playlistsAreCreatedOpenedPlayedEmptiedRenamedAndDeleted() throws Exception {
		fragment(NavigationDrawerFragment.class).playl.performClick();
		StandIns.idle();
		PlaylistFragment fragment = fragment(PlaylistFragment.class);
		// BTaddPL opens the naming dialog. Create then makes the playlist, which heads the list.
		fragment.BTaddPL.performClick();
		StandIns.idle();
		addnewplaylist dialog = fragment(addnewplaylist.class);
		dialog.ETname.setText("Evening");
		dialog.Create.performClick();
		ListView playlists = rowsIn(PlaylistFragment.class, R.id.yolist, 1);
		assertEquals("Evening", rows(playlists).get(0));
		// The adapter's item id for row 0 is the new playlist's MediaStore id, used both to add
		// members and to read them back.
		long evening = fragment.mAdapter.getItemId(0);
		// Adds three songs directly through SongLongClick's static helper rather than through long
		// presses.
		SongLongClick.addToPlaylist(resolver(), songId("Low Water.mp3"), evening);
		SongLongClick.addToPlaylist(resolver(), songId("Birch Road.mp3"), evening);
		SongLongClick.addToPlaylist(resolver(), songId("Salt Lines.mp3"), evening);

		tap(playlists, "Evening");
		ListView songs = rowsIn(PlaylistSongs.class, R.id.list, 3);
		tap(songs, "Birch Road.mp3 / Ada Quill");
		plays("Ada Quill/North Wind/Birch Road.mp3", "Birch Road.mp3");
		// Holding a row in a playlist's song list removes it from the playlist: Birch Road drops
		// out and the other two keep their order.
		hold(songs, "Birch Road.mp3 / Ada Quill");
		assertEquals(Arrays.asList("Low Water.mp3", "Salt Lines.mp3"), members(evening));
		// The source is still Birch Road from the earlier tap, so the hold did not start another
		// song.
		assertEquals("the held song is not played after all", DataSource.toDataSource(MUSIC + "Ada Quill/North Wind/Birch Road.mp3"),
				shadowOf(StandIns.service().mediaPlayer).getDataSource());
		// The provider changes first and the visible list follows later, hence the wait for 2
		// rows.
		until("the list follows", () -> rows(fragment(PlaylistSongs.class).list).size() == 2);
		// Back returns to the playlist list, whose playlists view is reused below.
		activity.onBackPressed();
		StandIns.idle();

		// A long press on a playlist opens its options. A row is chosen by its text, then the
		// matching button applies the change.
		press(playlists, "Evening");
		StandIns.idle();
		playlistlongclick options = fragment(playlistlongclick.class);
		tap(options.list, "rename");
		options.ETnewname.setText("Night");
		options.Rename.performClick();
		until("renamed", () -> rows(fragment(PlaylistFragment.class).list).contains("Night"));
		press(playlists, "Night");
		StandIns.idle();
		options = fragment(playlistlongclick.class);
		tap(options.list, "delete");
		options.deletepl.performClick();
		// After deletion only the fixed Add new playlist row remains, and the deleted playlist's
		// member query yields no rows.
		until("deleted", () -> rows(fragment(PlaylistFragment.class).list).equals(Arrays.asList("Add new playlist")));
		assertTrue(members(evening).isEmpty());
	}

	@Test
	public void renamingOntoAnotherPlaylistsNameReplacesThatPlaylist() throws Exception {
		long first = playlist("Mix");
		long second = playlist("Old");
		// Renaming second onto the existing name Mix keeps second's id and removes first, leaving
		// a single playlist.
		playlistlongclick.renamePlaylist(resolver(), second, "Mix");
		assertEquals(second, playlistlongclick.getPlaylist(resolver(), "Mix"));
		Cursor all = resolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertEquals(1, all.getCount());
		all.close();
		// A second rename to the name it already has changes nothing.
		playlistlongclick.renamePlaylist(resolver(), second, "Mix");
		assertEquals(second, playlistlongclick.getPlaylist(resolver(), "Mix"));
		assertTrue(first != second);
	}
}

/*
 * Stand-in for the device's MediaStore content provider (authority "media"), which a host-side
 * run doesn't have: songs, albums, artists, playlists and playlist members on SQLite, with the
 * MediaStore column names the app uses. Registered with Robolectric.setupContentProvider(...,
 * "media"); inserts into external/audio/media seed it (StandIns does, from stubs/songs.tsv).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreStandIn extends ContentProvider {

	/** Every cursor is tied to this root, so each change refreshes every loader. */
	static final Uri ROOT = Uri.parse("content://media/external/audio");
	static final int MEDIA = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4, PLAYLIST = 5, MEMBERS = 6;
	static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "external/audio/media", MEDIA);
		MATCHER.addURI("media", "external/audio/albums", ALBUMS);
		MATCHER.addURI("media", "external/audio/artists", ARTISTS);
		MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
		MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST);
		MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
	}

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, artist TEXT, album TEXT, duration INTEGER)");
				db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** The rows each URI shows, as a table or a sub-query. */
	static String source(Uri uri) {
		switch (MATCHER.match(uri)) {
		case MEDIA:
			return "audio";
		case ALBUMS:
			// The album_art column is always NULL in this stub, unlike MediaStore, where it can
			// hold the path of the album's cover art; albums are also grouped by album name alone.
			return "(SELECT MIN(_id) AS _id, album, artist, NULL AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY album)";
		case ARTISTS:
			return "(SELECT MIN(_id) AS _id, artist, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist)";
		case PLAYLISTS:
			return "playlists";
		case MEMBERS:
			return "(SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order, a._data, a._display_name, a.title, a.artist, a.album, a.duration"
					+ " FROM members m JOIN audio a ON a._id = m.audio_id)";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(source(uri));
		if (MATCHER.match(uri) == MEMBERS) {
			selectionArgs = inPlaylist(uri, selectionArgs);
			selection = "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
			sortOrder = sortOrder == null ? "play_order" : sortOrder;
		}
		Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (MATCHER.match(uri)) {
		case MEDIA:
			id = db.insert("audio", null, values);
			break;
		case PLAYLISTS:
			id = db.insert("playlists", null, values);
			break;
		case MEMBERS:
			values = new ContentValues(values);
			values.put("playlist_id", playlistId(uri));
			id = db.insert("members", null, values);
			break;
		default:
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		changed();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the playlists URI takes an update in this stub; MediaStore's provider also accepts
		// updates to audio media rows.
		if (MATCHER.match(uri) != PLAYLISTS) {
			throw new IllegalArgumentException("Cannot update " + uri);
		}
		int count = db.update("playlists", values, selection, selectionArgs);
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch (MATCHER.match(uri)) {
		case PLAYLISTS:
			count = db.delete("playlists", selection, selectionArgs);
			db.execSQL("DELETE FROM members WHERE playlist_id NOT IN (SELECT _id FROM playlists)");
			break;
		case PLAYLIST:
			String[] id = { String.valueOf(ContentUris.parseId(uri)) };
			count = db.delete("playlists", "_id = ?", id);
			db.delete("members", "playlist_id = ?", id);
			break;
		case MEMBERS:
			count = db.delete("members", "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")"),
					inPlaylist(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from " + uri);
		}
		changed();
		return count;
	}

	static long playlistId(Uri uri) {
		return Long.parseLong(uri.getPathSegments().get(3));
	}

	/** The member URI's playlist id, then the caller's selection args. */
	static String[] inPlaylist(Uri uri, String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = String.valueOf(playlistId(uri));
		for (int i = 0; i < n; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	void changed() {
		getContext().getContentResolver().notifyChange(ROOT, null);
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every URI, while MediaStore's provider returns a MIME type for
		// the URIs it knows.
		return null;
	}
}

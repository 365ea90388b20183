/*
 * Stores favorite radio stations in a local SQLite table, one row per station name, stream URL and
 * logo. Callers construct it with a Context, must call open before any query, and call close
 * afterwards; open creates the helper and the writable database that every other method uses.
 * createEntry works as a toggle: it inserts a missing name and URL pair and deletes by name when
 * the pair is already present. existancestatus runs the same lookup without changing anything, and
 * getData returns every row as a map for list display.
 */
package happy.sky.theradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesDatabase {
	// DATABASE
	public static final String KEY_NAME = "station_name";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_STATION_URL = "Station_url";
	public static final String KEY_STATION_LOGO = "Station_logo";

	private static final String DATABASE_NAME = "FavoritesDatabasedb_shout";
	private static final String DATABASE_TABLE = "radio_database_shout";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Replaced by an empty list whenever the helper creates the table, including after an upgrade.
	 */
	public static ArrayList<HashMap<String, String>> SONGdata;

	ContentValues cvo;

	private DBHelper ourHelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Rows are matched by station_name plus Station_url. _id is the INTEGER PRIMARY KEY, so
			// SQLite fills it with the rowid that createEntry returns.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + "("+ KEY_ROWID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT NOT NULL, " + KEY_STATION_LOGO + " TEXT NOT NULL, "+ KEY_STATION_URL + " TEXT NOT NULL" + ");");
			SONGdata = new ArrayList<HashMap<String, String>>();
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,final int newVersion) {
			// A version change drops the table, so all saved favorites are lost before it is
			// recreated.
			db.execSQL("DROP TABLE IF EXISTS radio_database_shout");
			onCreate(db);
		}
	}

	public FavoritesDatabase(final Context c) {
		ourContext = c;
	}

	public FavoritesDatabase open() throws SQLException {
		ourHelper = new DBHelper(ourContext);
		// On first use this creates the database file and table through DBHelper.onCreate.
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public Boolean existancestatus(final String name,final String stnId) {
		Log.d("DB-Create entry", "create entry method called");
		Log.d("existanceStatus recieved ", "name= " + name + " stnId= " + stnId);
		
		// Name and URL are bound as parameters; a row counts as present only when both match.
		final Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM radio_database_shout WHERE    station_name=? AND Station_url=?", new String[] { name, stnId });
		Boolean tmpstatus = false;
		if (mCursor.moveToFirst()) {
			Log.d("DB-Boolean", "exist");
			tmpstatus = true;
		} else {
			Log.d("DB-Boolean", "no-exist");
			tmpstatus = false;
		}
		mCursor.close();
		return tmpstatus;
	}
	
	public long createEntry(final String name, final String stnId,
			final String logo) {
		Log.d("DB-Create entry", "create entry method called");
		long lo = 0;

		final Cursor mCursor = ourDatabase
				.rawQuery(
						"SELECT * FROM radio_database_shout WHERE    station_name=? AND Station_url=?",
						new String[] { name, stnId });
		// Checks if the record already exists
		if (mCursor.moveToFirst()) {
			Log.d("DB-Create entry", "exist");
			// Removes every row with this name whatever its URL, and returns 0 because nothing was
			// inserted. Example: a first call inserts and returns a row id such as 1; a second
			// identical call deletes it and returns 0.
			deleteEntry(name);
		} else {
			cvo = new ContentValues();
			cvo.put(KEY_NAME, name);
			cvo.put(KEY_STATION_URL, stnId);
			cvo.put(KEY_STATION_LOGO, logo);
			// Throws SQLException on failure instead of returning -1.
			lo = ourDatabase.insertOrThrow(DATABASE_TABLE, null, cvo);
			Log.d("DB-Create entry", "no-exist");
		}
		mCursor.close();
		return lo;
	}

	public ArrayList<HashMap<String, String>> getData() {
		final String[] columns = new String[] { KEY_ROWID, KEY_NAME,
				KEY_STATION_URL, KEY_STATION_LOGO };
		final Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null,
				null, null, null);
		final int iRow = c.getColumnIndex(KEY_ROWID);
		final int iName = c.getColumnIndex(KEY_NAME);
		final int istnlogo = c.getColumnIndex(KEY_STATION_LOGO);
		final int istnId = c.getColumnIndex(KEY_STATION_URL);
		final ArrayList<HashMap<String, String>> gta = new ArrayList<HashMap<String, String>>();
		// Rows come in whatever order SQLite returns, since no ordering is given. The map keys are
		// songTitle, songPath (the URL) and songlogo; the row id is selected but not copied.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			final HashMap<String, String> song = new HashMap<String, String>();
			song.put("songTitle", c.getString(iName));
			song.put("songPath", c.getString(istnId));
			song.put("songlogo", c.getString(istnlogo));
			gta.add(song);
			c.moveToNext();
		}
		c.close();
		return gta;
	}

	public String getName(final long rowId) throws SQLException {
		final String[] columns = new String[] { KEY_ROWID, KEY_NAME,
				KEY_STATION_URL };
		final Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROWID
				+ "=" + rowId, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			// Index 1 is KEY_NAME in the columns array above. The row id must exist, since on an
			// empty result moveToFirst leaves getString with no row to read.
			final String name = c.getString(1);
			c.close();
			return name;
		}
		return null;
	}

	public String getstnId(final long rowId) throws SQLException {
		final String[] columns = new String[] { KEY_ROWID, KEY_NAME,
				KEY_STATION_URL };
		final Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROWID
				+ "=" + rowId, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			// Index 2 is KEY_STATION_URL in the columns array; as in getName, the row id must
			// exist.
			final String stnId = c.getString(2);
			c.close();
			return stnId;
		}
		return null;
	}

	public void updateEntry(final long rowId, final String mName,
			final String mstnId) throws SQLException {

		final ContentValues cvup = new ContentValues();
		cvup.put(KEY_NAME, mName);
		cvup.put(KEY_STATION_URL, mstnId);
		// The logo column is left unchanged.
		ourDatabase.update(DATABASE_TABLE, cvup, KEY_ROWID + "=" + rowId, null);
	}

	public void deleteEntry(final String name) throws SQLException {

		ourDatabase.delete(DATABASE_TABLE, KEY_NAME + "=?", new String[] { name });
	}
}

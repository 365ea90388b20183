/*
 * Keeps a list of names in a one-table SQLite database, storing each name once. open must be
 * called before createEntry, getData or getName, since they all use the database it opens, and
 * close releases it afterwards. DBHelper creates the table on first open and drops and re-creates
 * it, losing all names, when the version number rises.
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

public class searchedDatabace {
    ContentValues cvo;
	private static final int DATABASE_VERSION = 1;
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "persons_name";
	private static final String DATABASE_NAME = "searchedDatabace";
	private static final String DATABASE_TABLE = "search_database";


	public static ArrayList<String> SONGdata;

	private final Context ourContext;
	private DBHelper ourHelper;

	private SQLiteDatabase ourDatabase;

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is a plain INTEGER, not a key, and createEntry writes only the name column.
			db.execSQL("CREATE TABLE "+DATABASE_TABLE+"("+KEY_ROWID+" INTEGER , "+KEY_NAME+" TEXT NOT NULL);");
			
			// SONGdata is reset to an empty list only when the table is created, not on each open.
			SONGdata=new ArrayList<String>();

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
			onCreate(db);
		}

	}

	public searchedDatabace(Context c) {
		ourContext = c;
	}

	public searchedDatabace open() throws SQLException {
		ourHelper = new DBHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public long createEntry(String name) {
		Log.d("DB-Create entry", "create entry method called");
		long i=0;
		
		// The duplicate check is an exact, case-sensitive match: "Jazz" and "jazz" are both
		// stored, while saving "jazz" a second time inserts nothing and returns 0.
		Cursor mCursor=ourDatabase.rawQuery("SELECT * FROM "+ DATABASE_TABLE   + " WHERE " +
				
    			KEY_NAME + "=? ", new String[] {name});
    	if (mCursor.moveToFirst()){
    		Log.d("DB-Create entry", "exist");
    	}
    	else {
    		cvo= new ContentValues();
    	cvo.put(KEY_NAME, name);
    	// insertOrThrow returns the new row's SQLite rowid and throws on failure instead of
    	// returning -1.
    	i=ourDatabase.insertOrThrow(DATABASE_TABLE, null,cvo);
    	Log.d("DB-Create entry", "no-exist");
    	}
    	mCursor.close();
		return i;
	}
	
	public ArrayList<String> getData() {
		String[] columns = new String[] { KEY_ROWID, KEY_NAME };
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null,
				null, null);

		int iName = c.getColumnIndex(KEY_NAME);
		ArrayList<String> gta = new ArrayList<String>();
		// On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
		// returned; without an order clause, rows come in the order SQLite returns them.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			gta.add(c.getString(iName));

		}
		c.close();

		return gta;
	}

	public String getName(long l) throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_NAME};
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, KEY_ROWID + "="
				+ l, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			// Index 1 is persons_name, following the order of the columns array.
			String name = c.getString(1);
			c.close();
			return name;
		}
		return null;
	}

}

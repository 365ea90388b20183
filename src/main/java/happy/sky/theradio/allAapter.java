/*
 * Binds song rows from a MediaStore audio cursor. newView inflates the allsongobj layout, and
 * bindView fills its title and artist fields from the current row.
 */
package happy.sky.theradio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds song rows: display name and artist.
 */
public class allAapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public allAapter(Context context, Cursor c) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The allsongobj layout must contain both of these ids, since their views are used without
		// a null check.
		TextView title = (TextView) view.findViewById(R.id.song_title);
		TextView artist = (TextView) view.findViewById(R.id.song_artist);
		// Shows DISPLAY_NAME rather than TITLE. getColumnIndexOrThrow throws if the query's
		// projection leaves out either column.
		title.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
		artist.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.allsongobj, parent, false);
	}
}

/*
 * Binds playlist cursor rows for list views such as SongLongClick's: each row is one inflated view
 * showing the playlist name.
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
 * Binds playlist rows: the playlist's name.
 */
public class PlayListAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public PlayListAdapter(Context context, Cursor c) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME)));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.list_obj_center_text, parent, false);
	}
}

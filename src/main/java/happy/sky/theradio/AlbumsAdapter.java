/*
 * Fills a grid cell for each row of a MediaStore albums cursor with the album title, artist, track
 * count and a cover decoded from the album art path. newView inflates a cell from grdobj, and
 * bindView fills it. View lookups and column indexes are cached in a ViewHolder stored as the
 * view's tag, so a recycled cell skips them. The cursor must carry the album, artist, album art
 * and song-count columns.
 */
package happy.sky.theradio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Audio.Albums;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// The main adapter that fills the album grid with info from the MediaStore.
public class AlbumsAdapter extends CursorAdapter {

	// Constructor.
	public AlbumsAdapter(Context context, Cursor c) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
	}

	// When binding views, show album title, artist, number of songs and cover.
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is null only on a freshly inflated cell; recycled cells reuse their cached views
		// and column indexes.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.albumTitle = (TextView) view
					.findViewById(R.id.gd_albumTextView);
			holder.artistName = (TextView) view
					.findViewById(R.id.nw_artistTextView);
			holder.totalsongs = (TextView) view
					.findViewById(R.id.nw_totalsongsTextView);
			holder.coverAlbum = (ImageView) view
					.findViewById(R.id.gd_album_cover);
			// Memoize column indexes.
			holder.column1 = cursor
					.getColumnIndexOrThrow(Albums.ALBUM);
			// getColumnIndexOrThrow sits outside the try, so a cursor missing one of these columns
			// throws IllegalArgumentException here.
			holder.column4 = cursor.getColumnIndexOrThrow(Albums.NUMBER_OF_SONGS);
			holder.column2 = cursor.getColumnIndexOrThrow(Albums.ARTIST);
			holder.column3 = cursor.getColumnIndexOrThrow(Albums.ALBUM_ART);

			view.setTag(holder);
		}
		try{

		holder.ar.add(cursor.getString(holder.column1));

		holder.albumTitle.setText(cursor.getString(holder.column1));
		holder.artistName.setText(cursor.getString(holder.column2));
		// A count of 12 shows as "12 Tracks".
		holder.totalsongs.setText(cursor.getString(holder.column4)+" Tracks");
		String imageBinary =cursor.getString(holder.column3);
		// The art column holds a file path; decodeFile returns null when the file cannot be
		// decoded, leaving the cover empty.
		Bitmap albmart = BitmapFactory.decodeFile(imageBinary);
		try{
		holder.coverAlbum.setImageBitmap(albmart);
		}
		catch (Exception e) {
            e.printStackTrace();
            holder.coverAlbum.setBackgroundResource(R.drawable.rvsd_icon_orng);
        }
		}
		catch (Exception e) {
            // If any read of the row fails, placeholder text and the fallback cover are shown
            // instead.
            holder.albumTitle.setText("Unknown Album");
    		holder.totalsongs.setText("no track found");
    		holder.artistName.setText("Unknown artist");
    		holder.coverAlbum.setBackgroundResource(R.drawable.rvsd_icon_orng);
		
        }
		
	}

	// Inflate the view based on the proper layout
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.grdobj, parent, false);
		return view;
	}

	// View lookup cache for the album grid item
	static class ViewHolder {
		ImageView coverAlbum;
		TextView albumTitle;
		TextView artistName;
		TextView totalsongs;
		int column1;
		int column4;
		int column2;
		int column3;
		ArrayList<String> ar = new ArrayList<String>();
	}

	/**
	 * Created once in the constructor and reused by every newView call.
	 */
	private final LayoutInflater mInflater;
}

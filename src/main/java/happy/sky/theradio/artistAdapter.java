/*
 * Binds rows of a media-store artist cursor to a two-line row view showing the artist name and a
 * track count followed by the word songs. newView inflates the row. bindView fills it, caching the
 * two TextViews and the two column indexes in a ViewHolder kept as the view's tag.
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

public class artistAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public artistAdapter(Context context, Cursor c) {

		super(context, c);
		mInflater=LayoutInflater.from(context);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		 ViewHolder holder = (ViewHolder)view.getTag();
		 
		 // The holder is built only the first time a view is bound, and recycled views reuse it
		 // with its column indexes, so every cursor bound here must share one column layout.
		 if (holder == null) {
	            holder = new ViewHolder();
	            holder.artistTitle= (TextView)view.findViewById(R.id.artistlist_title);
	            
	            holder.artistSongs = (TextView)view.findViewById(R.id.artistlist_songsinartist);

	            // getColumnIndexOrThrow throws when the column is absent; this happens outside the
	            // try below, so the exception reaches the caller.
	            holder.column1=cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
	            holder.column2=cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);


	            view.setTag(holder);
	        }
		 // If a read fails, the title keeps whatever text it already had and the count line is
		 // replaced by the no-track message.
		 try{
			// Only the literal text null is shown as Unknown artist.
			if("null".equals(cursor.getString(holder.column1))) {

	                holder.artistTitle.setText("Unknown artist");
	            } else {
	                holder.artistTitle.setText(cursor.getString(holder.column1));
	            }
	            // For example, a count of 12 is shown as 12 songs.
	            holder.artistSongs.setText(cursor.getString(holder.column2)+" songs");

	        }

		 catch(Exception e){
				holder.artistSongs.setText("no track found");
				
			}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.artistobj, parent, false);

		return view;
	}
	static class ViewHolder {
	    TextView artistTitle;
	    TextView artistSongs;
	    int column1;
	    int column2;
	}

}

/*
 * Lists the artists in the device's MediaStore, sorted by name. The LoaderManager runs a
 * CursorLoader and hands each finished cursor to artistAdapter. A tap reads the artist name from
 * that cursor and opens ArtistSongs as a dialog with the name as its argument. The list view must
 * exist before onActivityCreated sets it up, and the adapter starts with no cursor until the first
 * load finishes.
 */
package happy.sky.theradio;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the device's artists. A tap shows that artist's songs in the ArtistSongs dialog.
 */
public class Artist extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	ListView list;
	artistAdapter mAdapter;
	/**
	 * The projection for the loader: the row id, the artist name that onItemClick reads, and the
	 * track count.
	 */
	static final String[] ARTIST_SUMMARY_PROJECTION = new String[] {
			MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
			MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		list = (ListView) myFragmentView.findViewById(R.id.list);
		return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with a null cursor, so the list is empty until onLoadFinished swaps in the loaded
		// one.
		mAdapter = new artistAdapter(getActivity(), null);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		// Loader id 0 is the only loader here; on a configuration change initLoader reconnects to
		// the existing loader instead of querying again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				ARTIST_SUMMARY_PROJECTION, null, null, MediaStore.Audio.Artists.ARTIST);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor, unlike changeCursor, leaves the old cursor open, because the loader owns and
		// closes it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the reference when the loader resets so the adapter stops reading a cursor that is
		// about to close.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = mAdapter.getCursor();
		// The adapter's cursor rows line up with list positions, so moving it to the tapped
		// position gives that row's artist.
		cursor.moveToPosition(position);
		ArtistSongs dialog = new ArtistSongs();
		Bundle args = new Bundle();
		// The artist name, not its _ID, goes under the "artistcode" key that ArtistSongs reads.
		args.putString("artistcode", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)));
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "artistsongs");
	}
}

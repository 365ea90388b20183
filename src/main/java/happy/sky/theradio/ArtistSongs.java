/*
 * Lists one artist's songs from the device media library in a dialog and reports a tapped song to
 * the host activity. onCreateLoader queries MediaStore for rows whose artist equals the
 * "artistcode" argument, ordered by display name. onLoadFinished hands the cursor to the list
 * adapter, and PUBL copies paths, names and ids into three parallel lists. onItemClick turns those
 * lists into arrays for the Onsongselectionlistner callback, which the host activity must
 * implement.
 */
package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ArtistSongs extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>,AdapterView.OnItemClickListener{

	/**
	 * Columns loaded for each song; PUBL reads DATA, DISPLAY_NAME and _ID from them by name.
	 */
	static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ARTIST,
    };
	
	String artistname;
	ListView list;
	allAapter mAdapter;
	int now;
	String[] songlist;
	Onsongselectionlistner mCallback;
	ArrayList<String> alsonglist = new ArrayList<String>();
	ArrayList<String> alsongnames = new ArrayList<String>();
	ArrayList<String> alsongids = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		list = (ListView)myFragmentView.findViewById(R.id.list);
		return myFragmentView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new allAapter(getActivity(), null);
        list.setAdapter(mAdapter);
        // Loader id 0 with this fragment as callbacks; results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        list.setOnItemClickListener(this);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = "artist=?";
		// The artist name must arrive in the fragment arguments under "artistcode"; it is bound as
		// a parameter rather than placed in the selection text.
		artistname = getArguments().getString("artistcode");
		String[] whereVal = {artistname};
		String orderBy = MediaStore.Audio.Media.DISPLAY_NAME;

        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_SUMMARY_PROJECTION, where, whereVal, orderBy);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The adapter gets the cursor before PUBL, because PUBL reads it back from the adapter.
		mAdapter.swapCursor(data);
		PUBL();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor that the loader is about to release.
		mAdapter.swapCursor(null);
	}

	private void PUBL(){
		Cursor cur = mAdapter.getCursor();
		// Cleared first, so a reload does not append a second copy of every song.
		alsonglist.clear();
		alsongnames.clear();
		alsongids.clear();
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// the lists stay empty.
		cur.moveToFirst();
		
		while (!cur.isAfterLast()){
			alsonglist.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)));
			alsongnames.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
			alsongids.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
			cur.moveToNext();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		now = position;
		
		// Presized arrays are filled by toArray. Position is passed as the index into all three,
		// so the lists must keep PUBL's cursor order.
		String[] songlist = new String[alsonglist.size()];
		String[] songnames = new String[alsongnames.size()];
		String[] songids = new String[alsongids.size()];
		
		songnames = alsongnames.toArray(songnames);
		songlist = alsonglist.toArray(songlist);
		songids = alsongids.toArray(songids);
		
		mCallback.onsongselection(songlist, now, songnames,songids);
	}
	
	public interface Onsongselectionlistner {
		public void onsongselection(String[] songlist,int now,String[] songnames,String[] songids);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (Onsongselectionlistner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()	+ " must implement OnHeadlineSelectedListener");
		}
	}
}

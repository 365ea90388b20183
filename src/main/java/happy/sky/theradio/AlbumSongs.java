package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.util.ArrayList;

//here i maked a album songs fragment which extends to the Fragment class
//so that in this class launcher activity shows which type of page you want to launch on start or swiping left or right


@SuppressLint("NewApi")
public class AlbumSongs extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,AdapterView.OnItemClickListener {


	// album fragment for storing create view and other elemnts
	ListView list;
	String albumname;


	ArrayList<String> alsonglist=new ArrayList<String>();
	ArrayList<String> alsongnames=new ArrayList<String>();
	ArrayList<String> alsongids=new ArrayList<String>();
	 /**
	  * _ID is required by CursorAdapter. PUBL reads DATA, DISPLAY_NAME and _ID by name, so those
	  * columns must stay in the projection.
	  */
	 static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio. Media.ARTIST };
	
	 allAapter mAdapter;
	
	 public interface Onsongselectionlistner {
			public void onsongselection(String[] songlist,int now,String[] songnames,String[] songids);
		}

	Onsongselectionlistner mCallback;
	
	int  now;
	String []songlist;
	

	//Here i inflate layout and find view by ID of list view which is in out 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		list = (ListView) myFragmentView.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		return myFragmentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		//here we set adapter for  loader manager 
		super.onActivityCreated(savedInstanceState);
		mAdapter = new allAapter(getActivity(), null);
		list.setAdapter(mAdapter);
		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// This is called when a new Loader needs to be created.  This
		// sample only has one Loader with no arguments, so it is simple.
		String selection=MediaStore.Audio.Media.ALBUM + "=?";
		// The fragment must be given arguments with "albmCode" holding an album title before the
		// loader starts. The title is bound to the "?" placeholder and must match ALBUM exactly.
		albumname=getArguments().getString("albmCode");
		String[] selectionArgs = { albumname };
		 // Sorting by display name fixes the row order that both the list and the arrays built in
		 // PUBL follow.
		 String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;
		return new CursorLoader(getActivity(),MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,ALBUM_SUMMARY_PROJECTION, selection, selectionArgs, sortOrder);
	}

	//here we swapping a cursor for album adapter
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in.  (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(data);
		
		// PUBL reads the adapter's cursor, so it has to run after the swap. Otherwise the lists
		// would describe the previous result.
		PUBL();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.
		mAdapter.swapCursor(null);
	}

	
		
	// Collects paths, names and ids of the loaded songs in cursor order
	private void PUBL() {
		Cursor cur=mAdapter.getCursor();
		String a ;
		// Clearing first keeps a reload from appending a second copy of every song.
		alsonglist.clear();
		alsongnames.clear();
		alsongids.clear();
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the lists stay empty.
		// Entry i of each list comes from cursor row i.
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			a=cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
			alsonglist.add(a);
			a=cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			alsongnames.add(a);
			a=cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
			alsongids.add(a);
			cur.moveToNext();
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The row position is used as an index into the arrays. This works because the list rows
		// and PUBL both follow cursor order. Tapping the third row passes now = 2 along with every
		// song of the album.
		now=position;
		// Each array is sized to its list, so toArray fills that array rather than allocating a
		// new one.
		String[] songlist=new String[alsonglist.size()];
		String[] songnames=new String[alsongnames.size()];
		String[] songids=new String[alsongids.size()];
		songnames=alsongnames.toArray(songnames);
		songlist=alsonglist.toArray(songlist);
		songids=alsongids.toArray(songids);
		mCallback.onsongselection(songlist,now,songnames , songids);
		
	}

			
	//this method is use for connect the media player to fragment
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement Onsongselectionlistner. Attaching to any other host
			// throws ClassCastException.
			mCallback=(Onsongselectionlistner)activity;
			} catch (ClassCastException e)
			{
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
			}
		}

}

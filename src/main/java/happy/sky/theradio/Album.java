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
import android.widget.GridView;

//here i maked a albums fragment which extends to the Fragment class
//so that in this class launcher activity shows which type of page you want to launch on start or swiping left or right


@SuppressLint("NewApi")
public class Album extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	// album fragment for storing create view and other elemnts
	View myFragmentView;
	GridView gd;
	LayoutInflater inflater;
	ViewGroup container;
	//abstracted method for album selection which we use for send to the main activity(launcher)
	public interface OnAlbumSelectedListener {
		public void onalbumselected(String albumname);
	}

	//this one declared here for collect the above method
	OnAlbumSelectedListener onalbselctd;

	//for contect projection of albums
	static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
			MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
			MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART,
			MediaStore.Audio.Albums.NUMBER_OF_SONGS };

	
	
	//for album adapter
	AlbumsAdapter mAdapter;

	//Here i inflate layout and find view by ID of grid view which is in out 	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.container = container;
		this.inflater=inflater;
		myFragmentView = inflater.inflate(
				R.layout.album_grid_lay, container, false);
		gd = (GridView) myFragmentView.findViewById(R.id.gridalbum);
		return myFragmentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		//here we set adapter for  loader manager 
		super.onActivityCreated(savedInstanceState);
		mAdapter = new AlbumsAdapter(getActivity(), null);
		gd.setAdapter(mAdapter);
		gd.setOnItemClickListener(this);
		// The adapter is created before initLoader because a loader that already holds data can
		// call onLoadFinished at once, and that method swaps into mAdapter.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// This is called when a new Loader needs to be created.  This
		// sample only has one Loader with no arguments, so it is simple.
		String selection=null;
		 String sortOrder = null;
		// With no selection and no sort order, every album on external storage is listed in the
		// provider's default order. The projection keeps _ID because CursorAdapter needs an _id
		// column.
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				ALBUM_SUMMARY_PROJECTION, selection, null, sortOrder);
	}

	//here we swapping a cursor for album adapter
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in.  (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.
		mAdapter.swapCursor(null);
	}

	
	//this method is created for perform action while clicking grid view object
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid is backed directly by the cursor, so a grid position is also a cursor row.
		Cursor cursor=mAdapter.getCursor() ;
		cursor.moveToPosition(position);
		String alname=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
		
		// The listener gets the album title from the ALBUM column, not the row _ID.
		onalbselctd.onalbumselected(alname);
		

	}
	
	//it needed to send album name to the luncher activity
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnAlbumSelectedListener. Attaching to any other
			// host throws ClassCastException.
			onalbselctd=(OnAlbumSelectedListener) activity;
			} catch (ClassCastException e)
			{
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
			}
		}
}

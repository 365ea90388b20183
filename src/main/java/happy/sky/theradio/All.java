package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

//here i maked a all songs fragment which extends to the Fragment class
//so that in this class launcher activity shows which type of page you want to launch on start or swiping left or right


@SuppressLint("NewApi")
public class All extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {


	// album All for storing create view and other elemnts
	ListView list;
	


	ArrayList<String> alsonglist=new ArrayList<String>();
	ArrayList<String> alsongnames=new ArrayList<String>();
	ArrayList<String> alsongids=new ArrayList<String>();
	 static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio. Media.ARTIST };
	
	 allAapter mAdapter;
	 FragmentManager fragman;
	 public interface Onsongselectionlistner {
			public void onsongselection(String[] songlist,int now,String[] songnames,String[] songids);
		}

	Onsongselectionlistner mCallback;
	
	int  now;
	

	//Here i inflate layout and find view by ID of list view which is in out 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		list = (ListView) myFragmentView.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		// The fragment manager is captured here so the long-click dialog can be shown from it
		// later.
		fragman=getFragmentManager();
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
		String selection=null;
		 String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;
		// There is no selection, so every song on external storage is listed. Sorting by display
		// name sets the order shared by the list rows and the arrays built in PUBL.
		return new CursorLoader(getActivity(),MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,ALBUM_SUMMARY_PROJECTION, selection, null, sortOrder);
	}

	//here we swapping a cursor for album adapter
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in.  (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(data);
		
		// PUBL runs after the swap because it reads the cursor now held by the adapter. This keeps
		// the three lists aligned with the rows on screen.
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
		// Clearing first keeps a reload from appending duplicates.
		alsonglist.clear();
		alsongnames.clear();
		alsongids.clear();
		// An empty cursor leaves all three lists empty. Index i in each list is cursor row i.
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
		
		// The position indexes the arrays because rows and lists share cursor order. Tapping the
		// first row sends now = 0 with the whole library.
		now=position;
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
	public void onAttach(Activity activity) {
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

// Opens the song options dialog for the long-clicked song
@Override
public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
		long id) {
	
// The cursor is moved to the pressed row so the song's _ID can be read as a string.
Cursor cursor=	mAdapter.getCursor();
cursor.moveToPosition(position);
String songid=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

SongLongClick pldia=new SongLongClick();
pldia.setAllowEnterTransitionOverlap(true);
// SongLongClick receives that _ID under the key "songlongid". It is shown with the tag
// "songlongclckdil".
Bundle args=new Bundle();
args.putString("songlongid", songid);
pldia.setArguments(args);
pldia.show(fragman, "songlongclckdil");



	// Returning true consumes the long press, so onItemClick does not also fire for it.
	return true;
}


}

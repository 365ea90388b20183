/*
 * Lists the device's MediaStore playlists and routes taps and long presses to the host and to
 * dialogs. onCreateView inflates the list and a footer button. onActivityCreated then sets up the
 * adapter and listeners and starts a CursorLoader, whose cursors are swapped into PlayListAdapter.
 * A tap passes the row's playlist _ID, as a string, to the attached OnPlaylistSelectedListner. A
 * long press opens playlistlongclick with that id as a long, and the footer button opens
 * addnewplaylist. The host context must implement the listener, because onAttach enforces it.
 */
package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ListView;

@SuppressLint({ "NewApi", "InflateParams" })
public class PlaylistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
														AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	
	ListView list;
	PlayListAdapter mAdapter;
	// Only _ID and NAME are queried, and the click handlers look _ID up by column name in this
	// cursor.
	static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Playlists._ID,
		MediaStore.Audio.Playlists.NAME
	};
	ContentResolver creso;
	FragmentManager fragman;
	OnPlaylistSelectedListner plalistlistener;
	Button BTaddPL;
		
	public interface OnPlaylistSelectedListner 
	{
		public void onplaylistselected(String selectedplaylist);
			}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		 View myFragmentView = inflater.inflate( R.layout.playlists, container, false);
		 list=(ListView) myFragmentView.findViewById(R.id.yolist);
		 fragman=getFragmentManager();
		LayoutInflater mli = (LayoutInflater) getActivity().getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		  // The footer is added here in onCreateView, so it is already in place before
		  // onActivityCreated sets the adapter.
		  View fview = mli.inflate(R.layout.footer_layout, null, false);
		  BTaddPL=(Button) fview.findViewById(R.id.btaddnewpl);
		  list.addFooterView(fview);
		return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		mAdapter = new PlayListAdapter(getActivity(), null);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(PlaylistFragment.this);
		list.setOnItemLongClickListener(PlaylistFragment.this);

		BTaddPL.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				 addnewplaylist pldia = new addnewplaylist();
				 pldia.setAllowEnterTransitionOverlap(true);
				 pldia.show(fragman, "PlaylistDialog");
			}
		});
		
		
		creso=getActivity().getContentResolver();
		// Loader id 0 with this fragment as callbacks; if a loader with that id already exists,
		// initLoader reuses it instead of querying again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) 
	{
		String pf=null;
		
	// A null selection and null sort order return every playlist in the provider's default order.
	return new CursorLoader(getActivity(), MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ALBUM_SUMMARY_PROJECTION, pf, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		
		// swapCursor returns the previous cursor without closing it; the loader stays the owner
		// and closes it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) 
	{
		// Drops the adapter's reference before the loader closes the cursor it delivered.
		mAdapter.swapCursor(null);
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		
		Cursor cursor = mAdapter.getCursor();
		// No header view is added, so the list position equals the cursor row, for example the
		// first row is position 0.
		cursor.moveToPosition(position);
		String playlistid=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
		// The id reaches the host as a string, exactly as read from the cursor.
		plalistlistener.onplaylistselected(playlistid);
	}


	public void onAttach(Context cont) 
	{
			super.onAttach(cont);
	        try 
	        {
	        	// Any host context that does not implement OnPlaylistSelectedListner fails here
	        	// with a ClassCastException that carries the context's text.
	        	plalistlistener = (OnPlaylistSelectedListner) cont;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(cont.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	}
	// Appends the id to the playlists URI, so id 7 addresses that single playlist row, and deletes
	// it with no extra selection.
	public static void deletePlaylist(ContentResolver resolver, long playlistId) 
	{
	    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId);
	    resolver.delete(uri, null, null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Cursor cursor =mAdapter.getCursor();
		cursor.moveToPosition(position);
		String playlistid=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
		// The string id is parsed to a long because the dialog's arguments carry it with putLong.
		Long lngplid=Long.parseLong(playlistid);
		
		playlistlongclick pldia = new playlistlongclick();
		 pldia.setAllowEnterTransitionOverlap(true);
		 Bundle args=new Bundle();
		 args.putLong("playlistlongidz", lngplid);
		 // Passing the id as fragment arguments keeps it available if the dialog is re-created.
		 pldia.setArguments(args);
		 pldia.show(fragman, "Playlistlongclckdil");
			  
		return true;
	}
	

}

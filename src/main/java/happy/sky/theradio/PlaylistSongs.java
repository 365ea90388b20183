/*
 * Lists the members of one playlist and keeps plain copies of their paths, names and ids for the
 * host's player. onActivityCreated reads the playlist id from the "albmCode" argument into the
 * static playlistid before starting the loader, because onCreateLoader and removeFromPlaylist both
 * build their URI from it. Each load swaps the cursor into allAapter, and PUBL then copies the
 * rows into three parallel lists. A tap hands arrays of those lists plus the tapped index to the
 * host's Onsongselectionlistner. A long press deletes the member from the provider and from the
 * lists.
 */
package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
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

@SuppressLint("NewApi")
public class PlaylistSongs extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{

	ListView list;
	/**
	 * This field is static so that the static removeFromPlaylist can read it, and every instance
	 * shares the most recently set value.
	 */
	static Long playlistid;
	String[] songlist;
	/**
	 * alsonglist, alsongnames and alsongids are parallel: index i in each describes cursor row i,
	 * which is also list position i.
	 */
	ArrayList<String>alsonglist=new ArrayList<String>();
	ArrayList <String> alsongnames=new ArrayList<String>();
	ArrayList<String> alsongids=new ArrayList<String>();
	String[] songids;
	ContentResolver creso;
	String playlistcode;
	int now;
	Onsongselectionlistner mCallback;
	
	allAapter mAdapter;
	static final String[] ALBUM_SUMMARY_PROJECTION = new String[] {
		MediaStore.Audio.Playlists.Members._ID,
		MediaStore.Audio.Playlists.Members.DATA,
		MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
		MediaStore.Audio.Playlists.Members.DURATION,
		MediaStore.Audio.Playlists.Members.ARTIST
	};

	public interface Onsongselectionlistner
	{
		public void onsongselection(String[]listofsongs,int index,String[] songnames, String[] ids);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		 View myFragmentView = inflater.inflate( R.layout.albums_fragment_layout, container, false );
		 list=(ListView) myFragmentView.findViewById(R.id.list);
		 list.setOnItemClickListener(PlaylistSongs.this);
		 list.setOnItemLongClickListener(PlaylistSongs.this);

		 return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		mAdapter = new allAapter(getActivity(),null);
		list.setAdapter(mAdapter);
		// The "albmCode" argument must hold a decimal id, because Long.parseLong throws
		// NumberFormatException on null or non-numeric text.
		playlistcode=getArguments().getString("albmCode");
		playlistid=Long.parseLong(playlistcode);
		creso=getActivity().getContentResolver();
		// The loader starts only after playlistid is set, because onCreateLoader builds its URI
		// from it.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) 
	{
		
	// With no selection or sort order, every member of the playlist is returned in the provider's
	// default order.
	return new CursorLoader(getActivity(), MediaStore.Audio.Playlists.Members.getContentUri("external", playlistid), ALBUM_SUMMARY_PROJECTION, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		mAdapter.swapCursor(data);
		// PUBL runs after the swap because it reads the cursor back from the adapter.
		PUBL();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) 
	{
		mAdapter.swapCursor(null);
	}
	private void PUBL()
	{
		// the loader delivers the whole playlist again on every change
		alsonglist.clear();
		alsongnames.clear();
		alsongids.clear();
		Cursor cur=mAdapter.getCursor();
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and the lists stay empty.
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			
			alsonglist.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)) );
			alsongnames.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)) );
			alsongids.add(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID)) );
			cur.moveToNext();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		now=position;
		// Each array is sized from its own list, so tapping the second of three songs sends index
		// 1 with arrays of length 3.
		String[] song = new String[alsonglist.size()];
		String[] songname=new String[alsongnames.size()];
		songids=new String[alsongids.size()];
		songname = alsongnames.toArray(songname);
		song=alsonglist.toArray(song);
		songids = alsongids.toArray(songids);
		
		mCallback.onsongselection(song,now,songname,songids);
	}

	/**
	 * Deletes the member whose _ID equals audioId from playlist playlistid. Because audioId is an
	 * int, only digits reach the selection string.
	 */
	public static void removeFromPlaylist(ContentResolver resolver, int audioId) 
	{
		// This URI is the member table of the playlist held in the static playlistid, not of any
		// playlist passed in.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				playlistid);
		resolver.delete(uri,
				MediaStore.Audio.Playlists.Members._ID + " = " + audioId,
				null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 try 
	        {
	        	// The host activity must implement Onsongselectionlistner, or attaching fails with
	        	// a ClassCastException.
	        	mCallback = (Onsongselectionlistner) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
	{
		String gettingid= alsongids.get(position);
		// Integer.valueOf throws NumberFormatException if the stored id is not numeric.
		int audioId = Integer.valueOf(gettingid);
		removeFromPlaylist(creso, audioId);
		// The same index is removed from all three lists, so they stay aligned until the next load
		// rebuilds them.
		alsongids.remove(position);
		alsonglist.remove(position);
		alsongnames.remove(position);
		// Returning true consumes the long press, so the list does not also deliver onItemClick
		// for the same row.
		return true;
	}

}

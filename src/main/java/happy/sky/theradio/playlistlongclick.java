/*
 * Dialog offering rename or delete for one MediaStore audio playlist, whose id arrives in the
 * "playlistlongidz" argument. Picking an option replaces the option panel with the matching form;
 * its confirm button calls renamePlaylist or deletePlaylist through the content resolver and
 * dismisses the dialog, while cancel only dismisses. renamePlaylist calls getPlaylist to find any
 * other playlist already holding the new name and deletes it before renaming.
 */
package happy.sky.theradio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class playlistlongclick extends DialogFragment implements AdapterView.OnItemClickListener {
	static String take;
	static Long lo;
	ListView list;
	Long playlistID;
	LinearLayout lalya;
	ArrayList<String> alidlist=new ArrayList<String>();
	/**
	 * Order matters: onItemClick treats position 0 as rename and 1 as delete.
	 */
	String[] options={"rename","delete"};
	Button Canceldelete,BTaddPL,Rename,deletepl,Cancelrename;EditText ETnewname;
	private ArrayAdapter<String> adapter;ContentResolver creso;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		playlistID=getArguments().getLong("playlistlongidz");
		
		View v=inflater.inflate(R.layout.playlists,null);
		list=(ListView)v.findViewById(R.id.yolist);
		lalya=(LinearLayout)v.findViewById(R.id.playlistdialog_opt);
		// Removes the dialog's title bar; requestFeature must run before the window content is
		// set, which is why it sits in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		list.setOnItemClickListener(this);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			// Fills the list with the two entries of options.
			adapter=new ArrayAdapter<String>(getActivity(),R.layout.radio_all_list_object,options);
		    list.setAdapter(adapter);
		}
		 // The resolver is taken here, before any form button that uses it can be pressed.
		 creso=getActivity().getContentResolver();	
		}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long rowId) {
		switch(position)
		{
		case 0:
			AlertDialog.Builder builder=new AlertDialog.Builder(this.getActivity());
				// Clearing the option panel lets the rename form take its place. Both forms use
				// the id delete_playlist_dilopt for their confirm button, each looked up inside
				// its own inflated view.
				lalya.removeAllViews();
				View vi2=getActivity().getLayoutInflater().inflate(R.layout.playlist_dilog_opt_rename,lalya,true);
				Rename=(Button)vi2.findViewById(R.id.delete_playlist_dilopt);
				ETnewname=(EditText)vi2.findViewById(R.id.et_addnewplaylist_et_opt_rename);
				Rename.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
						String newname=ETnewname.getText().toString();
						renamePlaylist(creso,playlistID,newname);
						playlistlongclick.this.getDialog().dismiss();
					}
				});
				Cancelrename=(Button)vi2.findViewById(R.id.btcreateplaylistdilo_canclbut_opt_rename);
				Cancelrename.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
					playlistlongclick.this.getDialog().dismiss();
					}
				});
				builder.setView(vi2);
			break;
		case 1:
			
			lalya.removeAllViews();
				View vi=getActivity().getLayoutInflater().inflate(R.layout.playlist_dilog_opt_delete,lalya,true);
			Canceldelete=(Button)vi.findViewById(R.id.playlistdialog_delete_cancel);
			deletepl=(Button)vi.findViewById(R.id.delete_playlist_dilopt);
			Canceldelete.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					playlistlongclick.this.getDialog().dismiss();
				}
			});
			deletepl.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					deletePlaylist(creso,playlistID);
					playlistlongclick.this.getDialog().dismiss();
				}
			});
			break;
		}
		
	}
	
	/*****renaming playlist****/
	public static void renamePlaylist(ContentResolver res, long id, String name) {
	    // Trace for renaming playlist 5 to "Chill": if "Chill" already is playlist 5, nothing
	    // changes; if it is playlist 8, playlist 8 is deleted and then 5 renamed; if no playlist
	    // has it (-1), 5 is just renamed.
	    long existing = getPlaylist(res, name);
	    if (existing == id)
	        return;
	    if (existing != -1)
	        deletePlaylist(res, existing);
	    ContentValues values = new ContentValues(1);
	    values.put(MediaStore.Audio.Playlists.NAME, name);
	    res.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,values,"_id="+id,null);
	   }
	/*****deleting Playlist*****/
	public static void deletePlaylist(ContentResolver resolver, long id) {
	    // e.g. id 5 yields the playlists URI ending in /5, so only that row is deleted.
	    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
	    resolver.delete(uri, null, null);
	}
	/*****for getting ID of the specified Playlist*******/
	public static long getPlaylist(ContentResolver resolver, String name) {
	    long id = -1;
	    Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
	                                      new String[] {MediaStore.Audio.Playlists._ID},
	                                      MediaStore.Audio.Playlists.NAME+"=?", new String[] { name },
	                                      null);
	    if (cursor != null) {
	        // Only the first match is used; -1 remains when there is no match or the query returns
	        // a null cursor.
	        if (cursor.moveToNext())
	            id = cursor.getLong(0);
	        cursor.close();
	    }
	    return id;
	}
}

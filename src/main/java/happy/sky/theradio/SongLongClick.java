/*
 * Dialog that adds one song to a playlist the user picks. The playlist list comes from a direct
 * MediaStore query shown through PlayListAdapter. A tap takes the playlist's row id and the
 * "songlongid" argument and passes both to addToPlaylist, which appends the song.
 */
package happy.sky.theradio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the playlists. A tap adds the song whose _ID is the "songlongid" argument to that playlist.
 */
public class SongLongClick extends DialogFragment implements AdapterView.OnItemClickListener {

	ListView list;
	PlayListAdapter mAdapter;
	ContentResolver creso;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		list = (ListView) v.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		creso = getActivity().getContentResolver();
		// Queried directly on this thread rather than through a loader; the projection comes from
		// PlaylistFragment.
		Cursor playlists = creso.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				PlaylistFragment.ALBUM_SUMMARY_PROJECTION, null, null, null);
		mAdapter = new PlayListAdapter(getActivity(), playlists);
		list.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// id is the playlist's _id, which CursorAdapter supplies for the tapped row. The song id
		// arrives as a string argument and is parsed to a long.
		addToPlaylist(creso, Long.parseLong(getArguments().getString("songlongid")), id);
		dismiss();
	}

	/**
	 * Appends the song after the playlist's last member.
	 */
	public static void addToPlaylist(ContentResolver resolver, long audioId, long playlistId) {
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		// Sorted by PLAY_ORDER descending, so the first row holds the highest order.
		Cursor last = resolver.query(uri, new String[] { MediaStore.Audio.Playlists.Members.PLAY_ORDER },
				null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
		// One past the highest order: if the highest is 4 the song gets 5, and an empty playlist
		// starts at 1.
		int order = last.moveToFirst() ? last.getInt(0) + 1 : 1;
		last.close();
		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
		// Inserting into the members URI of that playlist is what adds the song to it.
		resolver.insert(uri, values);
	}
}

/*
 * Shows the stations saved in FavoritesDatabase as a list of names. A tap sends the station ids
 * and the tapped position to the host's catalogue-station listener, the same path Allstations
 * uses. The two lists are filled in step from each database row, so index i in both refers to the
 * same station.
 */
package happy.sky.theradio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the favourite stations. A tap plays the station as a catalogue station.
 */
public class FavoritesstnFrag extends ListFragment {

	/**
	 * Names shown in the list; the entry at index i pairs with the id at the same index in
	 * stationidlist.
	 */
	ArrayList<String> stationlist = new ArrayList<String>();
	ArrayList<String> stationidlist = new ArrayList<String>();
	/**
	 * The host activity, cast in onAttach; a host that does not implement this interface fails
	 * there with a ClassCastException.
	 */
	Allstations.OnCatstationselectionlistner mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fraga, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FavoritesDatabase info = new FavoritesDatabase(getActivity());
		info.open();
		// Favourites are stored under the keys "songTitle" and "songPath": the title holds the
		// station name and the path holds its id.
		for (HashMap<String, String> station : info.getData()) {
			stationlist.add(station.get("songTitle"));
			stationidlist.add(station.get("songPath"));
		}
		// Closed right after reading, since the lists now hold copies of the strings.
		info.close();
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.radio_all_list_object, stationlist));
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {
		// Like Allstations: the host looks the station up off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Passes the whole id list plus the position, and the host picks the id at that
				// position.
				mCallback.onstatselection(stationidlist, position);
			}
		}).start();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mCallback = (Allstations.OnCatstationselectionlistner) context;
	}
}

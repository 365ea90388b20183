/*
 * Searches an online station directory and lists the matching stations. The text box suggests past
 * queries saved in a local database. The search button or the keyboard's search action calls
 * starttask. starttask saves the query, clears the results and runs connectiontask, which
 * downloads XML and fills six parallel lists on a background thread. When the task finishes, the
 * station names are bound to the list. Tapping a row builds a tune-in link from the station id and
 * passes it, with that station's other fields, to the host activity, which onAttach requires to
 * implement OnShoutStationSelectedListener.
 */
package happy.sky.theradio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class searchfrag extends Fragment implements AdapterView.OnItemClickListener {

	InputMethodManager inputManager;
	connectiontask contask;
	/**
	 * Six parallel lists hold one entry per station, so index i in each belongs to the same
	 * station. readxml appends to them on the background thread and starttask clears them, and
	 * both do so while holding the lock on stationname.
	 */
	ArrayList<String> stationname = new ArrayList<String>();
	ArrayList<String> stationid = new ArrayList<String>();
	ArrayList<String> logoarray = new ArrayList<String>();
	ArrayList<String> brarray = new ArrayList<String>();
	ArrayList<String> lcarray = new ArrayList<String>();
	ArrayList<String> station_mt = new ArrayList<String>();
	ArrayList<String> search_array = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	ListView livi;
	LinearLayout lilo;
	OnShoutStationSelectedListener mCallback;
	AutoCompleteTextView SearchText;
	ImageButton ibsearch;
	/**
	 * These are scratch values for the station being parsed. stro holds the query text, read on
	 * the UI thread and used by the background request.
	 */
	String id, logo, name = null, stro = null, strbr, strlc, mt;
	View v2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.searchfrag_layout, container, false);

		SearchText = (AutoCompleteTextView) v
				.findViewById(R.id.et_search_keyword);
		ibsearch = (ImageButton) v.findViewById(R.id.ib_searchbutton);
		livi = (ListView) v.findViewById(R.id.searchedlist);
		lilo = (LinearLayout) v.findViewById(R.id.l_searchlistlayout);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Queries saved by starttask come back here as suggestions. This local adapter feeds only
		// the text box, while results use the adapter field.
		searchedDatabace info = new searchedDatabace(getActivity());
		info.open();
		search_array = info.getData();
		info.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, search_array);

		ibsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				starttask();
			}
		});

		SearchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView arg0, int actionId,
							KeyEvent arg2) {
						// Only the keyboard's search action starts a search. Returning false for
						// other actions leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							starttask();
							return true;
						} else {
							return false;
						}
					}
				});

		SearchText.setAdapter(adapter);
	}

	public void starttask() {
		// The soft keyboard is hidden from whichever view has focus so that the results are not
		// covered.
		inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// readxml only appends, so these lists must be cleared first or results from the previous
		// search would stay in the list. A search still running is cancelled first, and from then
		// on adds nothing.
		if (contask != null)
			contask.cancel(true);
		synchronized (stationname) {
			stationname.clear();
			stationid.clear();
			logoarray.clear();
			brarray.clear();
			lcarray.clear();
			station_mt.clear();
		}

		Log.d("Starttask", "initiated");

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The result area is rebuilt from a fresh layout on each search, so livi then
				// points at a new ListView and its listeners must be set again below.
				lilo.removeAllViews();
				v2 = getActivity().getLayoutInflater().inflate(
						R.layout.plain_listview, lilo, true);
				livi = (ListView) v2.findViewById(R.id.extralist);

				Log.d("RunOnUiThread", "initiated");
				// stro is set before the task is started, so doInBackground requests this query.
				stro = SearchText.getText().toString();
				// A failure to save the query to history is only logged, and the search still
				// runs.
				try {
					searchedDatabace entry = new searchedDatabace(
							getActivity());
					entry.open();
					entry.createEntry(stro);
					entry.close();

				} catch (Exception e) {
					Log.d("search database on click", "failed");

				}
				Log.d("Starttask", "ELSE");
				contask = new connectiontask();
				contask.execute();

				livi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// position is the tapped row. It is used against every parallel list,
						// so all six must be the same length.
						String selectedid = stationid.get(position);
						String selectedstationname = stationname.get(position);
						String selelogo = logoarray.get(position);
						String selelc = lcarray.get(position);
						String selebr = brarray.get(position);
						String selemt = station_mt.get(position);
						Log.d("on click", "br=" + selebr + " ,lc=" + selelc);
						// The link is the fixed tune-in address followed by the station id, so id
						// 123 gives a link ending in id=123.
						String link = "http://yp.shoutcast.com//sbin/tunein-station.xspf?id="
								+ selectedid;

						Log.d("LINK = ", link);
						mCallback.OnShoutStationSelected(link,
								selectedstationname, selelogo, selelc, selebr,
								selemt);

					}

				});
				livi.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
					}

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,
							int arg3) {
					}

				});

			}

		});

	};

	public class connectiontask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			{
				Log.d("conectiontask - Do In background", "initiated");
				// The query is percent-encoded before it is appended, so "jazz fm" is sent as
				// search=jazz%20fm.
				String genereurl = "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search="
						+ Uri.encode(stro);
				genereurl = genereurl.replaceAll(" ", "%20");
				URL url;
				try {
					url = new URL(genereurl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("GET");
					// getInputStream throws on a connection or HTTP failure. Every exception is
					// swallowed below, so the task then finishes with whatever the lists already
					// hold.
					InputStream inputStream = connection.getInputStream();
					try {
						readxml(inputStream);
					} finally {
						inputStream.close();
						connection.disconnect();
					}

				} catch (Exception e) {

				}

			}
			return null;

		}

		public void readxml(InputStream inputStream) throws Exception {
			Node currentitem;
			Log.d("read XML", "initiated");
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// refuse DTDs where the parser supports it
			try {
				documentBuilderFactory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			DocumentBuilder builder = documentBuilderFactory
					.newDocumentBuilder();
			Document xmldoc = builder.parse(inputStream);
			Element el = xmldoc.getDocumentElement();
			// Station elements at any depth under the root are matched.
			NodeList itemlist = el.getElementsByTagName("station");
			for (int i = 0; i < itemlist.getLength(); i++) {
				currentitem = itemlist.item(i);
				if (currentitem.getNodeName().equalsIgnoreCase("station")) {
					// first attributes read by position: name, mt, id, br
					name = currentitem.getAttributes().item(0).getTextContent();
					mt = currentitem.getAttributes().item(1).getTextContent();
					id = currentitem.getAttributes().item(2).getTextContent();
					strbr = currentitem.getAttributes().item(3).getTextContent();
					// lc is looked up by name with no fallback, so a station without it throws out
					// of readxml. With three stations where the second lacks lc, only the first is
					// added and the third is never read.
					strlc = currentitem.getAttributes().getNamedItem("lc")
							.getNodeValue();
					try {
						logo = currentitem.getAttributes()
								.getNamedItem("logo").getNodeValue();
						Log.d("stream data = ", "logo" + logo + "strbr" + strbr
								+ "lc" + strlc);
					} catch (Exception e) {
						// A station with no logo attribute gets a fixed default image address
						// instead.
						logo = "http://logo.example/images/favicon.png";
					}

					// Every add comes after all reads, so a throw above adds nothing and the lists
					// stay the same length. A cancelled search adds nothing.
					synchronized (stationname) {
						if (isCancelled())
							return;
						logoarray.add(logo);
						stationname.add(name);
						stationid.add(id);
						lcarray.add(strlc);
						station_mt.add(mt);
						brarray.add(strbr);
					}

				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			Log.d("Connectiontask-PostExecute", "initiated");
			try {

				// adapter stays null until the first search completes. The first result creates it
				// on the current list, and later results go through populateshit.
				if (adapter != null) {
					populateshit();
					Log.d("item", "IF  ");

				} else {
					Log.d("item", "Else  ");
					adapter = new ArrayAdapter<String>(getActivity(),
							R.layout.list_obj_center_text, stationname);
					livi.setAdapter(adapter);
				}

			} catch (Exception e) {
				// Any failure while binding is logged rather than thrown on the UI thread.
				e.printStackTrace();
				Log.d("SEARCHINFRAG", "catch called on post exe list loading");

			}

		}
	}

	/**
	 * Host activities implement this to receive a tapped station: the tune-in link plus its name,
	 * logo, lc, br and mt.
	 */
	public interface OnShoutStationSelectedListener {
		public void OnShoutStationSelected(String dataurl, String name,
				String logo, String lc, String br, String mt);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// This maps a row to a station the same way as the listener set in starttask.
		String selectedid = stationid.get(position);
		String selectedstationname = stationname.get(position);
		String selelogo = logoarray.get(position);
		String selelc = lcarray.get(position);
		String selemt = station_mt.get(position);
		String selebr = brarray.get(position);
		Log.d("on click", "br=" + selebr + " ,lc=" + selelc);
		String link = "http://yp.shoutcast.com//sbin/tunein-station.xspf?id="
				+ selectedid;

		Log.d("LINK = ", link);
		mCallback.OnShoutStationSelected(link, selectedstationname, selelogo,
				selelc, selebr, selemt);

	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The cast makes a host that cannot receive selections fail at attach time rather than
			// at the first tap.
			mCallback = (OnShoutStationSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	private void populateshit() {
		Log.d("Populateshit ", "Initiated  ");
		// With no results, the list area is swapped for a no-results view. The adapter is still
		// rebuilt afterwards on the empty list.
		if (stationname.isEmpty()) {
			Log.d("stationnames is empty ",
					"no result found should be initiated");
			lilo.removeAllViews();
			v2 = getActivity().getLayoutInflater().inflate(
					R.layout.noresultfoundtextview, lilo, true);
		}

		adapter.notifyDataSetChanged();
		// A new adapter is bound because starttask replaced livi with a fresh ListView, and the
		// old adapter belongs to the discarded view.
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_obj_center_text, stationname);
		livi.setAdapter(adapter);
		contask.cancel(true);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

}

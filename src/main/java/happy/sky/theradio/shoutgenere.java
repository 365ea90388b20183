/*
 * Downloads the genre list from an online station directory once and shows the genre names as a
 * list. A background connectiontask parses the XML into two parallel lists, names and station
 * counts. When it finishes, the names are bound to the list. The fragment is retained across
 * activity recreation, so the task, the lists and the adapter survive a rebuilt view. Tapping a
 * row passes that genre's name to the host activity, which onAttach requires to implement
 * OnGenreSectedListener.
 */
package happy.sky.theradio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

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

public class shoutgenere extends ListFragment implements AdapterView.OnItemClickListener {
	connectiontask contask;
	/**
	 * Index i in both lists is the same genre. Only gnamelist is bound to the visible list.
	 */
	ArrayList<String> gnamelist = new ArrayList<String>();
	ArrayList<String> gcountlist = new ArrayList<String>();
	String name = null, count = null, sected;
	private ArrayAdapter<String> adapter;
	OnGenreSectedListener mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fraga, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		starttask();
		// Rows are handled by this fragment's own onItemClick.
		getListView().setOnItemClickListener(this);
		// Retaining the instance keeps contask non-null when the activity is recreated, which is
		// what makes starttask skip a second download.
		setRetainInstance(true);

	}

	/**
	 * Only the first call starts a download. A later call, when the view is rebuilt, leaves a
	 * running download to fill the new list.
	 */
	public void starttask() {
		if (contask == null) {
			contask = new connectiontask();
			contask.execute();
		}
	}

	public class connectiontask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			{
				String genereurl = "http://api.shoutcast.com/legacy/genrelist?k=YOUR_SHOUTCAST_API_KEY";
				URL url;
				try {
					url = new URL(genereurl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("GET");
					// Any failure here is swallowed, so the task still finishes and an empty list
					// is shown.
					InputStream inputStream = connection.getInputStream();
					try {
						readxml(inputStream);
					} finally {
						// The stream and the connection are released even if parsing throws.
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

			NodeList itemlist = el.getElementsByTagName("genre");

			for (int i = 0; i < itemlist.getLength(); i++) {
				currentitem = itemlist.item(i);
				if (currentitem.getNodeName().equalsIgnoreCase("genre")) {
					// The genre name is taken as the first attribute and the station count as the
					// second, so a count of 42 is stored as "42 stations".
					name = currentitem.getAttributes().item(0).getTextContent();
					count = currentitem.getAttributes().item(1)
							.getTextContent();

					gnamelist.add(name);
					gcountlist.add(count + " stations");

				}
			}

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// An adapter that already exists is refreshed from gnamelist rather than replaced.
			if (adapter != null) {
				adapter.notifyDataSetChanged();

				Log.d("item", "IF  ");

			} else if (getActivity() != null) {
				// A screen that is gone gets no adapter.
				Log.d("item", "Else  ");
				adapter = new ArrayAdapter<String>(getActivity(),
						R.layout.list_obj_center_text, gnamelist);
				setListAdapter(adapter);
			}
		}
	}

	public interface OnGenreSectedListener {
		public void OnGenreSected(String sect, String inf);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The cast makes a host that cannot receive genre taps fail at attach time rather than
			// at the first tap.
			mCallback = (OnGenreSectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

		// position is the row in gnamelist. The second callback argument is always an empty
		// string.
		sected = gnamelist.get(position);
		mCallback.OnGenreSected(sected, "");

	}
}

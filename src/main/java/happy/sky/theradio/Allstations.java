/*
 * Shows a paged list of radio stations, fetched as JSON from the station catalog web service, and
 * hands clicks to the host. onActivityCreated starts CatalogClient for page 0 and installs a
 * scroll listener whose onLoadMore starts CatalogClient1 for the next page. Both tasks append each
 * station's name and id to the parallel lists stationlist and stationidlist, which one
 * ArrayAdapter displays. The host context must implement both listener interfaces, since onAttach
 * casts it to each. Clicks pass a list position that indexes both lists, so the lists must stay
 * the same length and in the same order.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Allstations extends ListFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	CatalogClient cata;
	JSONArray json = null;
	public static String TAG_NAME = "name";
	public static String TAG_ID = "id";
	/**
	 * Station names shown by the adapter; entry i pairs with entry i of stationidlist.
	 */
	ArrayList<String> stationlist = new ArrayList<String>();
	/**
	 * Station ids in the same order as stationlist; a click passes this whole list together with
	 * the clicked position.
	 */
	ArrayList<String> stationidlist = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	OnCatstationselectionlistner mCallback;
	Onstatlongclicklistner mLongClickCallback;
	/**
	 * Page number for the next scroll-triggered request. The first request brought page 0, so it
	 * starts at 1 and goes up by one per onLoadMore.
	 */
	int counter = 1;
	
	private ImageView nonetimage;
	Boolean interbool;
	InternetStatus istatus;
	ListView l1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fraga, container, false);
		nonetimage = (ImageView) v.findViewById(R.id.iv_no_net);


		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		istatus = new InternetStatus(getActivity());
		// The connection check is a one-time snapshot; the catalog request below is started either
		// way.
		interbool = istatus.isConnectingToInternet();
		if (!interbool) {
			nonetimage.setVisibility(View.VISIBLE);
		}
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		getListView().setDivider(null);
		getListView().setDividerHeight(0);

		// The first page is asked for by number and size, as the later pages are.
		String url = "http://api.dirble.com/v2/stations?page=0&per_page=30&token=YOUR_API_TOKEN";
		// CatalogClient creates the adapter when it handles the first results; later pages go
		// through CatalogClient1, which only refreshes it.
		new CatalogClient().execute(url);
		getListView().setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				Toast.makeText(getActivity(), "add more!", Toast.LENGTH_LONG).show();
				// The page number comes from counter rather than from the listener's arguments.
				// Counter is incremented after the task is started, so the first call asks for
				// page 1 and the next for page 2.
				String url1 = "http://api.dirble.com/v2/stations?page="+counter+"&per_page=30&token=YOUR_API_TOKEN";
				new CatalogClient1().execute(url1);
				counter++;
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws the list on return to the foreground in case pages arrived while the fragment
		// was stopped; the adapter stays null until the first page has been handled.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The selection callback runs on a new background thread, not the UI thread, so the host's
		// handler must not touch views directly.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				mCallback.onstatselection(stationidlist, position);
			}
		});
		thread.start();
	}

	public interface OnCatstationselectionlistner {
		public void onstatselection(ArrayList<String> catstationslist,int positon);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Both casts must succeed; if the context implements only one interface, the
			// ClassCastException is rethrown with the context's description.
			mCallback = (OnCatstationselectionlistner) context;
			mLongClickCallback = (Onstatlongclicklistner) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Name and id are read on the click thread before the worker starts, so the callback gets
		// the values that were at that position at click time.
		final String stname = stationlist.get(position);
		final String stid = stationidlist.get(position);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				mLongClickCallback.onstatlongclicked(stname, stid, position);
			}
		});
		thread.start();
		// Returning true consumes the long press, so the list does not also fire onItemClick for
		// it.
		return true;
	}


	public interface Onstatlongclicklistner {
		public void onstatlongclicked(String key1,String key2,int positon);
	}

	/**
	 * Fetches one catalog page on a background thread, then on the UI thread appends its stations
	 * and creates or refreshes the list adapter.
	 */
	public class CatalogClient extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... passing) {
			HttpURLConnection urlConnection = null;
			// Starting from an empty array means a non-200 status, a network error or malformed
			// JSON each yields an empty page, and onPostExecute then adds nothing.
			JSONArray response = new JSONArray();
			try {
				URL url = new URL(passing[0]);
				urlConnection = (HttpURLConnection) url.openConnection();

				int responseCode = urlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String responseString = readStream(urlConnection.getInputStream());
					Log.v("CatalogClient", responseString);
					// The body must be a top-level JSON array of station objects, each with name
					// and id.
					response = new JSONArray(responseString);
				} else {
					Log.v("CatalogClient", "Response code:" + responseCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return response; 
			} finally {
				if(urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {

				json = result;
				// Both fields of an entry are read before either list changes, so a missing field
				// ends the loop without leaving the lists uneven; entries parsed before it stay.
				for (int i = 0; i < json.length(); i++) {
					JSONObject cat = json.getJSONObject(i);
					String stationname = cat.getString(TAG_NAME);
					String stationid = cat.getString(TAG_ID);
					stationlist.add(stationname);
					stationidlist.add(stationid);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				try {
					// The adapter is backed by stationlist itself, so later appends appear once
					// notifyDataSetChanged is called.
					adapter = new ArrayAdapter<String>(getActivity(),R.layout.radio_all_list_object,stationlist);
				    setListAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

		/**
		 * Joins lines with no separator; for JSON text this changes nothing, because line breaks
		 * are only whitespace between tokens.
		 */
		private String readStream(InputStream in) {
			BufferedReader reader = null;
			StringBuffer response = new StringBuffer();
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return response.toString();
		}
	}
	/**
	 * Same request and parsing as CatalogClient, used for pages after the first; it only notifies
	 * the adapter that CatalogClient created.
	 */
	public class CatalogClient1 extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... passing) {
			HttpURLConnection urlConnection = null;
			JSONArray response = new JSONArray();
			try {
				URL url = new URL(passing[0]);
				urlConnection = (HttpURLConnection) url.openConnection();

				int responseCode = urlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String responseString = readStream(urlConnection.getInputStream());
					Log.v("CatalogClient", responseString);
					response = new JSONArray(responseString);
				} else {
					Log.v("CatalogClient", "Response code:" + responseCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {

				json = result;
				for (int i = 0; i < json.length(); i++) {
					JSONObject cat = json.getJSONObject(i);
					String stationname = cat.getString(TAG_NAME);
					String stationid = cat.getString(TAG_ID);
					stationlist.add(stationname);
					stationidlist.add(stationid);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Assumes the page-0 task has already created the adapter.
			adapter.notifyDataSetChanged();
		}

		private String readStream(InputStream in) {
			BufferedReader reader = null;
			StringBuffer response = new StringBuffer();
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return response.toString();
		}
	}	

	@Override
	public void onDetach() {
		super.onDetach();

	}

}

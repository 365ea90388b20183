/*
 * Shows the stations of one genre, fetched as XML from a Shoutcast genre search, as a list, and
 * reports the picked station to the host activity. onAttach takes the activity as the listener,
 * onCreateView finds the views, and onActivityCreated reads the genre arguments and starts
 * connectiontask. The task parses each station element into six parallel lists on a background
 * thread, then binds the name list to an adapter or shows a not-found layout. A row click reads
 * the same index from every list and sends a tune-in link with those fields to the listener.
 */
package happy.sky.theradio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class genreStationsShout  extends ListFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * These six lists run in parallel: readxml appends one value to each per station, so index i
	 * in every list belongs to the same station and onItemClick can read them all by the clicked
	 * position.
	 */
	ArrayList<String> stationname=new ArrayList<String>();
	ArrayList<String> station_mt=new ArrayList<String>();
	ArrayList<String> stationid=new ArrayList<String>();
	ArrayList<String> logoarray=new ArrayList<String>();
	ArrayList<String> brarray	=new ArrayList<String>();
	ArrayList<String> lcarray	=new ArrayList<String>();
	/**
	 * Per-station scratch values, overwritten by readxml for each station element before being
	 * appended to the lists.
	 */
	String logo,id,genrename,strlc,strbr,mt,pgenre;
	String name=null;
	TextView tvGenreTitle;
	Boolean interbool;
	RelativeLayout lilo;
	OnShoutStationSelectedListener mCallback;
    connectiontask contask;
	private ProgressBar bar;
	private ImageView nonetimage;
	private ArrayAdapter<String> adapter;
	View v;
	InternetStatus istatus;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.fragab, container,false);
		bar=(ProgressBar)v.findViewById(R.id.progressBar);
		nonetimage=(ImageView)v.findViewById(R.id.iv_no_net);	
		lilo=(RelativeLayout)v.findViewById(R.id.layout_of_fragb);
		tvGenreTitle=(TextView)v.findViewById(R.id.tv_jrtitile);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		istatus = new InternetStatus(getActivity());
		interbool=istatus.isConnectingToInternet();
		
		// With no connection only the no-network image is shown; the fetch below is still started.
		if(interbool!=true)
			nonetimage.setVisibility(View.VISIBLE);
		
		genrename=getArguments().getString("genrename");//recieved clicked tag
		pgenre=getArguments().getString("pgenre");
		// Builds the title as the parent genre in blue, then the genre in bold white; e.g. pgenre
		// "Rock" and genrename "Classic Rock" render as "Rock > Classic Rock". Clicking it pops
		// the back stack to return to the previous screen.
		String text="<font color=#5BA7E3>"+pgenre+" ></font> <font color=#ffffff><b>"+genrename+"</b></font>";
		tvGenreTitle.setText(Html.fromHtml(text));
		tvGenreTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("tv_titleof genreshout", "clicked");
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		starttask();
		getListView().setOnItemClickListener(this);
		// Retaining the instance keeps contask, the lists and the adapter when the activity is
		// re-created, so starttask does not fetch again.
		setRetainInstance(true);
	
	}
	
	public void starttask(){//method for start the connectiontask
		// A task is started only when none exists yet. A later call, when the view is rebuilt,
		// leaves a running task to fill the new list.
		if(contask==null){
			contask=new connectiontask();
			contask.execute();
		}
	}

	// Container Activity must implement this interface
	public interface OnShoutStationSelectedListener {
		public void OnShoutStationSelected(String link,String name,String logo,String lc,String br,String mt);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long rowId) {//on list item click
		// The same position indexes all six lists; e.g. a station id "12345" gives the link ending
		// in tunein-station.xspf?id=12345.
		String selectedid=stationid.get(position);
		String selectedstationname=stationname.get(position);
		String selelogo=logoarray.get(position);
		String selelc=lcarray.get(position);
		String selebr=brarray.get(position);
		String selemt=station_mt.get(position);
		Log.d("on click", "br="+selebr+" ,lc="+selelc);
		String link="http://yp.shoutcast.com//sbin/tunein-station.xspf?id="+selectedid;
		Log.d("LINK = ",link);
		mCallback.OnShoutStationSelected(link,selectedstationname,selelogo,selelc,selebr,selemt);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// mCallback is set here, before any row can be clicked; a host that does not implement
			// the interface fails at attach time with ClassCastException.
			mCallback = (OnShoutStationSelectedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
	/**
	 * Runs the search off the UI thread; onPreExecute shows the progress bar, and onPostExecute,
	 * back on the UI thread, hides it and fills the list.
	 */
	public class connectiontask extends AsyncTask<Void,Void,Void>
	{

		
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		};
		@Override
		protected Void doInBackground(Void... arg0) {
			// The genre name is encoded whole, so "Classic Rock" becomes "Classic%20Rock" and "R&B"
			// becomes "R%26B".
			String genereurl="http://api.shoutcast.com/legacy/genresearch?k=YOUR_SHOUTCAST_API_KEY&genre="+Uri.encode(genrename);
			
			try{
				URL url = new URL(genereurl);
				HttpURLConnection connection;
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				InputStream input = connection.getInputStream();
				try {
					// The finally block closes the stream and disconnects even when parsing
					// throws. Any network or parse error is caught below and ignored, so
					// onPostExecute still runs with whatever stations were parsed before it,
					// possibly none.
					readxml(input);
				} finally {
					input.close();
					connection.disconnect();
				}
			}
			catch(Exception e){
			}
			return null;
		}
		public void readxml(InputStream input)throws Exception {
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			fac.setExpandEntityReferences(false);
			DocumentBuilder builder = fac.newDocumentBuilder();
			Document xmldoc = builder.parse(input);
			Element root = xmldoc.getDocumentElement();
			NodeList itemlist = root.getElementsByTagName("station");//all station tags
			for (int i = 0; i < itemlist.getLength(); i++) {
				Node currentitem = itemlist.item(i);
				if (currentitem.getNodeName().equalsIgnoreCase("station")) {
					// name, mt, id and br are read by position from the element's attribute map,
					// while lc and logo are looked up by attribute name.
					name = currentitem.getAttributes().item(0).getTextContent();
					mt = currentitem.getAttributes().item(1).getTextContent();
					id = currentitem.getAttributes().item(2).getTextContent();
					strbr=currentitem.getAttributes().item(3).getTextContent();
					strlc=currentitem.getAttributes().getNamedItem("lc").getNodeValue();
					
					try{
						// If a station has no logo attribute, getNamedItem returns null,
						// getNodeValue throws, and the catch supplies the default favicon; the log
						// line runs only when a logo exists.
						logo=currentitem.getAttributes().getNamedItem("logo").getNodeValue();
						Log.d("Br/Lc from readxml = ","br="+strbr+" ,lc="+strlc);
				}catch(Exception ex){
					logo="http://logo.example/images/favicon.png";
				}

					logoarray.add(logo);
					stationname.add(name);
					stationid.add(id);
					lcarray.add(strlc);
					brarray.add(strbr);
					station_mt.add(mt);

				}
			}
		};
		@Override	
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				bar.setVisibility(View.GONE);
			// An existing adapter wraps this same stationname list, so notifying it is enough to
			// show newly added stations.
			if(adapter!=null){//adapter already set
				adapter.notifyDataSetChanged();
				Log.d("item", "IF  ");
			}
			else {
				Log.d("item", "Else  ");
				
				// With no stations, the fragment's layout is replaced by the not-found layout; the
				// adapter is still created over the empty list.
				if(stationname.isEmpty()){//when no data exist
					Log.d("stationnames is empty ", "no result found should be initiated");
					lilo.removeAllViews();
					v=getActivity().getLayoutInflater().inflate(R.layout.stationsnotfound,lilo,true);
					
				}
			adapter=new ArrayAdapter<String>(getActivity(),R.layout.list_obj_center_text,stationname);
			setListAdapter(adapter);
			}
			}catch(Exception e){
				e.printStackTrace();
				Log.i("temp secondary", "contask catch called");
			}
		}
	}

}

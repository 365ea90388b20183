/*
 * Fetches a station list from the remote directory, shows the station names, and on a tap gives
 * the host activity a tune-in link plus the station's name, logo, lc, br and mt values. The host
 * must implement OnShoutStationSelectedListener. connectiontask runs once, and its readxml fills
 * six parallel lists with one entry per station element. The same index therefore refers to the
 * same station in every list. onPostExecute then binds stationname to the list.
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
import android.widget.ProgressBar;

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

public class Top500 extends ListFragment implements AdapterView.OnItemClickListener{
    
	/**
	 * Set once by starttask and never cleared, so no second fetch starts during this fragment's
	 * life.
	 */
	connectiontask contask;
	private ArrayAdapter<String> adapter;
	private ProgressBar bar;
	private ImageView nonetimage;
	String id,logo,mt;
    String strbr,strlc;
	/**
	 * stationname, stationid, logoarray, brarray, lcarray and station_mt are appended together for
	 * each station, so they always keep the same length.
	 */
	ArrayList<String> stationname=new ArrayList<String>();
	ArrayList<String> stationid=new ArrayList<String>();
	ArrayList<String> logoarray = new ArrayList<String>();
	ArrayList<String> brarray = new ArrayList<String>();
	ArrayList<String> lcarray = new ArrayList<String>();
	ArrayList<String> station_mt = new ArrayList<String>();
	String name=null;
	InternetStatus istatus;
	Boolean interbool;
	
	OnShoutStationSelectedListener mCallback;
	
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState){
	        View v = inflater.inflate(R.layout.fraga, container, false);
	        nonetimage=(ImageView) v.findViewById(R.id.iv_no_net);
	        bar=(ProgressBar) v.findViewById(R.id.progressBar);
	        return v;
	    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		
		super.onActivityCreated(savedInstanceState);
		istatus=new InternetStatus(getActivity());
		interbool=istatus.isConnectingToInternet();
		// The offline check only shows an image; the fetch still runs, and on failure it leaves
		// the list empty.
		if(!(interbool))
		{
		nonetimage.setVisibility(View.VISIBLE);
		}
		
		starttask();
		// The listener is attached here because getListView needs the view from onCreateView.
		getListView().setOnItemClickListener(this);
	
	}
	
	/**
	 * Only the first call starts a fetch. A later call, including the one in onPostExecute, leaves
	 * the existing task as it is.
	 */
	public void starttask()
	{
		if(contask==null)
			{
			contask=new connectiontask();
			contask.execute();
			}
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {

		
            // The position indexes all six parallel lists.
            String selectedid = stationid.get(position);
            String selectedstationname = stationname.get(position);
            String selelogo = logoarray.get(position);
            String selelc = lcarray.get(position);
            String selebr = brarray.get(position);
            String selemt = station_mt.get(position); 
            
            Log.d("on click", "br="+selebr+" ,lc="+selelc);
            
            // The station id is appended as the id query value, so an id of 123 ends the link with
            // id=123.
            String link="http://yp.shoutcast.com//sbin/tunein-station.xspf?id="+selectedid;
            Log.d("LINK = ", link);
            mCallback.OnShoutStationSelected(link,selectedstationname,selelogo,selelc,selebr,selemt);

    }
	 @Override
	    public void onAttach(Context context) {
	        super.onAttach(context);
	        try {
	            // The host activity itself must implement the callback; any other context throws
	            // at attach time.
	            mCallback = (OnShoutStationSelectedListener) context;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(context.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	    }
	 
	 public interface OnShoutStationSelectedListener {
	        public void OnShoutStationSelected(String id,String stationname,String logo,String lc,String br,String mt);
	    }
	
	public class connectiontask extends AsyncTask<Void, Void, Void>

	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			HttpURLConnection conn = null;

			// Requests the station list; readxml reads the station elements from the XML response.
			String genereurl = "http://api.shoutcast.com/legacy/Top500?k=YOUR_SHOUTCAST_API_KEY";
			// Any failure to connect, read or parse is swallowed, so onPostExecute always runs
			// with whatever has been collected so far.
			try {
				URL url = new URL(genereurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				InputStream inputStream = conn.getInputStream();
				try {
					readxml(inputStream);
				} finally {
					inputStream.close();
					conn.disconnect();
				}

			} catch (Exception w)
			{

			}
			return null;
		}
		
		
		public void readxml(InputStream inputStream) throws Exception
		{
			DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=documentBuilderFactory.newDocumentBuilder();
			Document xmldoc=builder.parse(inputStream);
			Element rootelement=xmldoc.getDocumentElement();
			// Collects station elements at any depth, in document order, which sets the row order.
			NodeList itemlist=rootelement.getElementsByTagName("station");
			
			for(int i=0;i<itemlist.getLength();i++)
			{
				Node currentitem=itemlist.item(i);
				
				if (currentitem.getNodeName().equalsIgnoreCase("station")) {
					// name, mt, id and br are read by position in the attribute map, so they
					// depend on that map's order; lc and logo are read by name.
					name=currentitem.getAttributes().item(0).getTextContent();
                    mt =currentitem.getAttributes().item(1).getTextContent();
					id=currentitem.getAttributes().item(2).getTextContent();
					strbr=currentitem.getAttributes().item(3).getTextContent();
					// A station without an lc attribute makes getNamedItem return null, and the
					// call throws, ending the whole parse; stations added before it remain.
					strlc=currentitem.getAttributes().getNamedItem("lc").getNodeValue();
					try{
					    logo=currentitem.getAttributes().getNamedItem("logo").getNodeValue();
					}
					catch(Exception e)
					{
					    // station has no logo attribute
					    logo="http://www.radiologo.example/images/favicon.png";
					}

					// The six appends happen only after every attribute has been read, so a
					// station that throws adds to none of the lists.
					logoarray.add(logo);
					stationname.add(name);
					stationid.add(id);
					station_mt.add(mt);
					lcarray.add(strlc);
					brarray.add(strbr);
					
				}
				
			}
		
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		    try
		    {
		     {
		      // If the fragment has been detached, getActivity returns null; the outer catch then
		      // logs the failure instead of crashing.
		      bar.setVisibility(View.GONE);
		     
		      // A non-null adapter means an earlier completion already bound stationname, so only
		      // a refresh is needed.
		      if(adapter!=null)
		      {
		          adapter.notifyDataSetChanged();
		          Log.d("item", "IF  ");
		      }
		      else
		      {
		          Log.d("item", "Else  ");
		          try
		          {
		          adapter=new ArrayAdapter<String>(getActivity(), R.layout.list_obj_center_text,
		                  stationname);
		          }
		          catch(Exception e)
		          {
		              e.printStackTrace();
		              starttask();
		              
		          }
		          contask.cancel(true);
		          setListAdapter(adapter);
		      }
		           }

		                    
		    }
		    catch(Exception e)
		    {
		     e.printStackTrace();
		     Log.i("temp secondary","contask catch called");
		    }
		}
		
	}

}

/*
 * Lists the primary genres fetched from the remote directory and reports a tapped row's index and
 * name to the host activity, which must implement OnTempPrimeSelected. onActivityCreated shows a
 * no-network image when offline and starts connectiontask once. Its background step collects the
 * first attribute of every genre element into gnamelist. onPostExecute then hides the progress bar
 * and binds gnamelist to the list.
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

public class TempShoutPrime extends ListFragment implements AdapterView.OnItemClickListener{

	/**
	 * Set once by starttask and never cleared, so it also records that the fetch has started.
	 */
	connectiontask contask;
	private ArrayAdapter<String> adapter;
	private ProgressBar bar;
	private ImageView nonetimage;
	/**
	 * Appended to only by readxml on the worker thread; the adapter built in onPostExecute is
	 * backed by this list, so row positions index it directly.
	 */
	ArrayList<String> gnamelist=new ArrayList<String>();
	ArrayList<String> gcountlist=new ArrayList<String>();
	String name=null,count=null,sected;
	InternetStatus istatus;
	Boolean interbool;
	
	OnTempPrimeSelected mCallback;
	

    public interface OnTempPrimeSelected {
        public void OnTempPrime(int selected,String name);
    }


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
		// The offline check only shows an image; the fetch still runs, and on failure it leaves an
		// empty list.
		if(!(interbool))
		{
		nonetimage.setVisibility(View.VISIBLE);
		}
		
		starttask();
		// The listener is attached here because getListView needs the view from onCreateView.
		getListView().setOnItemClickListener(this);
	
	}
	
	/**
	 * Only the first call starts a fetch. contask is never reset, so a later call, when the view is
	 * rebuilt, leaves a running fetch to fill the new list.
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
	    public void onAttach(Context context) {
	        super.onAttach(context);
	        try {
	            // The host activity itself must implement the callback; any other context throws
	            // at attach time.
	            mCallback = (OnTempPrimeSelected) context;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(context.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	    }
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {

            String genrename = gnamelist.get(position);
            // The row position is passed on unchanged, so it equals the genre's order among the
            // genre elements in the response; for example, the third row reports 2.
            mCallback.OnTempPrime(position,genrename);

    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    Log.i("ondcalled","temp shout prime destroy called");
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

			String genereurl = "http://api.shoutcast.com/genre/primary?k=YOUR_SHOUTCAST_API_KEY&f=xml";
			// Any failure to connect, read or parse is swallowed, so onPostExecute always runs
			// with whatever gnamelist holds.
			try {
				URL url = new URL(genereurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				InputStream inputStream = conn.getInputStream();
				try {
					readxml(inputStream);
				} finally {
					// Closing in finally releases the stream and the connection even when readxml
					// throws.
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
			// getElementsByTagName searches the whole tree in document order, so genre elements at
			// any depth are collected, not only direct children of the root.
			NodeList itemlist=rootelement.getElementsByTagName("genre");
			Log.d("List on oly primary = ",itemlist.toString());
			
			for(int i=0;i<itemlist.getLength();i++)
			{
				Node currentitem=itemlist.item(i);
				
				// The tag search has already matched the name genre, so each element passes this
				// check and adds the text of its first attribute.
				if (currentitem.getNodeName().equalsIgnoreCase("genre")) {
					name=currentitem.getAttributes().item(0).getTextContent();
					gnamelist.add(name);
				}
				
			}
		
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		    try
		    {
		     {
		      // If the fragment has been detached, getActivity returns null; the surrounding catch
		      // then logs the failure instead of crashing.
		      bar.setVisibility(View.GONE);
		      // A non-null adapter means an earlier completion already bound gnamelist, so only a
		      // refresh is needed.
		      if(adapter!=null)
		      {
		          adapter.notifyDataSetChanged();
		          Log.d("item", "IF  ");
		      }
		      else
		      {
		          Log.d("item", "Else  ");
		          // An empty gnamelist, for example after a failed fetch, still gets an adapter
		          // and shows as an empty list.
		          adapter=new ArrayAdapter<String>(getActivity(), R.layout.list_obj_center_text,
		                  gnamelist );
		          setListAdapter(adapter);
		      }
		     
		           }

		                    
		    }
		    catch(Exception e)
		    {
		     e.printStackTrace();
		     Log.i("immidiate backed maybe","contask catch called");
		    }
		}
		
		
	}

}

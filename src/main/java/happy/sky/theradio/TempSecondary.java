/*
 * Shows the sub-genres of one primary genre as a list and reports a tapped row to the host
 * activity. The host must implement OnGenreSectedListener. It must also supply arguments holding
 * the primary genre's display name and its index. onActivityCreated sets the title, shows a
 * no-network image when offline, and starts connectiontask once. Its background step downloads and
 * parses the genre XML into gnamelist and genrenow, and onPostExecute then binds gnamelist to the
 * list or swaps in a not-found layout. A tap passes the chosen sub-genre name together with
 * genrenow to the host.
 */
package happy.sky.theradio;

import android.content.Context;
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

public class TempSecondary extends ListFragment implements AdapterView.OnItemClickListener{

	/**
	 * Set once by starttask and never cleared, so a non-null value also marks that the single
	 * fetch has begun.
	 */
	connectiontask contask;
	/**
	 * Created by the first completed fetch and backed by gnamelist; a later completion only
	 * notifies it.
	 */
	private ArrayAdapter<String> adapterseco=null;
	private ProgressBar bar;
	private ImageView nonetimage;
	/**
	 * Filled on the worker thread by readxml and read on the UI thread once onPostExecute runs.
	 */
	ArrayList<String> gnamelist=new ArrayList<String>();
	ArrayList<String> gcountlist=new ArrayList<String>();
	/**
	 * genrenow holds the primary genre's name as read from the response and is sent along with
	 * every tap.
	 */
	String name=null,count=null,sected,genretaken,genrenow;
	InternetStatus istatus;
	Boolean interbool;
	TextView tv_genretitle;
	RelativeLayout lilo;
	View v,HeaderView;

	
	OnGenreSectedListener mCallback;
	

    public interface OnGenreSectedListener {
        public void OnGenreSected(String selected,String genre);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	
	 {
		
		// onPreExecute and onPostExecute use these views, so they must be looked up here, before
		// onActivityCreated starts the task.
		v = inflater.inflate(R.layout.fragab, container,false);
		bar = (ProgressBar) v.findViewById(R.id.progressBar);
		nonetimage = (ImageView) v.findViewById(R.id.iv_no_net);
		lilo=(RelativeLayout) v.findViewById(R.id.layout_of_fragb);
		tv_genretitle=(TextView) v.findViewById(R.id.tv_jrtitile);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{

		
		super.onActivityCreated(savedInstanceState);
		// getArguments must return a bundle here; a fragment created without arguments throws
		// before the task starts.
		genretaken=getArguments().getString("primariselectednameft");
		// Wraps the name in bold white markup, so a name of Rock becomes a bold white Rock title;
		// markup characters inside the name are parsed as HTML as well.
		String htmtempo="<font color=#ffffff>" +"<b>"+ genretaken +"</b>" +"</font>" ;
		tv_genretitle.setText(Html.fromHtml(htmtempo));
		istatus=new InternetStatus(getActivity());
		interbool=istatus.isConnectingToInternet();
		// The offline check only shows an image; the fetch still starts, and if it fails it ends
		// with the not-found layout.
		if(!(interbool))
		{
		nonetimage.setVisibility(View.VISIBLE);
		}
		
		starttask();
		
		// getListView needs the view built in onCreateView, so the click listener can only be
		// attached once that view exists.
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
			Log.d("from starttask ", "starttask = else");
			contask=new connectiontask();
			contask.execute();
			}
	}
	
	 @Override
	    public void onAttach(Context context) {
	        super.onAttach(context);
	        try {
	            // The host activity itself must implement the callback; any other context fails
	            // here at attach time.
	            mCallback = (OnGenreSectedListener) context;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(context.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	    }
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {

		
            // The position indexes gnamelist directly because the adapter is
            // backed by that same list. genrenow is always set before any row exists.
            sected = gnamelist.get(position);
            mCallback.OnGenreSected(sected,genrenow);

    }
	

	
	/**
	 * Runs once per fragment: onPreExecute and onPostExecute run on the UI thread, and
	 * doInBackground runs on a worker thread.
	 */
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
			Log.d("expandable", "acsynctask called , , , 101010101010101010101010");
			HttpURLConnection conn = null;

			// Requests the whole secondary genre tree as XML; the chosen primary genre is picked
			// out locally by index in readxml.
			String genereurl = "http://api.shoutcast.com/genre/secondary?parentid=0&k=YOUR_SHOUTCAST_API_KEY&f=XML";
			// Any failure to connect, read or parse is swallowed by the outer catch, so the task
			// still completes and onPostExecute sees whatever gnamelist holds by then.
			try {
				URL url = new URL(genereurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				InputStream inputStream = conn.getInputStream();
				try {
					readxml(inputStream);
				} finally {
					// Closing in finally releases the stream and the connection even when parsing
					// throws; the exception then reaches the outer catch.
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
			Log.d("secondary Root  = ", rootelement.getNodeName());
			// The walk below goes by child position, and getChildNodes counts text nodes as well
			// as elements, so these positions hold only for a response with no whitespace between
			// elements; a missing node gives null and the parse stops with an exception.
			NodeList itemlist=rootelement.getChildNodes();
			//Find Data
			Node data=itemlist.item(2);
			NodeList datalist=data.getChildNodes();
			//going deeper
			Node genrelistnode=datalist.item(0);
			NodeList genrelist=genrelistnode.getChildNodes();
			Log.d("data_secondary = ", genrelist.toString());
			
			// The index from the caller's arguments selects a child of the genre list by position;
			// an index out of range gives null, and the next line then throws.
			int genreIndex=getArguments().getInt("primegenretemp");
			//moving to that selected genre node
			Node selectgenre=genrelist.item(genreIndex);
			// The first attribute in the selected node's attribute map is taken as the primary
			// genre's name.
			genrenow=selectgenre.getAttributes().item(0).getTextContent();
			Log.d("secondary = = = = = =", genrenow+"");
			
			//getting all the sub genres
			NodeList selectedSubgenres=selectgenre.getChildNodes();
			
			//moving to that specefic child list
			Node selectedgenrelist=selectedSubgenres.item(0);
			//iterating on that list
			NodeList subgenreslist=selectedgenrelist.getChildNodes();
			
			
			// Only children named genre, in any letter case, are kept, so text nodes between them
			// are skipped; each kept child adds its first attribute's text.
			for(int i=0;i<subgenreslist.getLength();i++)
			{
				Node currentitem=subgenreslist.item(i);
				
				if (currentitem.getNodeName().equalsIgnoreCase("genre")) {
					gnamelist.add(currentitem.getAttributes().item(0).getTextContent());
					Log.d("secondary genres = " , (currentitem.getAttributes().item(0).getTextContent()));
				}
				
			}
			
			
		
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			   // getActivity returns null once the fragment is detached; the surrounding catch
			   // then logs the failure instead of crashing.
			   try
			    {
			     {
			      bar.setVisibility(View.GONE);
			      
	                // A non-null adapter means an earlier completion already bound gnamelist, so a
	                // refresh is all that is needed.
	                if(adapterseco!=null)
	                {
	                    adapterseco.notifyDataSetChanged();
	                    Log.d("item", "IF  ");
	                }
	                else
	                {
	                    Log.d("item", "Else  ");
	                    // An empty list, from a genre with no children or from a failed fetch,
	                    // replaces the layout's contents with the not-found view; the empty
	                    // adapter is still set afterwards.
	                    if(gnamelist.isEmpty())
	                    {
	                    Log.d("stationnames is empty ", "no result found should be initiated");
	                    lilo.removeAllViews();
	                    v = getActivity().getLayoutInflater().inflate(R.layout.stationsnotfound, lilo, true);
	                    
	                    }
	                    
	                    adapterseco=new ArrayAdapter<String>(getActivity(), R.layout.list_obj_center_text,
	                            gnamelist );
	                    setListAdapter(adapterseco);
	                }
			     }
			    }
			    catch(Exception e)
			    {
			     e.printStackTrace();
			     Log.i("temp secondary","contask catch called");
			    }
			    
		}
		
		private void populateshit()
		{
		    Log.d("Populating shit in ", "fucking list  ");
		    if(gnamelist.isEmpty())
		    {
		    Log.d("stationnames is empty ", "no result found should be initiated");
		    lilo.removeAllViews();
		    v = getActivity().getLayoutInflater().inflate(R.layout.noresultfoundtextview, lilo, true);
		    
		    }
		    
		    adapterseco=new ArrayAdapter<String>(getActivity(), R.layout.list_obj_center_text,
		            gnamelist );
		    setListAdapter(adapterseco);
		}

		
	}

}

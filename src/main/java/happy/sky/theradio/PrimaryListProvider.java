/*
 * Builds the genre-to-children map shown by the expandable genre list. getinfo returns a fixed
 * four-genre map with no network access. OnPrimeLoading starts connectiontask, which fetches XML
 * over HTTP on a background thread and records each genre element's first attribute in tags, with
 * a matching fixed child list in lists. onPostExecute then runs on the main thread, pairs tags[i]
 * with lists[i] into primaryhash and hands the map to mCallback. tags, lists and primaryhash are
 * fields, so they keep growing across repeated loads on the same instance.
 */
package happy.sky.theradio;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrimaryListProvider extends Fragment{
	
	static String genereurl="http://api.shoutcast.com/genre/secondary?parentid=0&k=YOUR_SHOUTCAST_API_KEY&f=XML";

	OnExtHashListener mCallback;
	public interface OnExtHashListener
	{
		public void OnExtHash(HashMap<String, List<String>> exthash);
		
	}
	
	/**
	 * Keys come from tags and values from lists at the same index; both are filled in
	 * doInBackground and read only in onPostExecute.
	 */
	HashMap<String, List<String>> primaryhash = new HashMap<String, List<String>>();
    ArrayList<String> tags=new ArrayList<>();
    List<List<String>> lists=new ArrayList<>();
    ShoutPrimaryGenre soma;
    
	/**
	 * Builds a new map on every call; as a HashMap it does not keep the rock, pop, jazz, classic
	 * insertion order.
	 */
	public static HashMap<String, List<String>> getinfo()
	{
		HashMap<String, List<String>> detailedPrimary = new HashMap<String, List<String>>();
		List<String>rock=new ArrayList<String>();
		rock.add("popoaari_ one");
		rock.add("popoaari_ two");
		rock.add("popoaari_ three");
		rock.add("popoaari_ four");
		List<String>pop=new ArrayList<String>();
		pop.add("popad one");
		pop.add("popod_ two");
		pop.add("popod_ three");
		pop.add("popod_ four");
		List<String>jazz=new ArrayList<String>();
		jazz.add("jazzaari_ one");
		jazz.add("jazzaari_ two");
		jazz.add("jazzaari_ three");
		jazz.add("jazzaari_ four");
		List<String>classic=new ArrayList<String>();
		classic.add("classari_ one");
		classic.add("classari_ two");
		classic.add("classari_ three");
		classic.add("classari_ four");
		detailedPrimary.put("rock", rock);
		detailedPrimary.put("pop", pop);
		detailedPrimary.put("jazz", jazz);
		detailedPrimary.put("classic", classic);
		return detailedPrimary;
	}
    public void OnPrimeLoading()
    {
        connectiontask conta=new connectiontask();
        // execute returns at once, and the result arrives later through mCallback.OnExtHash.
        conta.execute();
	}
	public class connectiontask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			Log.d("expandable","acsynctask called , , , 11111111111111111");
			String genereurl="http://api.shoutcast.com/genre/secondary?parentid=0&k=YOUR_SHOUTCAST_API_KEY&f=XML";
			try
			{
				URL url = new URL(genereurl);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
	            connection.setRequestMethod("GET");
	            // getInputStream sends the GET request; any failure here or while parsing is
	            // caught below, and onPostExecute still runs with whatever tags and lists hold.
	            InputStream inputStream = connection.getInputStream();
	            try {
	                readxml(inputStream);
	            } finally {
	                // The finally block closes the stream and disconnects even when readxml
	                // throws.
	                inputStream.close();
	                connection.disconnect();
	            }
			}
			catch(Exception e)
			{
			}
			
			return null;
		}

		public void readxml(InputStream inputStream) throws Exception
		{	
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Entity references stay as reference nodes instead of being replaced by their text.
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document xmldoc = builder.parse(inputStream);
			Element rootelement= xmldoc.getDocumentElement();
			Log.d("Primary Root hakuna = ", rootelement.getNodeName());
			// Navigation is by fixed child index: the root's third child, then that node's first
			// child. DOM child lists also count whitespace text nodes, so these positions depend
			// on the exact layout of the response.
			Node data=rootelement.getChildNodes().item(2);
			Node genrelistnode=data.getChildNodes().item(0);
			Log.d("data = ",genrelistnode.getNodeName());
			NodeList genrelist=genrelistnode.getChildNodes();
			for(int i=0;i<genrelist.getLength();i++)
			{
				Node currentitem=genrelist.item(i);
				// The name check ignores case; children with any other name, including text nodes,
				// are skipped.
				if (currentitem.getNodeName().equalsIgnoreCase("genre"))
				{
					// The genre label is the text of the first entry in the element's attribute
					// map.
					tags.add(currentitem.getAttributes().item(0).getTextContent());
					List<String>list=new ArrayList<String>();
					// Every genre receives its own list, but all of them hold the same two fixed
					// entries.
					list.add("pona");
					list.add("hakim");
					lists.add(list);
					Log.d("Primary genres = ", currentitem.getAttributes().item(0).getTextContent());
				}
			}
				
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// If a genre name appears twice, put replaces the earlier list, so the map can be
			// smaller than tags.
			for (int g = 0; g < tags.size(); g++)
			{
				 primaryhash.put(tags.get(g), lists.get(g));
			}
		    Log.d("radiouser data =", primaryhash.toString());
		    try
		    {
		    	mCallback.OnExtHash(primaryhash);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		}
	}

@Override
public void onAttach(Context context) 
{
	super.onAttach(context);
	  try {
      // The host context must implement OnExtHashListener, or attaching fails with a
      // ClassCastException.
      mCallback = (OnExtHashListener) context;
  } catch (ClassCastException e) 
   	{
      throw new ClassCastException(context.toString()
              + " must implement OnHeadlineSelectedListener");
  	}
}
}

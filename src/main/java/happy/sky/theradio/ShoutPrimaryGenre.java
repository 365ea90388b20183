/*
 * Shows radio genres as groups in an ExpandableListView. onActivityCreated first displays the
 * fixed map from PrimaryListProvider.getinfo, then registers this fragment as the provider's
 * callback and starts the network load. Each OnExtHash call replaces the map, rebuilds the group
 * list and adapter, and installs a listener that allows only one group to be expanded at a time.
 */
package happy.sky.theradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoutPrimaryGenre extends  Fragment    implements PrimaryListProvider.OnExtHashListener
{
		ExpandableListAdapter explistadapter;
        ExpandableListView exp_list;
        HashMap<String, List<String>> primary_category;
        List<String> primary_list;
        /**
         * The provider is created as a plain object, and its callback is assigned directly in
         * onActivityCreated rather than through its onAttach.
         */
        PrimaryListProvider prliprovi=new PrimaryListProvider();
	    /**
	     * -1 means no group has been expanded yet; the value is kept when OnExtHash installs a new
	     * adapter.
	     */
	    private int lastExpandedPosition = -1;
        @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
        	View v = inflater.inflate(R.layout.expandablelist_layout, container, false);
	        exp_list = (ExpandableListView) v.findViewById(R.id.exp_list);
	        return v;
        }

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			
			primary_category = PrimaryListProvider.getinfo();
			OnExtHash(primary_category);
			// The provider then loads the genres and hands its map to OnExtHash.
			prliprovi.mCallback = this;
			prliprovi.OnPrimeLoading();
			
		}

		@Override
		public void OnExtHash(HashMap<String, List<String>> exthash)
		{
			primary_category=exthash;
			Log.d("my hash received", primary_category.toString());
			// Group order follows the HashMap's key set, so group position i is the i-th key in
			// that iteration.
			primary_list = new ArrayList<String>(primary_category.keySet());
	        explistadapter = new ExpandableListAdapter(getActivity(), primary_category, primary_list);
	        exp_list.setAdapter(explistadapter);
	        // only one group stays expanded at a time
	        exp_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
	        {

				@Override
				public void onGroupExpand(int groupPosition) 
				{
					// For example, if group 2 is open and group 0 is expanded, group 2 is
					// collapsed and 0 becomes the last expanded group.
					if(lastExpandedPosition!=-1 && groupPosition != lastExpandedPosition)
		                {
		                    exp_list.collapseGroup(lastExpandedPosition);
		                }
		                lastExpandedPosition = groupPosition;
				}
	        	
	        });
		}
}

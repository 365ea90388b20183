/*
 * Hosts a ViewPager of MyfragAdapter1 pages under a SlidingTabLayout tab strip. Views are found in
 * onCreateView. The adapter and the tab binding follow in onActivityCreated, using the child
 * fragment manager so the pages are fragments nested inside this one.
 */
package happy.sky.theradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Radiotabsinfrag extends Fragment
{

	SlidingTabLayout mytabs;
	FragmentManager fm1;
	ViewPager vp1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view1=inflater.inflate(R.layout.radiohome_xml, container,false);
		vp1=(ViewPager) view1.findViewById(R.id.pager2);
		mytabs = (SlidingTabLayout) view1.findViewById(R.id.mytabs);
		// Distribute evenly gives each tab an equal share of the strip's width.
		mytabs.setDistributeEvenly(true);
		return view1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		fm1=getChildFragmentManager();
		vp1.setAdapter(new MyfragAdapter1(fm1));
		mytabs.setViewPager(vp1);
		// The pager keeps up to two pages on each side of the current one alive instead of
		// destroying them.
		vp1.setOffscreenPageLimit(2);
		vp1.requestLayout();
	}
	
}

/*
 * Supplies the radio section's pages to a ViewPager. getItem builds a new fragment for each
 * position, and the titles array gives both the page count and each tab's label. The switch order
 * must match the titles order.
 */
package happy.sky.theradio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The radio pages, in tab order.
 */
public class MyfragAdapter1 extends FragmentPagerAdapter {

	/**
	 * Six titles, so getCount is 6 and positions run from 0 to 5.
	 */
	String[] titles = { "Top 500", "Genres", "Genre list", "Categories", "Search", "Stations" };

	public MyfragAdapter1(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new Top500();
		case 1:
			return new TempShoutPrime();
		case 2:
			return new shoutgenere();
		case 3:
			return new ShoutPrimaryGenre();
		case 4:
			return new searchfrag();
		default:
			// Position 5 is the only value that reaches this default.
			return new Allstations();
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}

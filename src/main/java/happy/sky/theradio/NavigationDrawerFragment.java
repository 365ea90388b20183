/*
 * A navigation drawer fragment that wires the drawer buttons and opens a screen for each one,
 * either by adding a fragment into the R.id.group container with a back-stack entry or by
 * launching a share chooser. The host activity must call setup with its DrawerLayout and Toolbar
 * before any click, because onClick closes the drawer through the field that setup assigns.
 */
package happy.sky.theradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

public class NavigationDrawerFragment extends Fragment implements
		View.OnClickListener{
	DrawerLayout mdrawerlayout;
	ActionBarDrawerToggle mdrawertoggle;
	FragmentManager manager;
	FragmentTransaction t;
	Button fav;
	Button playl;
	Button equv;
	Button share;
	Button sleep;
	Button about;
	ListView nlist;

	public NavigationDrawerFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.test, container, false);
		fav = (Button) v.findViewById(R.id.nav_bt_favorite);
		playl=(Button) v.findViewById(R.id.nav_bt_playlist);
		equv=(Button) v.findViewById(R.id.nav_bt_equilizer);
		share=(Button) v.findViewById(R.id.nav_bt_share);
		about=(Button) v.findViewById(R.id.nav_bt_aboutus);
		// The support fragment manager from the host; every screen transaction below goes through
		// it.
		manager = getFragmentManager();

		fav.setOnClickListener(this);
		about.setOnClickListener(this);
		share.setOnClickListener(this);		
		playl.setOnClickListener(this);
		equv.setOnClickListener(this);

		return v;

	}

	/**
	 * Connects the toggle to the drawer so the toolbar icon follows open and close. syncState is
	 * posted so it runs after the drawer has been laid out and its state restored.
	 */
	public void setup(DrawerLayout drawerlayout, Toolbar toolbar) {
		mdrawerlayout = drawerlayout;
		mdrawertoggle = new ActionBarDrawerToggle(getActivity(), drawerlayout,
				toolbar, R.string.drawer_open, R.string.drawer_close);
		mdrawerlayout.setDrawerListener(mdrawertoggle);

		mdrawerlayout.post(new Runnable() {
			@Override
			public void run() {
				mdrawertoggle.syncState();
			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.nav_bt_favorite:
			FavoritesstnFrag favoritesFragment = new FavoritesstnFrag();
			t = manager.beginTransaction();
			// add keeps the current screen underneath, and back pops the entry to remove the new
			// screen; every screen uses the tag "B".
			t.add(R.id.group, favoritesFragment, "B");
			t.addToBackStack(null);
			t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			t.commit();
			mdrawerlayout.closeDrawers();

			break;

		case R.id.nav_bt_playlist:
			PlaylistFragment playlistfragment= new PlaylistFragment();
			t = manager.beginTransaction();
			t.add(R.id.group, playlistfragment, "B");
			t.addToBackStack(null);
			t.commit();
			mdrawerlayout.closeDrawers();
			break;
		case R.id.nav_bt_share:
			Log.d("Nav_share","share button");
			// Sends plain text through a system chooser; unlike the other buttons, it leaves the
			// drawer open.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Download the radio app  https://play.google.com/store/apps/details?id=happy.sky.theradio";
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody );
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Sharing shit");
			startActivity(Intent.createChooser(sharingIntent, "Share From"));
			break;

			case R.id.nav_bt_aboutus:
				AboutUsFrag aboutusfragment = new AboutUsFrag();
				t = manager.beginTransaction();
				t.add(R.id.group, aboutusfragment, "B");
				t.addToBackStack(null);
				t.commit();
				mdrawerlayout.closeDrawers();
				break;
			case R.id.nav_bt_equilizer:
				Equilizer eqlizerFragment = new Equilizer();
				t = manager.beginTransaction();
				t.add(R.id.group, eqlizerFragment, "B");
				t.addToBackStack(null);
				t.commit();
				mdrawerlayout.closeDrawers();
				break;

		}
	}

}

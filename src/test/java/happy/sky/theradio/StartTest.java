/*
 * Checks MainActivity's first screen after setup: the toolbar title, the drawer's buttons and
 * setup, the visible tab titles and the now-playing bar. It also confirms the activity holds the
 * same service instance the tests reach through StandIns, and taps tab titles to check which page
 * each pager shows.
 */
package happy.sky.theradio;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

	@Test
	public void startShowsToolbarDrawerTabsAndNowPlayingBarAndBindsTheService() throws Exception {
		assertNotNull(activity.getSupportActionBar());
		assertEquals("Radio", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		NavigationDrawerFragment drawer = fragment(NavigationDrawerFragment.class);
		assertNotNull("setup() was called", drawer.mdrawerlayout);
		for (String button : new String[] { "Favorites", "Playlists", "Equalizer", "Share", "About" }) {
			assertNotNull(button, held(drawer.getView(), button));
		}
		for (String tab : new String[] { "Radio", "Songs", "Albums", "Artists", "Top 500", "Genres",
				"Genre list", "Categories", "Search", "Stations", "Nothing playing", "Play", "Record", "Sleep" }) {
			assertNotNull(tab, shown(activity.getWindow().getDecorView(), tab));
		}
		assertNotNull(fragment(Radiotabsinfrag.class));
		assertSame(StandIns.service(), activity.myservice);
	}

	@Test
	public void tappingATabTitleSwitchesThePage() throws Exception {
		ViewPager radio = (ViewPager) fragment(Radiotabsinfrag.class).getView().findViewById(R.id.pager2);
		tap("Categories");
		// Categories is page 3 of the radio pager, while Songs below is page 1 of the main pager.
		assertEquals(3, radio.getCurrentItem());
		assertTrue(shown(activity.getWindow().getDecorView(), "Categories").isSelected());
		tap("Songs");
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.mainpager)).getCurrentItem());
		assertNotNull(fragment(All.class).getView());
	}
}

/*
 * Exercises the radio screens of MainActivity with Robolectric: lists filled from downloaded
 * station and genre data, navigation from genres to stations, and search with its keyword history.
 * It also covers the category view, the paged station catalogue with favourites, and the
 * no-network state. Most tests tap a row by its text, wait for a fragment through listed, then use
 * plays to check that the service's MediaPlayer streams the station's id from WebStandIn's host.
 * plays also checks that the notification and the now-playing bar name the station. Two tests hold
 * background AsyncTask work in a PausedExecutorService to control when downloads finish, and the
 * last one calls Top500's XML reader directly.
 */
package happy.sky.theradio;

import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.StandIns;
import stubs.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadioTest extends AppTest {

	/** Waits until the station streams on Myservice's player with its radio notification. */
	void plays(String id, String name) throws Exception {
		// A station's stream path is its bare id on the WebStandIn host, so station 1001 streams
		// from path /1001.
		final DataSource stream = DataSource.toDataSource("http://" + WebStandIn.STREAM_HOST + "/" + id);
		until(name + " plays", () -> {
			MediaPlayer player = StandIns.service().mediaPlayer;
			return stream.equals(shadowOf(player).getDataSource()) && player.isPlaying();
		});
		Notification notification = shadowOf(StandIns.service()).getLastForegroundNotification();
		// The title marks radio playback, unlike local music, and the same name must also reach
		// the activity's now-playing text.
		assertEquals("RADIO", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(name, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(name, ((android.widget.TextView) activity.findViewById(R.id.tv_nowplaying)).getText().toString());
	}

	<T extends ListFragment> T listed(Class<T> type) throws Exception {
		// The null checks run in order, so the adapter is read only once the fragment is added and
		// has a view. The wait ends on the first non-empty adapter.
		until(type.getSimpleName() + " lists rows", () -> {
			T fragment = fragment(type);
			ListAdapter adapter = fragment == null || fragment.getView() == null ? null : fragment.getListAdapter();
			return adapter != null && adapter.getCount() > 0;
		});
		// Looked up again after the wait, because the instance seen inside the lambda is not kept.
		return fragment(type);
	}

	@Test
	public void top500TapPlaysTheStationThroughItsTuneInPlaylist() throws Exception {
		ListView list = listed(Top500.class).getListView();
		// Only the first three rows are fixed; later rows are not checked.
		assertEquals(Arrays.asList("Hit Parade 40", "Rock Nation Live", "Rock Classics FM"), rows(list).subList(0, 3));
		tap(list, "Rock Classics FM");
		// Rock Classics FM resolves to station id 1001, the stream path plays waits for.
		plays("1001", "Rock Classics FM");
	}

	@Test
	public void genresLeadToSubGenresThenStationsThenPlay() throws Exception {
		tap("Genres");
		tap(listed(TempShoutPrime.class).getListView(), "Rock");
		TempSecondary secondary = listed(TempSecondary.class);
		assertEquals(Arrays.asList("Classic Rock", "Hard Rock", "Indie Rock"), rows(secondary.getListView()));
		tap(secondary.getListView(), "Hard Rock");
		genreStationsShout stations = listed(genreStationsShout.class);
		// The title joins the primary genre and the sub-genre with " > ".
		assertEquals("Rock > Hard Rock", stations.tvGenreTitle.getText().toString());
		assertEquals(Arrays.asList("Heavy Anvil", "Riff Factory", "Rock Nation Live"), rows(stations.getListView()));
		tap(stations.getListView(), "Riff Factory");
		plays("1005", "Riff Factory");
		// Clicking the title pops this station list and leaves the sub-genre list it came from.
		stations.tvGenreTitle.performClick();
		until("the title goes back", () -> fragment(genreStationsShout.class) == null);
		assertNotNull(fragment(TempSecondary.class));
	}

	@Test
	public void aGenreWithNoStationsAndAPrimaryWithNoSubGenresShowNotFound() throws Exception {
		tap("Genres");
		// Talk has no sub-genres, so the secondary list itself shows the not-found text.
		tap(listed(TempShoutPrime.class).getListView(), "Talk");
		until("Talk shows not found", () -> fragment(TempSecondary.class) != null && fragment(TempSecondary.class).getView() != null
				&& shown(fragment(TempSecondary.class).getView(), "No stations found") != null);
		// Back returns to the primary list before Jazz is chosen.
		activity.onBackPressed();
		tap(listed(TempShoutPrime.class).getListView(), "Jazz");
		// Bebop is a sub-genre with no stations, so the not-found text appears one level deeper,
		// in the station list.
		tap(listed(TempSecondary.class).getListView(), "Bebop");
		until("Bebop shows not found", () -> fragment(genreStationsShout.class) != null && fragment(genreStationsShout.class).getView() != null
				&& shown(fragment(genreStationsShout.class).getView(), "No stations found") != null);
	}

	@Test
	public void genreListOpensTheGenresStationsThenPlays() throws Exception {
		tap("Genre list");
		tap(listed(shoutgenere.class).getListView(), "Ambient");
		genreStationsShout stations = listed(genreStationsShout.class);
		// Opened from the flat genre list, the title has no primary part, so once trimmed it is
		// only the separator and the genre.
		assertEquals("> Ambient", stations.tvGenreTitle.getText().toString().trim());
		assertEquals(Arrays.asList("Ambient Drift", "Cloud Chamber"), rows(stations.getListView()));
		tap(stations.getListView(), "Cloud Chamber");
		plays("1026", "Cloud Chamber");
		activity.onBackPressed();
		// R&B checks that a name holding an ampersand still finds its one station.
		tap(listed(shoutgenere.class).getListView(), "R&B");
		assertEquals(Arrays.asList("Jukebox Memories"), rows(listed(genreStationsShout.class).getListView()));
	}

	@Test
	public void theGenreListLoadsWhenItsPageIsRebuiltMidDownloadAndSkipsAScreenThatIsGone() throws Exception {
		// AsyncTask background work now queues on this executor and runs only at runAll, so
		// downloads stay pending while the screens change.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// This activity goes from setup to destroy while anything it queued is still waiting.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap("Stations");
		tap("Genre list");
		// Runs every queued task, including any queued by the destroyed activity. The live genre
		// list must still fill.
		background.runAll();
		assertTrue(rows(listed(shoutgenere.class).getListView()).contains("R&B"));
	}

	@Test
	public void searchListsMatchesPlaysKeepsEachKeywordOnceAndSaysWhenNothingMatches() throws Exception {
		tap("Search");
		final searchfrag search = fragment(searchfrag.class);
		search.SearchText.setText("rock");
		search.SearchText.requestFocus();
		shadowOf(activity).setCurrentFocus(search.SearchText); // Robolectric keeps its own record of it
		// The search button reads the text field; 12 rows is the full match count for rock.
		search.ibsearch.performClick();
		until("rock found", () -> search.livi.getAdapter() != null && search.livi.getAdapter().getCount() == 12);
		assertTrue(rows(search.livi).contains("Rock Classics FM"));
		// The keyboard's search action runs the same query again and gives the same 12 rows.
		search.SearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until("rock found again", () -> search.livi.getAdapter() != null && search.livi.getAdapter().getCount() == 12);
		tap(search.livi, "Basement Tapes Indie");
		plays("1007", "Basement Tapes Indie");
		search.SearchText.setText("polka");
		search.SearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword with no matches shows the not-found text instead of a list.
		until("no result", () -> shown(search.getView(), "No result found") != null);
		searchedDatabace history = new searchedDatabace(activity).open();
		// rock was searched twice but is stored once, and keywords keep the order in which they
		// were first searched.
		assertEquals(Arrays.asList("rock", "polka"), history.getData());
		history.close();
		// A fresh activity offers the stored keywords as the search field's suggestions.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity = next;
		tap("Search");
		ListAdapter offered = fragment(searchfrag.class).SearchText.getAdapter();
		assertEquals(2, offered.getCount());
		assertEquals("rock", offered.getItem(0));
		PausedExecutorService background = new PausedExecutorService();
		// From here searches queue without running, so two can be pending at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		final searchfrag again = fragment(searchfrag.class);
		shadowOf(activity).setCurrentFocus(again.SearchText);
		again.SearchText.setText("rock");
		again.ibsearch.performClick();
		again.SearchText.setText("jazz");
		again.ibsearch.performClick();
		// Both queued searches run together, and only the later one's results, for jazz, end up in
		// the list. That is three rows, one of which merely contains Rock in its name, rather than
		// rock's 12.
		background.runAll();
		until("only jazz found", () -> again.livi.getAdapter() != null && again.livi.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("Smooth Jazz Lounge", "Late Night Sax", "Jazz Standards Rock Hall"), rows(again.livi));
	}

	@Test
	public void categoriesShowTheLoadedGenresWithOneGroupExpanded() throws Exception {
		tap("Categories");
		final ShoutPrimaryGenre categories = fragment(ShoutPrimaryGenre.class);
		// The genre map fills asynchronously, so the wait keys on one of its entries.
		until("the loaded map", () -> categories.primary_category.containsKey("Classical"));
		ExpandableListView groups = categories.exp_list;
		assertEquals(new HashSet<String>(Arrays.asList("Rock", "Pop", "Jazz", "Classical", "Electronic", "Country", "Talk")),
				new HashSet<String>(categories.primary_list));
		assertEquals(7, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		// The first group's children come from primary_category under that group's name.
		assertEquals(Arrays.asList("pona", "hakim"), categories.primary_category.get(categories.primary_list.get(0)));
		// Expanding another group collapses the open one, so only one stays expanded.
		groups.expandGroup(2);
		assertFalse(groups.isGroupExpanded(0));
		assertTrue(groups.isGroupExpanded(2));
	}

	@Test
	public void theCatalogueLoadsEachPageOncePlaysAndTogglesFavourites() throws Exception {
		tap("Stations");
		final Allstations catalogue = listed(Allstations.class);
		final ListView list = catalogue.getListView();
		// The first page holds 30 stations.
		assertEquals(30, list.getAdapter().getCount());
		// Selecting the last row, index 29, triggers the next page, which adds 6 rows to reach 36.
		list.setSelection(29);
		until("the next page", () -> list.getAdapter().getCount() == 36);
		// Lays out the new rows so they can be pressed.
		StandIns.frames(activity.getWindow().getDecorView());
		// 36 distinct ids among 36 rows means no page was appended twice.
		assertEquals(36, new HashSet<String>(catalogue.stationidlist).size());
		assertEquals("Indie Gems", catalogue.stationlist.get(35));
		// A long press toggles a favourite: the same row adds it and then removes it, and a
		// different row adds again.
		press(list, "Indie Gems");
		until("added", () -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
		press(list, "Indie Gems");
		until("removed", () -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()));
		press(list, "Opera House Live");
		until("added", () -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
		FavoritesDatabase favorites = new FavoritesDatabase(activity).open();
		assertEquals(1, favorites.getData().size());
		// Only Opera House Live remains, and its station id is stored in the songPath column.
		assertEquals("1017", favorites.getData().get(0).get("songPath"));
		favorites.close();
		tap(list, "Heavy Anvil");
		plays("1004", "Heavy Anvil");
	}

	@Test
	public void aFavouriteIsListedAndPlays() throws Exception {
		FavoritesDatabase favorites = new FavoritesDatabase(activity).open();
		// Writes the favourite directly, then reads its name and station id back by the row id
		// createEntry returns.
		long id = favorites.createEntry("Aria Channel", "1018", "");
		assertEquals("Aria Channel", favorites.getName(id));
		assertEquals("1018", favorites.getstnId(id));
		favorites.close();
		// The drawer's favourites button opens the list that shows this entry.
		fragment(NavigationDrawerFragment.class).fav.performClick();
		tap(listed(FavoritesstnFrag.class).getListView(), "Aria Channel");
		plays("1018", "Aria Channel");
	}

	@Test
	public void withoutNetworkTheRadioListsShowTheNoNetworkImage() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is set before a new activity is built, so its screens are created
		// offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.idle();
		assertEquals(View.VISIBLE, fragment(Top500.class).getView().findViewById(R.id.iv_no_net).getVisibility());
		assertEquals(View.VISIBLE, fragment(TempShoutPrime.class).getView().findViewById(R.id.iv_no_net).getVisibility());
	}

	@Test
	public void stationAttributesAreReadByPositionAndTheListsStayAligned() throws Exception {
		// A bare Top500 instance supplies the lists the parser fills; no activity is needed.
		Top500 top = new Top500();
		String xml = "<stationlist><station name=\"A\" mt=\"audio/mpeg\" id=\"1\" br=\"128\" lc=\"5\"/>"
				+ "<station name=\"B\" mt=\"audio/aacp\" id=\"2\" br=\"64\" lc=\"3\" logo=\"http://l/2.png\"/>"
				+ "<station name=\"C\" mt=\"audio/mpeg\" id=\"3\" br=\"96\"/>"
				+ "<station name=\"D\" mt=\"audio/mpeg\" id=\"4\" br=\"96\" lc=\"1\"/></stationlist>";
		try {
			// connectiontask is an inner class, so it is created on that instance and writes into
			// its lists.
			top.new connectiontask().readxml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (NullPointerException stationWithoutLc) {
			// the parse ends at C, which has no lc
		}
		// Each list holds exactly A and B, in the same index order. C left no partial entry in any
		// list, and D was never reached.
		assertEquals(Arrays.asList("A", "B"), top.stationname);
		assertEquals(Arrays.asList("1", "2"), top.stationid);
		assertEquals(Arrays.asList("audio/mpeg", "audio/aacp"), top.station_mt);
		assertEquals(Arrays.asList("128", "64"), top.brarray);
		assertEquals(Arrays.asList("5", "3"), top.lcarray);
		// A has no logo attribute and gets the default logo, while B keeps its own.
		assertEquals(Arrays.asList("http://www.radiologo.example/images/favicon.png", "http://l/2.png"), top.logoarray);
	}
}

package happy.sky.theradio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts MainActivity as its users do, on the stand-ins of stubs/, and gives the tests a user's
 * ways to look at and touch it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		StandIns.up();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.idle();
	}

	/** Runs the app, its tasks and its service until the condition holds. */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			StandIns.idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("never came: " + what);
	}

	/** The first fragment of that class the app holds, at any depth. */
	<T> T fragment(Class<T> type) {
		return find(activity.getSupportFragmentManager(), type);
	}

	static <T> T find(FragmentManager manager, Class<T> type) {
		for (Fragment f : manager.getFragments()) {
			T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of every row, each row's texts joined by " / ". */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts.length() > 0 ? " / " : "").append(text(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	static int row(AdapterView<?> list, String text) {
		int position = rows(list).indexOf(text);
		assertTrue(text + " in " + rows(list), position >= 0);
		return position;
	}

	static void tap(AdapterView<?> list, String text) {
		int position = row(list, text);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	static void press(AdapterView<?> list, String text) {
		int position = row(list, text);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
	}

	/** Taps the shown view with that text, as a finger would. */
	void tap(String text) {
		View view = shown(activity.getWindow().getDecorView(), text);
		assertTrue("a shown view says " + text, view != null);
		view.performClick();
		StandIns.frames(activity.getWindow().getDecorView());
	}

	static View shown(View view, String text) {
		return view.isShown() ? held(view, text) : null;
	}

	/** The view with that text, shown or not (a closed drawer's buttons). */
	static View held(View view, String text) {
		if (view.getVisibility() == View.GONE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			View found = view.isShown() ? shown(child, text) : held(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

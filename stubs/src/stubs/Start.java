/*
 * The start command (see README): runs MainActivity under Robolectric, the app's host here, with
 * the stand-ins of stubs/, waits until the first lists have loaded, and prints what the screen
 * shows, first on the Radio tab and then on the Songs tab. Not part of the plain test run.
 */
package stubs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import happy.sky.theradio.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandIns.up();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		waitForRows(screen, "Radio");
		print(screen, "Radio");
		click(screen, "Songs");
		StandIns.frames(screen);
		waitForRows(screen, "Songs");
		print(screen, "Songs");
	}

	/** Waits until a list on screen shows rows. */
	static void waitForRows(View screen, String tab) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			StandIns.idle();
			if (visibleList(screen)) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no list loaded on the " + tab + " tab");
	}

	static boolean visibleList(View view) {
		if (view instanceof ListView && view.isShown() && onScreen(view)) {
			return ((ListView) view).getChildCount() > 0;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (visibleList(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean onScreen(View view) {
		return view.getGlobalVisibleRect(new Rect());
	}

	static void click(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	static void print(View screen, String tab) {
		System.out.println("=== The screen, " + tab + " tab ===");
		printTexts(screen);
	}

	static void printTexts(View view) {
		if (!view.isShown() || !onScreen(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

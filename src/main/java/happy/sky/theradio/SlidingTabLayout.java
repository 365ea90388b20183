/*
 * Draws the tab titles of a ViewPager in a horizontally scrolling strip and keeps it in sync with
 * the pager. setViewPager builds one TextView per page from the adapter's titles, sends taps to
 * the pager and listens for page changes. select repaints every tab and scrolls the strip to the
 * chosen one. Options such as even distribution must be set before setViewPager, because tabs are
 * only built there.
 */
package happy.sky.theradio;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager. A tap on a title shows its page, and the selected title
 * follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout tabStrip;
	private ViewPager viewPager;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to the view's width, which even distribution needs when the tabs
		// are narrower than the screen.
		setFillViewport(true);
		setBackgroundColor(getResources().getColor(R.color.primary));
		tabStrip = new LinearLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Gives every tab the same width. Call it before setViewPager, which builds the tabs.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager pager) {
		// Clears any tabs from an earlier call, so calling again rebuilds them for the new pager.
		tabStrip.removeAllViews();
		viewPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp converted to pixels: at density 2.0 that is 24 px on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip equally among all tabs; otherwise each tab is
			// as wide as its text.
			LinearLayout.LayoutParams params = distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tabStrip.addView(tab, params);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the tab for the page already showing, since onPageSelected only fires on later
		// changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? getResources().getColor(R.color.tab_selected) : Color.TRANSPARENT);
			tab.setTextColor(i == position ? Color.BLACK : Color.WHITE);
		}
		// getChildAt returns null for a position with no tab, such as an adapter with no pages, so
		// the scroll is skipped then.
		View selected = tabStrip.getChildAt(position);
		if (selected != null) {
			// Scrolls so the selected tab's left edge sits at the strip's left edge.
			smoothScrollTo(selected.getLeft(), 0);
		}
	}
}

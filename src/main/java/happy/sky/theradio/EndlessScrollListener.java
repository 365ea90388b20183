package happy.sky.theradio;

import android.widget.AbsListView;

/**
 * Asks for the next page once the last visible row comes near the end of a list that has rows,
 * and not again until more rows have arrived.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	// the row count when the last page was asked for
	private int previousTotal = 0;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (totalItemCount > previousTotal
				&& firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
			previousTotal = totalItemCount;
			currentPage++;
			onLoadMore(currentPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

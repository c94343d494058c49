/*
 * Supplies the ListView and the two end tests that PullRefreshView checks before a pull starts,
 * and takes the pull slop from the repeat box given to setContainer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * The repeat box's list: a ListView with pull-to-refresh panels above and below it. A pull begins
 * once the finger has travelled the container's pull threshold.
 */
public class PullRefreshList extends PullRefreshView<ListView> {
	private SpRepeatBoxNew container;

	public PullRefreshList(Context context) {
		super(context);
	}

	public final void setContainer(SpRepeatBoxNew container) {
		this.container = container;
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected int getPullSlop() {
		// Before setContainer, or with a threshold below 1, the slop is 1 pixel; for example, a
		// threshold of 0 gives 1.
		return container != null ? Math.max(1, SpRepeatBoxNew.getPullThreshold(container)) : 1;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter or no rows counts as being at both ends, so either panel may be
		// pulled.
		if (adapter == null || adapter.isEmpty())
			return true;
		View first = list.getChildAt(0);
		// The first row must sit fully below the top padding; a row scrolled partly off, with its
		// top less than paddingTop, returns false.
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return true;
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last adapter row must be visible and end on or above the bottom padding edge.
		return list.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}

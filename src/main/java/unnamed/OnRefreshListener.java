package unnamed;

import android.view.View;

/**
 * Told when the user has pulled a PullRefreshView far enough at one end and let go.
 */
public interface OnRefreshListener<T extends View> {
	void onRefresh(PullRefreshView<T> refreshView);
}

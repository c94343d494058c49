package unnamed;

/**
 * Told of each change of a PullRefreshView's pull distance: negative while the start (header) is
 * pulled into view, positive for the end (footer), 0 at rest.
 */
public interface PositionListener {
	void onPositionChanged(int position);
}

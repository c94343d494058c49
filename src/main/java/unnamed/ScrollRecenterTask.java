/*
 * Calls SpScrollView.clearScrolling on the given view when run, so the call can be posted to run
 * later.
 */
package unnamed;

import com.garvavex.sprat.SpScrollView;

public final class ScrollRecenterTask implements Runnable {

	  final SpScrollView scrollView;

	  public ScrollRecenterTask(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	  }

	  public final void run() {
	    SpScrollView.clearScrolling(this.scrollView);
	  }
}

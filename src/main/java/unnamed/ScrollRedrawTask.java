/*
 * Hides the scroll view's scrollbars and then invalidates the view, so it redraws once they are
 * hidden.
 */
package unnamed;

import com.garvavex.sprat.SpScrollView;

public final class ScrollRedrawTask implements Runnable {

	  final SpScrollView scrollView;

	  public ScrollRedrawTask(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	  }

	  public final void run() {
	    SpScrollView.hideScrollbars(this.scrollView);
	    this.scrollView.invalidate();
	  }
}

/*
 * Scrolls to a requested x while keeping the current y. The target is clamped to 0..maxScrollX
 * and, when the touch listener has horizontal drag on, rounded to the nearest page. A page change
 * updates currentPage, stores the index through setPagingIndex and posts event 81.
 */
package unnamed;

import com.garvavex.sprat.SpScrollView;

public final class ScrollToXTask implements Runnable {
	  final SpScrollView scrollView;
	private final int targetX;

	  public ScrollToXTask(SpScrollView scrollView, int x) {
	    this.scrollView = scrollView;
	    this.targetX = x;
	  }

	  public final void run() {
	    // Kept within the content, then rounded to the nearest page when horizontal paging is active
	    int xPosition = Math.max( 0, Math.min( targetX, this.scrollView.maxScrollX() ) );
	    if ( SpScrollView.hasTouchHandler( this.scrollView )  ) {
	      if ( SpScrollView.getTouchListener( this.scrollView ).isHorizontalDrag() ) {
	        int pageIndex = this.scrollView.currentPage;
	        // Example with page width 300: x 500 gives page 1 with remainder 200 > 150, so page 2
	        // and x 600. x 420 stays on page 1 at x 420.
	        this.scrollView.currentPage = xPosition / this.scrollView.getPageWidth();
	        if ( xPosition % this.scrollView.getPageWidth() > this.scrollView.getPageWidth() / 2 ) {
	          this.scrollView.currentPage++;
	          // A remainder at or below half a page keeps xPosition unchanged.
	          xPosition = this.scrollView.currentPage * this.scrollView.getPageWidth();
	        }
	        // Only a change of page is reported, so repeated requests within one page post
	        // nothing.
	        if ( pageIndex != this.scrollView.currentPage && this.scrollView.currentPage >= 0 ) {
	          SpScrollView.setPagingIndex( this.scrollView.nativeRef, this.scrollView.currentPage );
	          SpScrollView.getActivity( this.scrollView).postEvent( 81, this.scrollView.eventHandle );
	        }
	      }
	    }
	    this.scrollView.snapTo( xPosition, scrollView.getScrollY() );
	  }
}

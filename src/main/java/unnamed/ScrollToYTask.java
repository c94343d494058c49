/*
 * Scrolls to a requested y while keeping the current x. When the touch listener has vertical drag
 * on, y is rounded to the nearest page, and a page change is stored through setPagingIndex and
 * posted as event 81. Unlike the x task, the target is not clamped to the content first.
 */
package unnamed;

import com.garvavex.sprat.SpScrollView;

public final class ScrollToYTask implements Runnable {                                                  
	final SpScrollView scrollView;
	private final int targetY;

	  public ScrollToYTask(SpScrollView scrollView, int y) {
	    this.scrollView = scrollView;
	    this.targetY = y;
	  }

	  public final void run() {
	    // Rounds to the nearest page when vertical paging is active
	    int yPosition = targetY;
	    if ( SpScrollView.hasTouchHandler( this.scrollView ) ) {
	      if ( SpScrollView.getTouchListener( this.scrollView ).isVerticalDrag() ) {
	        int pageIndex = this.scrollView.currentPage;
	        // Example with page height 400: y 700 gives page 1 with remainder 300 > 200, so page 2
	        // and y 800. y 500 stays on page 1 at y 500.
	        this.scrollView.currentPage = targetY / this.scrollView.getPageHeight();
	        if ( targetY % this.scrollView.getPageHeight() > this.scrollView.getPageHeight() / 2 ) {
	          this.scrollView.currentPage++;
	          yPosition = this.scrollView.currentPage * this.scrollView.getPageHeight();
	        }
	        if ( pageIndex != this.scrollView.currentPage && this.scrollView.currentPage >= 0 ) {
	          SpScrollView.setPagingIndex( this.scrollView.nativeRef, this.scrollView.currentPage );
	          SpScrollView.getActivity( this.scrollView ).postEvent( 81, this.scrollView.eventHandle );
	        }
	      }
	    }
	    this.scrollView.snapTo( this.scrollView.getScrollX(), yPosition );
	  }
}

package unnamed;

import android.os.Build;

import com.garvavex.sprat.SpScrollView;

public final class ScrollToXTask implements Runnable {
	  final SpScrollView scrollView;
	private final int targetX;

	  public ScrollToXTask(SpScrollView scrollView, int x) {
	    this.scrollView = scrollView;
	    this.targetX = x;
	  }

	  public final void run() {
	    // Rounds to the nearest page when horizontal paging is active
	    int xPosition = targetX;
	    if ( SpScrollView.hasTouchHandler( this.scrollView )  ) {
	      if ( SpScrollView.getTouchListener( this.scrollView ).isHorizontalDrag() ) {
	        int pageIndex = this.scrollView.currentPage;
	        // Integer division picks the page; a remainder over half a page rounds up. Page 300, x
	        // 460: page 1, remainder 160 > 150, so page 2 and x 600.
	        this.scrollView.currentPage = targetX / this.scrollView.getPageWidth();
	        if ( targetX % this.scrollView.getPageWidth() > this.scrollView.getPageWidth() / 2 ) {
	          this.scrollView.currentPage++;
	          // A remainder at or below half a page keeps targetX unchanged.
	          xPosition = this.scrollView.currentPage * this.scrollView.getPageWidth();
	        }
	        // Native index and event 81 only on an actual page change to a non-negative page.
	        if ( pageIndex != this.scrollView.currentPage && this.scrollView.currentPage >= 0 ) {
	          SpScrollView.setPagingIndex( this.scrollView.nativeRef, this.scrollView.currentPage );
	          SpScrollView.getActivity( this.scrollView).postEvent( 81, this.scrollView.eventHandle );
	        }
	      }
	    }
	    this.scrollView.snapTo( xPosition, scrollView.getScrollY() );
	    if ( Build.VERSION.SDK_INT >= 14 ) {
	      // setScrollX exists only from API 14.
	      this.scrollView.setScrollX( xPosition );
	    }
	  }
}

/*
 * Runs one frame of a fling or paging animation. It advances the shared scroller, moves the view
 * to the scroller's current position on each draggable axis, and posts itself again until the
 * scroller finishes. When the scroller is done, contentOffsetX and contentOffsetY are brought in
 * line with the current page coordinates.
 */
package unnamed;

import android.view.ViewParent;

import com.garvavex.sprat.SpScrollView;

public final class ScrollAnimationTask  implements Runnable {
	final SpScrollView scrollView;
	
		  public ScrollAnimationTask(SpScrollView scrollView) {
		    this.scrollView = scrollView;
		  }
    public final void run() {
      int y = 0;
      int x = 0;
      // This must run before getCurrX and getCurrY, or they report the previous frame's position.
      this.scrollView.scroller.computeScrollOffset();
      // With no touch handler, x and y both stay 0, so the view moves to the origin.
      if(SpScrollView.hasTouchHandler(scrollView)){
    	  if(!this.scrollView.verticalDrag){
    	  	y = 0;
    	  }
    	  else{
    		  y = this.scrollView.scroller.getCurrY();
    	  }
      }
      if(SpScrollView.hasTouchHandler(scrollView)){
    	  if(this.scrollView.horizontalDrag)
    		  x = this.scrollView.scroller.getCurrX();
      }
      // A paging scroll in a full-width page view outside another scroll view also goes to the
      // scroller's x, so a page settles on its edge.
      if ( this.scrollView.scrollPending && !SpScrollView.isNestedInScrollView((ViewParent)scrollView) 
          && this.scrollView.getPageWidth() == this.scrollView.getWidth() ) {
    	  this.scrollView.moveTo( x, y );
      } 
      
      else {
    	  this.scrollView.moveTo( x, y );
      }
      if ( !this.scrollView.scroller.isFinished() ) {
    	  // Posting this same instance queues the next frame on the view's message queue.
    	  this.scrollView.post(this);
      } 
      else {
        int currentPageY = this.scrollView.getCurrentPageY();
        int currentPageX = this.scrollView.getCurrentPageX();
        // The offsets are written only when a page coordinate differs from the stored offset.
        if ( currentPageX != this.scrollView.contentOffsetX || currentPageY != this.scrollView.contentOffsetY ) {
        	this.scrollView.contentOffsetX = currentPageX;
        	this.scrollView.contentOffsetY = currentPageY;
        }
      }
    }
  }

/*
 * Handles touches for a paging scroll view. While at least one drag axis is on, every event feeds
 * a velocity tracker and stops the running scroller and the posted scroll runnable. On finger lift
 * it marks a scroll pending and starts a page animation on each enabled axis with the measured
 * velocity. setDragAxes decides which axes take part, and events other than a lift are not
 * consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.garvavex.sprat.SpScrollView;

public final class ScrollTouchListener implements View.OnTouchListener {

	  private SpScrollView scrollView;
	  private boolean verticalDrag;
	  private boolean horizontalDrag;
	  VelocityTracker velocityTracker;
	  int pendingIndex;

	  public ScrollTouchListener(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	    pendingIndex = 0;
	    // Building the listener resets the view's current page to 0.
	    scrollView.currentPage = 0;
	  }

	  public final void setDragAxes(boolean showVertical, boolean showHorizontal) {
	    verticalDrag = showVertical;
	    horizontalDrag = showHorizontal;
	  }

	  public final boolean isVerticalDrag() {
	    return verticalDrag;
	  }

	  public final boolean isHorizontalDrag() {
	    return horizontalDrag;
	  }

	  public final boolean onTouch(View view, MotionEvent event) {
	    boolean result = false;
	    if ( verticalDrag || horizontalDrag ) {
	      // The tracker is created on the first event and kept for later gestures.
	      if (velocityTracker == null) {
	        velocityTracker = VelocityTracker.obtain();
	      }
	      velocityTracker.addMovement(event);

	      // If the user touches the screen, any running scroller needs to stop
	      scrollView.scroller.forceFinished(true);
	      // Removing the posted runnable cancels a queued animation frame as well as the scroller
	      // itself.
	      scrollView.removeCallbacks(scrollView.scrollRunnable);

	      final int pixelsPerSecond = scrollView.velocityUnits;

	      // The units argument sets the velocity scale; 1000 gives pixels per second.
	      velocityTracker.computeCurrentVelocity( pixelsPerSecond );
	      float velocityX = velocityTracker.getXVelocity();
	      float velocityY = velocityTracker.getYVelocity();

	      final int action = event.getAction();

	      // Only ACTION_UP is handled and returns true; down and move events return false.
	      switch (action) {

	        case MotionEvent.ACTION_UP :
	          {
	            // scrollPending is read by the animation task's paging check.
	            scrollView.scrollPending = true;

	            if ( verticalDrag ) {
	              scrollView.animateVerticalPage(velocityY);
	            }
	            if ( horizontalDrag ) {
	              scrollView.animateHorizontalPage(velocityX);
	            }

	            result = true;
	            break;
	          }
	      }
	    }

	    return result;
	  }
	}

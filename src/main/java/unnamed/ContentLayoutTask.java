/*
 * Sets the scroll view's scroll layer to the content size on each draggable axis and to fill the
 * parent on the others. It then applies the layout parameters without forcing a redraw.
 */
package unnamed;

import android.widget.FrameLayout;

import com.garvavex.sprat.SpScrollView;

public final class ContentLayoutTask implements Runnable {
	final SpScrollView scrollView;

	  public ContentLayoutTask(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	  }

	  public final void run() {
	    FrameLayout.LayoutParams paramsHelper = ( FrameLayout.LayoutParams )SpScrollView.getScrollLayer(scrollView).getLayoutParams();
	    // Zero margins keep the layer at the parent's origin, so its size alone decides how far
	    // the content reaches.
	    paramsHelper.setMargins( 0, 0, 0, 0 );
	    if ( this.scrollView.horizontalDrag ) {
	      paramsHelper.width = this.scrollView.contentWidth;
	    } else {
	      paramsHelper.width = FrameLayout.LayoutParams.FILL_PARENT;
	    }
	    if ( this.scrollView.verticalDrag ) {
	      paramsHelper.height = this.scrollView.contentHeight;
	    } else {
	      paramsHelper.height = FrameLayout.LayoutParams.FILL_PARENT;
	    }
	    SpScrollView.getScrollLayer(scrollView).setLayoutParams( paramsHelper );
	  }
}

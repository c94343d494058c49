/*
 * Resizes the scroll view's scroll layer to follow its drag axes. An axis that can be dragged
 * takes the stored content width or height, and an axis that can't fills its parent. After the new
 * layout parameters are applied, the layer is invalidated so it redraws at the new size.
 */
package unnamed;

import android.widget.FrameLayout;

import com.garvavex.sprat.SpScrollView;

public final class ContentLayoutRedrawTask implements Runnable {
	final SpScrollView scrollView;

	  public ContentLayoutRedrawTask(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	  }

	  public final void run() {
	    FrameLayout.LayoutParams paramsScrollLayer = ( FrameLayout.LayoutParams )SpScrollView.getScrollLayer(scrollView).getLayoutParams();
	    if ( this.scrollView.horizontalDrag ) {
	      paramsScrollLayer.width = this.scrollView.contentWidth;
	    } else {
	      paramsScrollLayer.width = FrameLayout.LayoutParams.FILL_PARENT;
	    }
	    if ( this.scrollView.verticalDrag ) {
	      paramsScrollLayer.height = this.scrollView.contentHeight;
	    } else {
	      paramsScrollLayer.height = FrameLayout.LayoutParams.FILL_PARENT;
	    }
	    SpScrollView.getScrollLayer(scrollView).setLayoutParams( paramsScrollLayer );
	    SpScrollView.getScrollLayer(scrollView).invalidate();
	  }
}

/*
 * When the scroll view's layout width is larger than its page width, resizes the content layer
 * according to pageAlignment. Mode 1 sets it to half the view's width and mode 2 to the excess
 * width; other modes leave it alone. Example: width 1000 and page 800 give 500 in mode 1 and 200
 * in mode 2.
 */
package unnamed;

import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpScrollView;

public final class ScrollWidthTask implements Runnable {
	  final SpScrollView scrollView;
	  
	  public ScrollWidthTask(SpScrollView scrollView) {
	    this.scrollView = scrollView;
	  }
	  
	  public final void run() {
		int layoutWidth = this.scrollView.getLayoutParams().width;
	    int difference = layoutWidth - this.scrollView.getPageWidth();
	    if( difference > 0 && this.scrollView.getPageWidth() != 0 ) {
	    	  AbsoluteLayout.LayoutParams widthParams = ( AbsoluteLayout.LayoutParams )SpScrollView.getContentLayer(scrollView).getLayoutParams();
	              switch( this.scrollView.pageAlignment ) {
	                case 1:
	                  widthParams.width = layoutWidth / 2;
	                  break;
	                case 2:
	                  widthParams.width = difference;
	                  break;
	                default:
	                  break;
	              }
	              SpScrollView.getContentLayer(scrollView).setLayoutParams( widthParams );
	    }
	  }
}

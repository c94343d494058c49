/*
 * On a double tap, if the scroll view has an event handle, finds the first gesture of type "tap"
 * registered on it. It posts event 60 with a JSON object whose "tap" key holds that gesture's
 * string form, then records the tap's event time. onDoubleTap returns false, and the other two
 * callbacks do nothing and return false.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvavex.sprat.SpScrollView;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ScrollViewDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final ScrollViewGestureSetupTask owner;
	private final SpratAndroidActivity activity;

	ScrollViewDoubleTapListener(ScrollViewGestureSetupTask setupTask,SpratAndroidActivity activity) {
		owner = setupTask;
		this.activity = activity;
	}

	
	  public final boolean onDoubleTap(MotionEvent e) {
	  
	    boolean result = false;
	    // A handle of 0 or below means there is no event target, so nothing is posted.
	    if ( this.owner.scrollView.eventHandle > 0L ) {
	      for ( int i = 0; i < SpScrollView.getGestures(this.owner.scrollView).size(); i++ ) {
	        if ( ((GestureDescriptor) SpScrollView.getGestures(this.owner.scrollView).get(i)).type.contentEquals("tap") ) {
	          JSONObject res = new JSONObject();
	          try {
	            res.put("tap", SpScrollView.getGestures(this.owner.scrollView).get(i).toString());
	          } catch( JSONException e1 ) {
	            e1.printStackTrace();
	          }
	          this.activity.postEventWithData( 60, res.toString(), this.owner.scrollView.eventHandle );
	          this.owner.scrollView.lastEventTime = e.getEventTime();
	          // Only the first matching tap gesture is reported.
	          break;
	        }
	      }
	    }
	    return result;
	  }

	  
	  public final boolean onDoubleTapEvent( MotionEvent arg0 ) {
	    return false;
	  }
	  
	  public final boolean onSingleTapConfirmed( MotionEvent arg0 ) {
	    return false;
	  }
	}

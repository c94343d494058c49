/*
 * Handles double taps on the repeat box. When the owner has a positive callback handle, it finds
 * the first gesture descriptor of type tap and sends it as JSON under the key tap in event 60 to
 * that handle. It also records the tap's event time on the owner.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvavex.sprat.SpRepeatBoxNew;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class RepeatBoxDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final RepeatBoxGestureSetupTask task;
	private final SpratAndroidActivity activity;

	RepeatBoxDoubleTapListener(RepeatBoxGestureSetupTask task, SpratAndroidActivity activity) {
		this.task = task;
		
		this.activity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionevent) {			
		// With a handle of zero or less, nothing is sent.
		if (SpRepeatBoxNew.getCallbackHandle(this.task.owner) <= 0) return false;
		
		for (int i = 0; i < SpRepeatBoxNew.getGestures(this.task.owner).size(); i++) {
			if (((GestureDescriptor)SpRepeatBoxNew.getGestures(this.task.owner).get(i)).type.contentEquals("tap")) {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("tap", ((GestureDescriptor)SpRepeatBoxNew.getGestures(this.task.owner).get(i)).toString());
				}					
				catch (JSONException jsonexception) {			
					jsonexception.printStackTrace();
				}
				activity.sendEventWithData(60, jsonobject.toString(), SpRepeatBoxNew.getCallbackHandle(this.task.owner));
				this.task.owner.lastEventTime = motionevent.getEventTime();
				// Only the first tap descriptor is reported.
				break;
			}
		}
		
		// Returning false in every case leaves the event unconsumed.
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionevent) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		return false;
	}
}

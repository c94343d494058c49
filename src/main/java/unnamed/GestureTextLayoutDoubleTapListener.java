/*
 * Reports a double tap on the gesture text layout to the activity as event 60, carrying the first
 * tap gesture's descriptor. The listener reaches the layout through the setup task that created
 * it, reading its callback id and gesture list.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

// Reports double taps on the gesture view
final class GestureTextLayoutDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final GestureTextLayoutSetupTask setupTask;
	private final SpratAndroidActivity activity;

	GestureTextLayoutDoubleTapListener(GestureTextLayoutSetupTask setupTask, SpratAndroidActivity activity) {
		this.setupTask = setupTask;
		this.activity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Report the first tap gesture that is defined
		if (setupTask.gestureView.callbackId > 0) {
			// Gestures are scanned in list order and only the first tap type is sent; with no tap
			// gesture, or a callback id of zero or less, nothing is reported.
			for (int i = 0; i < setupTask.gestureView.gestures.size(); ++i) {
				if (setupTask.gestureView.gestures.get(i).type.contentEquals("tap")) {
					// Report the doubletap
					JSONObject gestureInfo = new JSONObject();
					try {
						gestureInfo.put("tap", setupTask.gestureView.gestures.get(i).toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					activity.sendEvent(60, gestureInfo.toString(), setupTask.gestureView.callbackId);
					// The layout's touch handler compares this time with an ACTION_UP event time
					// before signalling a plain touch end.
					setupTask.gestureView.lastEventTime = e.getEventTime();
					return false;
				}
			}
		}

		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}

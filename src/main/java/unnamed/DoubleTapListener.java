/*
 * Turns a double tap on the map into a host event, but only when the map view has a positive event
 * id and its gesture list holds an entry of type "tap". The first such entry is sent, through its
 * toString under the key "tap", as event 60, and the tap's event time is stored in the map view's
 * lastGestureTime. InitGesturesTask creates this listener and passes itself in, and the map view
 * is reached through it.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvavex.sprat.SpMapViewV2;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final InitGesturesTask gestureHost;
	private final SpratAndroidActivity activity;

	DoubleTapListener(InitGesturesTask gestureHost, SpratAndroidActivity activity) {
		this.gestureHost = gestureHost;
		this.activity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent evt) {
		if (SpMapViewV2.getEventId(gestureHost.mapView) > 0) {
			for (int i = 0; i < SpMapViewV2.getGestureList(gestureHost.mapView).size(); ++i) {
				if (SpMapViewV2.getGestureList(gestureHost.mapView).get(i).type.contentEquals("tap")) {
					JSONObject json = new JSONObject();
					try {
						json.put("tap", SpMapViewV2.getGestureList(gestureHost.mapView).get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.sendEvent(60, json.toString(), SpMapViewV2.getEventId(gestureHost.mapView));
					gestureHost.mapView.lastGestureTime = evt.getEventTime();
					// Every path returns false, so the double tap is not consumed here.
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent evt) {
		return false;
		
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent evt) {
		return false;
		
	}
}

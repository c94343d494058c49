/*
 * Turns a double tap on a gesture-enabled view into an event. If the view has a positive event id,
 * the first gesture of type "tap" is wrapped in a JSON object under the key "tap" and passed to
 * the activity's sendEvent with code 60 and that id. The tap's event time is then stored on the
 * view. Every callback returns false, so no tap is consumed here.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

final class TapGestureListener implements GestureDetector.OnDoubleTapListener {
    final ViewGestureSetup owner;
    
    TapGestureListener(ViewGestureSetup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // An event id of zero or less means no event is sent at all.
        if (owner.view.eventId <= 0) return false;
        for (int i = 0; i < owner.view.gestures.size(); i++) {
            if (owner.view.gestures.get(i).type.contentEquals("tap")) {
                JSONObject gst = new JSONObject();
                try {
                    // If put throws, the exception is printed and an empty object is still sent.
                    gst.put("tap", owner.view.gestures.get(i).toString());
                } catch (JSONException f) {
                    f.printStackTrace();
                }
                owner.view.activity.sendEvent(60, gst.toString(),
                        owner.view.eventId);
                owner.view.lastEventTime = e.getEventTime();
                // Only the first matching gesture is sent, even when several "tap" gestures are
                // registered.
                break;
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

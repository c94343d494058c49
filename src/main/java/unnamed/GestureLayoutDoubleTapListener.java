/*
 * Double-tap listener that GestureLayoutSetupTask attaches to a GestureLayout's gesture detector.
 * On a double tap it sends the first registered tap gesture to the activity as event 60 and
 * records the tap's time in the layout's lastEventTime. GestureLayout.onTouchEvent compares that
 * time with an up event's time before it sends event 90. Only layouts with an eventId above 0
 * report taps.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class GestureLayoutDoubleTapListener implements GestureDetector.OnDoubleTapListener {
  final GestureLayoutSetupTask setupTask;
  private final SpratAndroidActivity activity;

  GestureLayoutDoubleTapListener (final GestureLayoutSetupTask setupTask,
                                  final SpratAndroidActivity activity) {
    this.setupTask = setupTask;
    this.activity = activity;
  }

  public final
  boolean onDoubleTap (final MotionEvent e) { // Double Tap
    // Only check for taps, if we have registered for an eventId
    if (setupTask.gestureLayout.eventId > 0) {
      // The loop stops at the first descriptor whose type is tap, so at most one event 60 is sent
      // per double tap. Its toString goes under the key tap.
      for(int i = 0; i < setupTask.gestureLayout.gestures.size(); i ++) {
        // If we actually registered a gesture description of type tap, we can fire the callback.
        if (setupTask.gestureLayout.gestures.get(i).type.contentEquals ("tap")) {
          final JSONObject o = new JSONObject ();
          try {
            o.put ("tap", setupTask.gestureLayout.gestures.get (i).toString ());
          }
          catch (final JSONException ex) {
            ex.printStackTrace ();
          }
          activity.sendEvent (60, o.toString (), setupTask.gestureLayout.eventId);
          setupTask.gestureLayout.lastEventTime = e.getEventTime();
          return false;
        }
      }
    }
    // Every path returns false, so the detector never treats the double tap as consumed by this
    // listener.
    return false;
  }

  public final
  boolean onDoubleTapEvent (final MotionEvent e) {
    // Tap events inside the double tap and confirmed single taps are left unhandled.
    return false;
  }

  public final
  boolean onSingleTapConfirmed (final MotionEvent e) {
    return false;
  }
}

/*
 * GestureLayout's constructor queues this Runnable on the UI thread. It builds the layout's scale
 * and gesture detectors with the layout as their listener and attaches the double-tap listener.
 * Until it runs, both detector fields stay null.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpratAndroidActivity;

final class GestureLayoutSetupTask implements Runnable {
  final GestureLayout gestureLayout;
  private final SpratAndroidActivity activity;

  GestureLayoutSetupTask (final GestureLayout gestureLayout, final SpratAndroidActivity activity) {
    this.gestureLayout = gestureLayout;
    this.activity = activity;
  }

  public final
  void run () {
    gestureLayout.scaleDetector = new ScaleGestureDetector (gestureLayout.activity, gestureLayout);
    gestureLayout.gestureDetector = new GestureDetector (gestureLayout);
    gestureLayout.gestureDetector.setOnDoubleTapListener (new GestureLayoutDoubleTapListener (this, activity));
  }
}

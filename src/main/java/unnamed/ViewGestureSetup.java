/*
 * Builds the GestureView's scale and gesture detectors with the view as their listener. Double
 * taps go to a TapGestureListener. The GestureView constructor queues this on the UI thread.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

final class ViewGestureSetup implements Runnable {
	final GestureView view;
	
	ViewGestureSetup(GestureView view) { this.view = view; }
	
	@Override
	public final void run() {
		view.scaleDetector = new ScaleGestureDetector(view.activity, view);
		view.gestureDetector = new GestureDetector(view);
		view.gestureDetector.setOnDoubleTapListener(new TapGestureListener(this));
	}
}

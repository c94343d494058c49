/*
 * Builds the layout's scale and gesture detectors; the layout's constructor posts this task to the
 * UI thread. The layout itself receives the scale and gesture callbacks.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpratAndroidActivity;

final class GestureTextLayoutSetupTask implements Runnable {
	final GestureTextLayout gestureView;
	private final SpratAndroidActivity activity;

	GestureTextLayoutSetupTask(GestureTextLayout gestureView, SpratAndroidActivity activity) {
		this.gestureView = gestureView;
		this.activity = activity;
	}

	@Override
	public final void run() {
		gestureView.scaleDetector = new ScaleGestureDetector(activity, gestureView);
		gestureView.gestureDetector = new GestureDetector(gestureView);
		// Double taps go to a separate listener, which reaches the layout through this task.
		gestureView.gestureDetector.setOnDoubleTapListener(new GestureTextLayoutDoubleTapListener(this, activity));
	}
}

package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpCanvas;

/**
 * Builds the canvas's gesture and scale detectors on the UI thread, since GestureDetector takes
 * its Handler from the Looper of the thread that creates it. The canvas listens to both.
 */
public final class SetupRunnable implements Runnable {
	final SpCanvas canvas;

	public SetupRunnable(SpCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		SpCanvas.setScaleDetector(canvas, new ScaleGestureDetector(SpCanvas.getActivity(canvas), canvas));
		SpCanvas.setGestureDetector(canvas, new GestureDetector(SpCanvas.getActivity(canvas), canvas));
	}
}

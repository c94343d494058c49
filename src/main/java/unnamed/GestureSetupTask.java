/*
 * Creates the container's scale and gesture detectors, both with the container as their listener,
 * and attaches a DoubleTapHandler to the gesture detector for double taps.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

final class GestureSetupTask implements Runnable
{
	final OverlayLayout container;

	GestureSetupTask(OverlayLayout container)
	{
		this.container = container;
	}

	@Override
	public final void run()
	{
		container.scaleDetector = new ScaleGestureDetector(container.activity, container);
		container.gestureDetector = new GestureDetector(container);
		container.gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this));
	}
}

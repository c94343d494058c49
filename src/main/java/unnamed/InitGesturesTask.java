/*
 * Gives the map view a scale detector and a gesture detector that both report to the map view
 * itself, then attaches a DoubleTapListener to the gesture detector.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import com.garvavex.sprat.SpMapViewV2;
import com.garvavex.sprat.SpratAndroidActivity;

public final class InitGesturesTask implements Runnable {
	private final SpratAndroidActivity activity;
	final SpMapViewV2 mapView;

	public InitGesturesTask(SpMapViewV2 mapView, SpratAndroidActivity activity) {
		this.mapView = mapView;
		this.activity = activity;
	}

	@Override
	public final void run() {

		SpMapViewV2.setScaleDetector(mapView,  new ScaleGestureDetector(mapView.activity, mapView));
		SpMapViewV2.setGestureDetector(mapView, new GestureDetector(mapView) );
		// This reads back the detector stored on the previous line, so that store must come first.
		SpMapViewV2.getGestureDetector(mapView).setOnDoubleTapListener(
				new DoubleTapListener(this, activity) );
	}
}

/*
 * When run, calls SpMapViewV2.refreshMapInformation for the map view it holds, and nothing else.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class UpdateCameraTask implements Runnable {
	final SpMapViewV2 mapView;

	public UpdateCameraTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		SpMapViewV2.refreshMapInformation(mapView);
	}

}

/*
 * When run, only calls getMaxZoom on the map view it was built with.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class RefreshMapTask implements Runnable {
	final SpMapViewV2 mapView;

	public RefreshMapTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		mapView.getMaxZoom();
	}
}

/*
 * Runs SpMapViewV2.initMap on its map view, the same call MapFragment makes after state restore.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class ReleaseMapTask implements Runnable {
	final SpMapViewV2 mapView;

	public ReleaseMapTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {


		SpMapViewV2.initMap(mapView);
	}
}

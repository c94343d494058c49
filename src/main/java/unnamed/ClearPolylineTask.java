package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Drops the stored polyline options and takes the drawn line off the map.
 */
public final class ClearPolylineTask implements Runnable {
	final SpMapViewV2 mapView;

	public ClearPolylineTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		SpMapViewV2.setPolylineOptions(mapView, (PolylineOptions) null);
		if (SpMapViewV2.getPolyline(mapView) != null) SpMapViewV2.getPolyline(mapView).remove();
		SpMapViewV2.setPolyline(mapView, null);
		
	}
}

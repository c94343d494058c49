package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Only drops the stored polyline options; lines already on the map are not touched here.
 */
public final class ClearPolylineTask implements Runnable {
	final SpMapViewV2 mapView;

	public ClearPolylineTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		SpMapViewV2.setPolylineOptions(mapView, (PolylineOptions) null);
		
	}
}

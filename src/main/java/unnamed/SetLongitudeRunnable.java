package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Moves the camera to the new longitude, keeping the current target latitude and zoom, without
 * animation.
 */
public final class SetLongitudeRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final double longitude;

	public SetLongitudeRunnable(SpMapViewV2 mapView, double longitude) {
		this.mapView = mapView;
		this.longitude = longitude;
	}

	@Override
	public final void run() {
		LatLng pos = SpMapViewV2.getMap(mapView).getCameraPosition().target;
		SpMapViewV2.getMap(mapView).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(pos.latitude, longitude)));
	}
}

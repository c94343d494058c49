/*
 * Moves the camera to a new latitude while keeping the current longitude, without animation.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public final class MoveCameraLatitudeTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double latitude;


	public MoveCameraLatitudeTask(SpMapViewV2 mapView, double newlatitude) {
		this.mapView = mapView;		
		this.latitude = newlatitude;
	}

	@Override
	public final void run() {
	
			// Example: a camera centered at (10, 20) and a latitude of 35 moves to (35, 20);
			// newLatLng leaves the zoom unchanged.
			LatLng pos = SpMapViewV2.getMap(mapView).getCameraPosition().target;
			SpMapViewV2.getMap(mapView).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,pos.longitude)));
				
	}
}

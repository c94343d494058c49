/*
 * Jumps the camera, without animation, to the stored latitude and longitude; newLatLng changes
 * only the target and keeps the zoom.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public final class MoveCameraTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double latitude;
	private final double longitude;
	

	public MoveCameraTask(SpMapViewV2 mapView, double latitude, double longitude) {
		this.mapView = mapView;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {

		// LatLng clamps latitude to -90..90 and wraps longitude, so a longitude of 190 becomes
		// -170.
		SpMapViewV2.getMap(mapView).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(this.latitude,this.longitude))); 
	}
}

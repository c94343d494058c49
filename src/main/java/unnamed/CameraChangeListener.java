/*
 * Feeds every camera move of the Google map back to the host, with identifiers read from the map
 * view. The touch coordinates it passes come from the same SpMapViewV2 getters that
 * MapLongClickListener reads after setting them.
 */
package unnamed;

import android.graphics.Point;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * On each camera change, passes center, touch point and zoom to sendMapInformation, then sends the visible
 * span as event 126.
 */
public final class CameraChangeListener implements
		GoogleMap.OnCameraChangeListener {
	final SpMapViewV2 mapView;

	public CameraChangeListener(SpMapViewV2 mapView) {
		this.mapView = mapView;

	}

	@Override
	public final void onCameraChange(CameraPosition camera) {
		// Zoom is capped at 14 and then truncated, so 16.7 becomes 14 and 12.9 becomes 12.
		SpMapViewV2.sendMapInformation( SpMapViewV2.getMapHandle(mapView), (camera.target.latitude), (camera.target.longitude),
				SpMapViewV2.getTouchLatitude(mapView), SpMapViewV2.getTouchLongitude(mapView), (int) ((camera.zoom > 14) ? 14 : camera.zoom ) );

		// (0, 0) is the view's top-left corner and (width, height) its bottom-right, so projecting
		// both gives opposite corners of the visible area.
		Point lowRight = new Point(0, 0);
		Point hiRight = new Point(mapView.getWidth(), mapView.getHeight());
		LatLng off1 = SpMapViewV2.getMap(mapView).getProjection().fromScreenLocation(lowRight);
		LatLng off2 = SpMapViewV2.getMap(mapView).getProjection().fromScreenLocation(hiRight);

		double latitude = (camera.target.latitude);
		double longitude = (camera.target.longitude);
		// Absolute differences keep both spans non-negative whichever corner projects to the
		// larger value.
		double latDelta = Math.abs(off2.latitude - off1.latitude);
		double lngDelta = Math.abs(off2.longitude - off1.longitude);
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("latitudeDelta", latDelta);
			json.put("longitudeDelta", lngDelta);
			json.put("bearing", camera.bearing);
			json.put("tilt", camera.tilt);
		} catch(Exception e) {
			e.printStackTrace();
		}
		mapView.activity.sendEvent(126, json.toString(), SpMapViewV2.getEventId(mapView));

	}

}

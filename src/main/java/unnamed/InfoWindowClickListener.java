/*
 * Finds the stored pin whose marker sits at the clicked marker's exact position and, when the map
 * view has a non-zero pin event id, passes that pin's JSON to selectPin.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Iterator;

public final class InfoWindowClickListener implements
		GoogleMap.OnInfoWindowClickListener {
	final SpMapViewV2 mapView;

	public InfoWindowClickListener(SpMapViewV2 mapView) {
		this.mapView = mapView;

	}

	@Override
	public final void onInfoWindowClick(Marker marker) {
		double markerLatitude = marker.getPosition().latitude;
		double markerLongitude = marker.getPosition().longitude;
		int key = 0;
		
		Iterator<Integer> itr = SpMapViewV2.getPinMarkers(mapView).keySet().iterator();
		
		
		// without a match the last key visited is used
		while (itr.hasNext()) {
			key = itr.next();
			MarkerInfo info = SpMapViewV2.getPinMarkers(mapView).get(key);
			LatLng position = info.marker.getPosition();
			// Coordinates are compared with ==, so only an identical position counts as a match.
			if (markerLatitude == position.latitude && markerLongitude == position.longitude) {
				break;
			}
		}
		
		MarkerInfo info = SpMapViewV2.getPinMarkers(mapView).get(key);
		
		if (SpMapViewV2.getPinEventId(mapView) != 0) {
			// The JSON comes from MarkerInfo.toJson and carries the stored coordinates, not the
			// clicked marker's position.
			mapView.selectPin(info.toJson().toString());
		}
	}
}

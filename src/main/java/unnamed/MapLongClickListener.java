/*
 * A long press overwrites the single touch point held on the map view, so only the latest press is
 * kept; the event JSON is built by reading those stored values back.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * Stores the long-pressed point as the touch position, which CameraChangeListener passes to
 * sendMapInformation, and sends it as event 59.
 */
public final class MapLongClickListener implements
		GoogleMap.OnMapLongClickListener {
	final SpMapViewV2 mapView;;

	public MapLongClickListener(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void onMapLongClick(LatLng point) {
		SpMapViewV2.setTouchLatitude(mapView, point.latitude);
		SpMapViewV2.setTouchLongitude(mapView, point.longitude);		
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", SpMapViewV2.getTouchLatitude(mapView));
			json.put("longitude", SpMapViewV2.getTouchLongitude(mapView));
		} catch(Exception e) { e.printStackTrace(); }	
		// The event is sent even if building the JSON failed, carrying whatever keys were added.
		mapView.activity.sendEvent(59, json.toString(), SpMapViewV2.getEventId(mapView));
	}
}

/*
 * Both drag callbacks share markerToJson, which pairs the marker's map coordinates with the screen
 * point returned by the map view's projectToScreen; each event carries the map view's event id.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

/**
 * Sends marker JSON as event 124 when a drag starts and event 125 when it ends; the moves between
 * send nothing.
 */
public final class MarkerDragListener implements
		GoogleMap.OnMarkerDragListener {
	final SpMapViewV2 mapView;
	public MarkerDragListener(SpMapViewV2 mapView) {
		this.mapView = mapView;	
	}				
	
	
	  @Override
      public final void onMarkerDrag(Marker marker) {
      }

      @Override
      public final void onMarkerDragEnd(Marker marker) {
    	  // Read at drag end, the position is where the marker was dropped.
    	  String info = markerToJson(marker);    	    	  
    	  mapView.activity.sendEvent(125, info, SpMapViewV2.getEventId(mapView));
       }

      @Override
      public final void onMarkerDragStart(Marker marker) {
  		  String info = markerToJson(marker);     	  
    	  mapView.activity.sendEvent(124, info, SpMapViewV2.getEventId(mapView));
      }
      
      /**
       * Index 0 of the projected array is written as x and index 1 as y; any exception leaves the
       * keys added so far, and the string is still returned and sent.
       */
      private String markerToJson(Marker marker){
    	  JSONObject json = new JSONObject();
		  
		  try {
			  double latitude = marker.getPosition().latitude;
			  double longitude = marker.getPosition().longitude;
			  int[] position = mapView.projectToScreen(latitude, longitude);
			  
			  json.put("x", position[0]);
			  json.put("y", position[1]);
			  json.put("latitude", latitude);
			  json.put("longitude", longitude);
		  } catch(Exception e)	{
			  e.printStackTrace();
		  }
		  return json.toString();
      }
   
}

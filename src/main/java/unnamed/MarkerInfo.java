/*
 * Holds one pin: the inputs AddMarkerTask received and the Google Maps Marker it created. Records
 * live in the map view's pin map keyed by id. UpdateMarkerTask changes their fields in place, and
 * toJson builds the JSON that InfoWindowClickListener hands to selectPin.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public final class MarkerInfo {
	
	final SpMapViewV2 mapView;

	int markerId;
	String selectedImage;
	String unselectedImage;
	String title;
	String subtitle;
	double latitude;
	double longitude;
	/**
	 * The live map marker; toJson reports the stored latitude and longitude, not this marker's
	 * position.
	 */
	public Marker marker;
	boolean draggable;
	boolean animate;
	boolean visible;


	
	public MarkerInfo(SpMapViewV2 mapView,int markerId, String selectedImage,String unselectedImage,String title,String subtitle, double latitude, double longitude,
	boolean draggable, boolean animate,boolean visible, Marker marker) {
		this.mapView = mapView;
	  this.markerId = markerId;
	  this.selectedImage = selectedImage;
	  this.unselectedImage = unselectedImage;
	  this.title = title;
	  this.subtitle = subtitle;
	  this.latitude = latitude;
	  this.longitude = longitude;
	  this.draggable = draggable;
	  this.animate = animate;
	  this.marker = marker;
	  this.visible = visible;
	 
	}	

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", this.markerId);
			// With Android's JSONObject a null title or subtitle removes the key instead of
			// storing null, so the JSON then lacks that field.
			json.put("title", this.title);
			json.put("subtitle", this.subtitle);
			json.put("latitude", this.latitude);
			json.put("longitude", this.longitude);
			json.put("imageSelected", this.selectedImage);
			json.put("imageUnselected", this.unselectedImage);
			json.put("draggable", this.draggable);
			json.put("animate", this.animate);
			json.put("visible", this.visible);
		} catch(Exception e) { e.printStackTrace(); }
		return json;
	}
}

/*
 * Updates the stored record for one marker id in the map view's pin map; an id with no record is
 * ignored, so this never creates a marker.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class UpdateMarkerTask implements Runnable {
	final SpMapViewV2 mapView;
	private final int markerId;
	private final boolean animate;
	private final boolean draggable;
	private final String selectedImage;
	private final String title;
	private final double latitude;
	private final double longitude;
	private final String subtitle;
	private final boolean visible;
	

	public UpdateMarkerTask(SpMapViewV2 mapView, int markerId,boolean animate,boolean draggable,String selectedImage,String title,double latitude,double longitude,String subtitle,boolean visible) {
		this.mapView = mapView;
		this.markerId = markerId;
		this.animate = animate;
		this.draggable = draggable;
		this.selectedImage = selectedImage;
		this.title = title;
		this.latitude = latitude;
		this.longitude = longitude;
		this.subtitle = subtitle;
		this.visible = visible;
	}

	@Override
	public final void run() {

		
		if (SpMapViewV2.getPinMarkers(mapView).containsKey(markerId) ) {
			MarkerInfo mrkInfo = SpMapViewV2.getPinMarkers(mapView).get(markerId);
			// The record's fields are rewritten in place and show up later in toJson output, while
			// only visibility is applied to the map marker itself.
			mrkInfo.animate = this.animate;
			mrkInfo.draggable = this.draggable;
			mrkInfo.selectedImage = this.selectedImage;
			mrkInfo.unselectedImage = this.selectedImage;
			mrkInfo.title = this.title;
			mrkInfo.latitude = this.latitude;
			mrkInfo.longitude = this.longitude;
			mrkInfo.subtitle = this.subtitle;							
			// Example: visible false hides the marker on the map, while a new latitude changes
			// only the stored record.
			mrkInfo.marker.setVisible(this.visible);
		}


	}
}

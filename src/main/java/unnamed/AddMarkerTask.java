/*
 * Builds one Google Maps marker from two image paths, a position and two text lines, and records
 * it under markerId. Each image path is tried as given after dropping a leading "..\" and, if that
 * loads nothing, again through SpBitmapRef.resolvePath. Only the unselected bitmap becomes the
 * marker icon. A MarkerInfo holding the original inputs and the new Marker is then put into the
 * shared pin map, where the other marker tasks and listeners look it up by id.
 */
package unnamed;

import android.graphics.Bitmap;

import com.garvavex.sprat.SpBitmapRef;
import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class AddMarkerTask implements Runnable {
	final SpMapViewV2 mapView;
	
	private final String selectedImage;
	private final String unselectedImage;
	private final double latitude;
	private final double longitude;
	private final String title;
	private final String subtitle;
	private final boolean draggable;
	private final int markerId;
	private final boolean visible;
	private final boolean animate;
	

	public AddMarkerTask(SpMapViewV2 mapView, String selectedImage, String unselectedImage, double latitude,double longitude, String title, String subtitle, boolean draggable,int markerId,boolean visible,boolean animate) {
		this.mapView = mapView;
		this.selectedImage = selectedImage;
		this.unselectedImage = unselectedImage;
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title;
		this.subtitle = subtitle;
		this.draggable = draggable;
		this.markerId = markerId;
		this.visible = visible;
		this.animate = animate;
	}

	@Override
	public final void run() {
		try {
			Bitmap selectedImageBitmap = null;
			Bitmap unselectedImageBitmap = null;

			String selectedPath = selectedImage;
			String unselectedPath = unselectedImage;
			// Only the exact three-character prefix is dropped, so "..\icons\pin.png" becomes
			// "icons\pin.png"; other paths, and null, pass through unchanged.
			if (selectedImage != null && selectedImage.startsWith("..\\")) {
				selectedPath = selectedImage.substring(3);
			}

			if (unselectedImage != null && unselectedImage.startsWith("..\\")) {
				unselectedPath = unselectedImage.substring(3);
			}


			selectedImageBitmap = mapView.activity.loadBitmap(selectedPath);			
			unselectedImageBitmap = mapView.activity.loadBitmap(unselectedPath);

			// A null bitmap from the first load triggers one retry with the resolved path; if that
			// also yields null the bitmap stays null.
			if (selectedImageBitmap == null) {
				String resPath = SpBitmapRef.resolvePath(selectedPath);
				selectedImageBitmap = mapView.activity.loadBitmap(resPath);

			}
			
			if (unselectedImageBitmap == null) {
				String resPath = SpBitmapRef.resolvePath(unselectedPath);
				unselectedImageBitmap = mapView.activity.loadBitmap(resPath);

			}

            int iconWidth = 0;
            int iconHeight = 0;

			if (selectedImageBitmap != null) {
                iconWidth = selectedImageBitmap.getWidth();
                iconHeight = selectedImageBitmap.getHeight();
			}

			if (unselectedImageBitmap != null) {
				if (iconWidth < unselectedImageBitmap.getWidth() || iconWidth == 0)
                    iconWidth = unselectedImageBitmap.getWidth();
				if (iconHeight < unselectedImageBitmap.getHeight() || iconHeight == 0)
                    iconHeight = unselectedImageBitmap.getHeight();
			}
			
			
			
			boolean setImage = false;
			MarkerOptions opt = new MarkerOptions();
			// With no unselected bitmap no icon is set, so the map shows its default marker.
			if (unselectedImageBitmap != null) {
				opt.icon(BitmapDescriptorFactory.fromBitmap(unselectedImageBitmap));
			}
			
			opt.position(new LatLng(this.latitude, this.longitude) );	
			
			// an empty title or subtitle is replaced so the info window still shows
			if (this.title==null || this.title.length()==0) {
				opt.title(this.subtitle);
				opt.snippet(" ");
				setImage = true;
			}
			if ( this.subtitle==null || this.subtitle.length() ==0) {
				if (this.title==null || this.title.length()==0) {
					opt.title(" ");
				}else {
					opt.title(this.title);
				}
				opt.snippet(" ");
				setImage = true;
			}
			
			// Worked cases: title "A" with subtitle "B" gives title "A" and snippet "B" here; an
			// empty title with "B" gives "B" and " "; "A" with an empty subtitle gives "A" and "
			// "; both empty give " " and " ", because the second block overwrites the first.
			if (!setImage) {
				opt.title(this.title);
				opt.snippet(this.subtitle);
			}
			
			opt.draggable(this.draggable);
			
			// removePin runs for this id before the new marker is added, and the put below
			// replaces any earlier entry under the same id.
			mapView.removePin(markerId);
			
			Marker marker = SpMapViewV2.getMap(mapView).addMarker(opt);
			marker.setDraggable(this.draggable);
			marker.setVisible(visible);
										
			// The record keeps selectedImage and unselectedImage as passed, prefix included, not
			// the trimmed paths used for loading.
			MarkerInfo mrkInfo = new MarkerInfo(mapView, markerId,selectedImage,unselectedImage, this.title, this.subtitle, this.latitude, this.longitude, this.draggable, this.animate, this.visible, marker);
			
			SpMapViewV2.getPinMarkers(mapView).put(markerId, mrkInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Keeps one polyline per map view: the options object and the drawn Polyline are both stored on
 * SpMapViewV2, replaced here and dropped by ClearPolylineTask. The camera move runs last, and its
 * failure does not undo the line.
 */
package unnamed;

import android.graphics.Color;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the map view's polyline options and its line on the map with a line through the given
 * points, then animates the camera to fit them.
 */
public final class DrawPolylineTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double[] points;
	private final int color;
	private final int width;

	public DrawPolylineTask(SpMapViewV2 mapView, double[] points, int color, int width) {
		this.mapView = mapView;
		this.points = points;
		this.color = color;
		this.width = width;
	}

	@Override
	public final void run() {
		List<LatLng> list = new ArrayList<LatLng>();
		LatLng latLong;
		// points holds latitude/longitude pairs
		int max = points.length / 2;
		// An odd-length array loses its last value: length 5 gives max 2 and uses indices 0 to 3.
		for(int i=0; i<max; i++) 
		{
			latLong = new LatLng(points[2*i], points[2*i+1]);
			list.add(latLong); 
		}
		
		PolylineOptions options;	

		SpMapViewV2.setPolylineOptions(mapView, null );
		 
		options = new PolylineOptions();
		SpMapViewV2.setPolylineOptions(mapView, options);
		
		for (int i = 0; i < list.size(); ++i) {
			LatLng point = list.get(i);
			SpMapViewV2.getPolylineOptions(mapView).add(point);
		}
		
		// white falls back to blue
		int col = this.color | 0xff000000;
		// The OR above forces full opacity, so 0x00ff0000 becomes opaque red and 0x00ffffff turns
		// into the white that this line replaces.
		if (col == 0xffffffff) col = Color.BLUE;
		
	
		SpMapViewV2.getPolylineOptions(mapView).color(col);
		int thickness = width;
		if (thickness <= 0){ thickness = 4; }
		SpMapViewV2.getPolylineOptions(mapView).width(thickness);
		// The previous line is removed before the new one is added, so at most one drawn line is
		// tracked.
		if (SpMapViewV2.getPolyline(mapView) != null) SpMapViewV2.getPolyline(mapView).remove();
		SpMapViewV2.setPolyline(mapView, SpMapViewV2.getMap(mapView).addPolyline(SpMapViewV2.getPolylineOptions(mapView)));
		mapView.invalidate();
		
		try {
			LatLngBounds.Builder latBuilder = new LatLngBounds.Builder();
			for (LatLng point : list) {
				latBuilder.include(point);
			}
			// build() throws when no point was included, for example when points holds a single
			// value; the catch below then leaves the camera where it was.
			LatLngBounds bounds = latBuilder.build();
								
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 0);

			SpMapViewV2.getMap(mapView).animateCamera(update);
		}
		catch(Exception e) { }
	}
}

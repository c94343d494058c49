package unnamed;

import android.view.ViewTreeObserver;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * After a layout pass, fits the camera to the route drawn last (busy is still set) when
 * DrawPolylineTask could not, because the map had no size yet. Clears busy once fitted.
 */
public final class MapBoundsFitListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SpMapViewV2 mapView;

	public MapBoundsFitListener(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void onGlobalLayout() {
		GoogleMap map = SpMapViewV2.getMap(mapView);
		PolylineOptions route = SpMapViewV2.getPolylineOptions(mapView);
		if (!mapView.busy || map == null || route == null || route.getPoints().isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : route.getPoints()) {
			builder.include(point);
		}
		try {
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
			mapView.busy = false;
		} catch (IllegalStateException e) {
			// Still no size: the next layout pass tries again.
		}
	}
}

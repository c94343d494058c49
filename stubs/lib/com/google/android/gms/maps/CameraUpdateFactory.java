// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the maps library (not served here): makes the camera changes the app asks for. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres on the point, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    /**
     * Centres on the middle of the bounds (in Mercator space) at the greatest zoom that shows
     * them whole inside the view less padding on each side. Throws IllegalStateException while
     * the map view has no size yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                int w = map.viewWidth() - 2 * padding;
                int h = map.viewHeight() - 2 * padding;
                if (map.viewWidth() <= 0 || map.viewHeight() <= 0 || w <= 0 || h <= 0)
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                double x1 = Projection.worldX(bounds.southwest.longitude), x2 = Projection.worldX(bounds.northeast.longitude);
                double y1 = Projection.worldY(bounds.northeast.latitude), y2 = Projection.worldY(bounds.southwest.latitude);
                double unit = Projection.worldSize(0, map.density());
                double scale = Math.min(w / Math.max((x2 - x1) * unit, 1e-9), h / Math.max((y2 - y1) * unit, 1e-9));
                float zoom = (float) (Math.log(scale) / Math.log(2));
                LatLng center = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition(center, zoom, c.tilt, c.bearing);
            }
        };
    }
}

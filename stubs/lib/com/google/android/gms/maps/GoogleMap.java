// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library (not served here): the map model behind a SupportMapFragment.
 * It keeps the camera, markers, polylines, map type and settings, computes its projection, and
 * tells the listeners what the user does on its view (MapView). No tiles and no location.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final Runnable redraw = new Runnable() {
        public void run() {
            if (view != null)
                view.invalidate();
        }
    };
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings(redraw);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    MapView view;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMarkerDragListener markerDragListener;
    OnCameraChangeListener cameraChangeListener;
    OnMapLongClickListener mapLongClickListener;

    GoogleMap() {
    }

    int viewWidth() {
        return view == null ? 0 : view.getWidth();
    }

    int viewHeight() {
        return view == null ? 0 : view.getHeight();
    }

    float density() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves at once; the zoom is kept within the map's range. Listeners hear of the change. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition c = update.apply(this);
        setCamera(new CameraPosition(c.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom)), c.tilt, c.bearing));
    }

    /** Nothing is animated here: the move ends at once, as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(CameraPosition position) {
        setCameraQuietly(position);
        if (cameraChangeListener != null)
            cameraChangeListener.onCameraChange(camera);
    }

    /** Moves the camera without telling the listeners (a pan in progress). */
    void setCameraQuietly(CameraPosition position) {
        camera = position;
        redraw.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines, redraw);
        polylines.add(line);
        redraw.run();
        return line;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }
}

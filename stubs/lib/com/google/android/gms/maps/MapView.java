// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's map view (not served here). Draws a plain background (one
 * colour per map type), the polylines, the markers with the open info window, and the zoom
 * buttons; and turns touches into map actions: tap a marker to open its info window, tap the
 * window to report a click, long-press a draggable marker and move to drag it, long-press
 * elsewhere to report a long click, drag to pan, double tap or the +/- buttons to zoom.
 */
final class MapView extends View {
    private final GoogleMap map;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private Marker dragged;
    private boolean panned;

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.dp = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new Gestures());
    }

    /** Where a marker's pin is drawn: the icon (or a default pin) standing on its position. */
    RectF pinRect(Marker m, Projection proj) {
        Point p = proj.toScreenLocation(m.getPosition());
        Bitmap icon = m.getIconBitmap();
        float w = icon != null ? icon.getWidth() : 20 * dp;
        float h = icon != null ? icon.getHeight() : 32 * dp;
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    /** The info window sits above the pin. */
    RectF infoRect(Marker m, Projection proj) {
        RectF pin = pinRect(m, proj);
        return new RectF(pin.centerX() - 80 * dp, pin.top - 48 * dp, pin.centerX() + 80 * dp, pin.top);
    }

    private RectF zoomButton(boolean in) {
        float size = 40 * dp, margin = 8 * dp;
        float bottom = getHeight() - margin - (in ? size : 0);
        return new RectF(getWidth() - margin - size, bottom - size, getWidth() - margin, bottom);
    }

    /** The top-most visible marker whose pin holds the point (the last added is drawn on top). */
    private Marker markerAt(float x, float y) {
        Projection proj = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (m.isVisible() && pinRect(m, proj).contains(x, y))
                return m;
        }
        return null;
    }

    private Marker infoWindowAt(float x, float y) {
        Projection proj = map.getProjection();
        for (Marker m : map.markers)
            if (m.isInfoWindowShown() && infoRect(m, proj).contains(x, y))
                return m;
        return null;
    }

    private void zoomBy(float delta) {
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + delta));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragged != null && action == MotionEvent.ACTION_MOVE) {
            dragged.setPosition(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
            if (map.markerDragListener != null)
                map.markerDragListener.onMarkerDrag(dragged);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragged != null) {
                Marker m = dragged;
                dragged = null;
                if (map.markerDragListener != null)
                    map.markerDragListener.onMarkerDragEnd(m);
            }
            if (panned) {
                // A pan is reported once, when the finger lifts.
                panned = false;
                map.setCamera(map.getCameraPosition());
            }
        }
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (map.getUiSettings().isZoomControlsEnabled() && zoomButton(true).contains(e.getX(), e.getY())) {
                zoomBy(1);
                return true;
            }
            if (map.getUiSettings().isZoomControlsEnabled() && zoomButton(false).contains(e.getX(), e.getY())) {
                zoomBy(-1);
                return true;
            }
            Marker window = infoWindowAt(e.getX(), e.getY());
            if (window != null) {
                if (map.infoWindowClickListener != null)
                    map.infoWindowClickListener.onInfoWindowClick(window);
                return true;
            }
            Marker m = markerAt(e.getX(), e.getY());
            if (m != null) {
                m.showInfoWindow();
            } else {
                for (Marker other : new ArrayList<Marker>(map.markers))
                    other.hideInfoWindow();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (map.getUiSettings().isZoomGesturesEnabled())
                zoomBy(1);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Marker m = markerAt(e.getX(), e.getY());
            if (m != null && m.isDraggable()) {
                dragged = m;
                if (map.markerDragListener != null)
                    map.markerDragListener.onMarkerDragStart(m);
            } else if (map.mapLongClickListener != null) {
                map.mapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dragged != null || !map.getUiSettings().isScrollGesturesEnabled())
                return false;
            // The point that was distance away from the centre becomes the centre: the map follows
            // the finger. Listeners hear of it when the finger lifts.
            LatLng target = map.getProjection().fromScreenLocation(
                    new Point(Math.round(getWidth() / 2f + distanceX), Math.round(getHeight() / 2f + distanceY)));
            CameraPosition c = map.getCameraPosition();
            map.setCameraQuietly(new CameraPosition(target, c.zoom, c.tilt, c.bearing));
            panned = true;
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(40, 70, 40) : Color.rgb(236, 232, 222));
        Projection proj = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point a = proj.toScreenLocation(points.get(i - 1));
                Point b = proj.toScreenLocation(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * dp);
        for (Marker m : map.markers) {
            if (!m.isVisible())
                continue;
            RectF pin = pinRect(m, proj);
            if (m.getIconBitmap() != null) {
                canvas.drawBitmap(m.getIconBitmap(), pin.left, pin.top, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawOval(new RectF(pin.left, pin.top, pin.right, pin.top + pin.width()), paint);
            }
            if (m.isInfoWindowShown()) {
                RectF box = infoRect(m, proj);
                paint.setColor(Color.WHITE);
                canvas.drawRect(box, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle() == null ? "" : m.getTitle(), box.left + 6 * dp, box.top + 18 * dp, paint);
                canvas.drawText(m.getSnippet() == null ? "" : m.getSnippet(), box.left + 6 * dp, box.top + 36 * dp, paint);
            }
        }
        if (map.getUiSettings().isZoomControlsEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(zoomButton(true), paint);
            canvas.drawRect(zoomButton(false), paint);
        }
    }
}

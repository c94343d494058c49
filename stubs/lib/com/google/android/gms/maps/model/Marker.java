// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the maps library (not served here): a marker on a map. The map that made it hands
 * over its marker list (remove() takes the marker out of it) and what to run after a change
 * (redraw).
 */
public final class Marker {
    private final List<Marker> owner;
    private final Runnable changed;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
        if (options.position == null)
            throw new IllegalArgumentException("no position");
        this.owner = owner;
        this.changed = changed;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon image, or null for the default pin. */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible)
            infoWindowShown = false;
        changed.run();
    }

    /** Shows this marker's info window and closes any other (one is open at a time). */
    public void showInfoWindow() {
        if (!visible)
            return;
        for (Marker m : owner)
            m.infoWindowShown = false;
        infoWindowShown = true;
        changed.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}

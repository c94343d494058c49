// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library (not served here): a line drawn on a map, fixed from the options
 * it was made from. remove() takes it out of the map's list and redraws.
 */
public final class Polyline {
    private final List<Polyline> owner;
    private final Runnable changed;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}

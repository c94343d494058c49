// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the maps library (not served here): a camera change, worked out against the map
 * it is applied to (its current camera and view size).
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}

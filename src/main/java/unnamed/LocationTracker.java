package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device's GPS position for the device-info table: status 1 once a position is
 * known, else 0, with the latest latitude and longitude.
 */
public final class LocationTracker implements LocationListener {
    private volatile Location location;

    public LocationTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No location permission or no GPS provider: the status stays 0.
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return location != null ? 1 : 0;
    }

    public double getLatitude() {
        Location l = location;
        return l != null ? l.getLatitude() : 0;
    }

    public double getLongitude() {
        Location l = location;
        return l != null ? l.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

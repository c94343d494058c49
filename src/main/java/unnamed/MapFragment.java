/*
 * Supplies the Google map to an SpMapViewV2 from inside a support map fragment. Each of the three
 * lifecycle callbacks copies super.getMap() into the map view; once the view exists, the map
 * view's layoutListener is registered, and after state restore initMap runs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.garvavex.sprat.SpMapViewV2;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The lint check for fragments is suppressed because the only constructor takes the map view as an
 * argument.
 */
@SuppressLint("ValidFragment")
public final class MapFragment extends SupportMapFragment {
    final SpMapViewV2 mapView;

    public MapFragment(SpMapViewV2 mapView) {
        this.mapView = mapView;
    }

    @Override
    public final void onInflate(Activity activity, AttributeSet attrs,
                          Bundle savedInstanceState) {
        SpMapViewV2.setMap(mapView, super.getMap()) ;
        SpMapViewV2.getMap(mapView);

        super.onInflate(activity, attrs, savedInstanceState);
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        SpMapViewV2.setMap(mapView, super.getMap()) ;
        super.onViewCreated(view, savedInstanceState);
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(mapView.layoutListener);        
    }
    
    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        SpMapViewV2.setMap(mapView, super.getMap()) ;
        SpMapViewV2.getMap(mapView);

        super.onViewStateRestored(savedInstanceState);
        // initMap runs only after super has restored state and the map has been stored just above.
        SpMapViewV2.initMap(mapView);
    }
}

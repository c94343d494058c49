// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maps library's fragment (not served here), on support-v4's Fragment. Its view
 * is the map view (MapView). The map it holds lives as long as the fragment, so markers and
 * camera survive the fragment being removed and added again; getMap() gives it while the view
 * exists, else null. The view state is reported restored after onActivityCreated, as later
 * support libraries do (support-v4 r7 has no onViewStateRestored).
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null)
            map = new GoogleMap();
        map.view = new MapView(getActivity(), map);
        return map.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null)
            map.view = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null)
            onViewStateRestored(savedInstanceState);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public final GoogleMap getMap() {
        return map == null || map.view == null ? null : map;
    }
}

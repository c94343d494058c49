package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Puts the map fragment into the map view's hidden layout through the activity's fragment
 * manager, at once; a fragment already added stays as it is. Posted on the map view, so it runs once the
 * view is in the window, where the fragment manager finds the layout by its id.
 */
public final class AttachMapFragmentRunnable implements Runnable {
	final SpMapViewV2 mapView;

	public AttachMapFragmentRunnable(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		MapFragment holder = SpMapViewV2.getMapHolder(mapView);
		if (holder.isAdded()) {
			return;
		}
		mapView.activity.getSupportFragmentManager().beginTransaction()
				.add(SpMapViewV2.getHiddenLayout(mapView).getId(), holder).commit();
		mapView.activity.getSupportFragmentManager().executePendingTransactions();
	}
}

package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Removes the map holder fragment through the activity's fragment manager and runs the removal
 * at once.
 */
public final class RemoveFragmentTask implements Runnable {
	final SpMapViewV2 mapView;

	public RemoveFragmentTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {

		mapView.activity.getSupportFragmentManager()
				.beginTransaction().remove(SpMapViewV2.getMapHolder(mapView)).commit();
		mapView.activity.getSupportFragmentManager().executePendingTransactions();
	}
}

package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Passes the map holder through the fragment manager's call chain, then calls the manager's b().
 */
public final class RemoveFragmentTask implements Runnable {
	final SpMapViewV2 mapView;

	public RemoveFragmentTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {

		mapView.activity.getSupportFragmentManager()
				.a().c(SpMapViewV2.getMapHolder(mapView)).b();
		mapView.activity.getSupportFragmentManager().b();
	}
}

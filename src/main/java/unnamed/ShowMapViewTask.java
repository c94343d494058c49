/*
 * Stretches the map view's hidden layout to fill its parent in both directions, placed at x 0 and
 * y 0, and then sets it visible.
 */
package unnamed;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpMapViewV2;

public final class ShowMapViewTask implements Runnable {
	final SpMapViewV2 mapView;

	public ShowMapViewTask(SpMapViewV2 mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		SpMapViewV2.getHiddenLayout(mapView).setLayoutParams(params);
		SpMapViewV2.getHiddenLayout(mapView).setVisibility(View.VISIBLE);
	}
}

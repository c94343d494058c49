/*
 * Forwards the points array, style and cOffset unchanged to the map view's drawPolyline; the array
 * is held by reference, so writes to it before run are seen.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

public final class SetPointsTask implements Runnable {
	final SpMapViewV2 mapView;
	private final double[] points;
	private final int style;
	private final int cOffset;

	public SetPointsTask(SpMapViewV2 mapView, double[] points, int style, int cOffset) {
		this.mapView = mapView;
		this.points = points;
		this.style = style;
		this.cOffset = cOffset;
	}

	@Override
	public final void run() {

		mapView.drawPolyline(points, style, cOffset);

	}
}

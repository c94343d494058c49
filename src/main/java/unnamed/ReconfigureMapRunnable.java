/*
 * Keeps every addOverlay argument so that the same call can be made again later without change.
 * run passes them back in the order addOverlay takes them, and it keeps no other state.
 */
package unnamed;

import com.garvavex.sprat.SpMapViewV2;

/**
 * Retries addOverlay with the same pin once the map may be ready (posted 20 ms later while the map
 * is null).
 */
public final class ReconfigureMapRunnable implements Runnable {
	final SpMapViewV2 mapView;
	private final int pid;
	private final String imageUrl;
	private final String overlay;
	private final String label;
	private final String description;
	private final double latitude;
	private final double longitude;
	private final boolean dragging;
	private final boolean useImage;
	private final boolean visible;

	public ReconfigureMapRunnable(SpMapViewV2 mapView, int pid, String imageUrl, String overlay, String label, String description, double latitude, double longitude, boolean dragging, boolean useImage, boolean visible) {
		this.mapView = mapView;
		this.pid = pid;
		this.imageUrl = imageUrl;
		this.overlay = overlay;
		this.label = label;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dragging = dragging;
		this.useImage = useImage;
		this.visible = visible;
	}

	@Override
	public final void run() {
		// The argument order must match addOverlay's parameters; swapping two values of the same
		// type, such as latitude and longitude or the three booleans, would still compile.
		mapView.addOverlay(pid, imageUrl, overlay, label, description, latitude, longitude, dragging, useImage, visible);
	}
}

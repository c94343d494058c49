/*
 * Wraps an SpMapViewV2 so the rest of the program can drive a map through the AndroidUI
 * interfaces. Most calls go straight to a map view method, often one with a different name
 * (enableScroll__N to setZoomEnabled, setZoomLevel__N to setMapType), on the caller's thread.
 * Centering and refreshMap are posted to the UI thread through the activity singleton,
 * setPosition__N goes through runOnMainThread, and visibility is applied to both this layout and
 * the map view.
 */
package unnamed;

import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpMapViewV2;
import com.garvavex.sprat.SpratAndroidActivity;

public final class MapLayout extends AbsoluteLayout implements AndroidUI.WithAnimatable, AndroidUI.WithEvents, AndroidUI.WithGeometry, AndroidUI.WithGesture
{
	private boolean dynamicObject;
	SpMapViewV2 mapView;

	public MapLayout(SpratAndroidActivity activity)
	{
		super(activity);
		dynamicObject = false;
		mapView = new SpMapViewV2(activity);
		final FrameLayout wrapper = new FrameLayout(activity);
		// The wrapper fills this layout at 0,0, while the map view inside it starts at a fixed 10
		// by 10 pixels.
		AbsoluteLayout.LayoutParams wp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		wrapper.setLayoutParams(wp);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(10, 10);
		mapView.setLayoutParams(lp);
		wrapper.addView(mapView);
		addView(wrapper);
	}

	/**
	 * Called when this layout is put on a page or its page is shown: puts the map fragment in,
	 * unless it is there already, and shows the map.
	 */
	public final void attach()
	{
		// The fragment runnable is posted 100 ms later, while scheduleRefresh is called right
		// away.
		mapView.postDelayed(new AttachMapFragmentRunnable(mapView), 100);
		mapView.scheduleRefresh();
	}

	public final void callMapViewStatic()
	{
		SpMapViewV2.doNothing();
	}

	@Override
	public final void addGesture__N(String gestureId, String type, String touchPoints, int tapCount, int touchCount)
	{
		mapView.addGesture(gestureId, type, touchPoints, tapCount, touchCount);
	}

	@Override
	public final void animate__N(long animationId, String initialValue, String finalValue, int duration, int delay, long easings)
	{
		AndroidUI.queueColorUpdate(this, animationId, initialValue, finalValue, duration, delay, easings);
	}

	public final void refreshMap()
	{
		// Posts a RefreshTask, which calls the map view's hideLayout on the UI thread.
		SpratAndroidActivity.getInstance().runOnUiThread(new RefreshTask(this));
	}

	@Override
	public final void enableEvent__N(long eventHandle, int eventType)
	{
		mapView.enableEvent__N(eventHandle, eventType);
	}

	public final void enableScroll__N(boolean enable)
	{
		mapView.setZoomEnabled(enable);
	}

	@Override
	public final void enableTouch__N(boolean hasDescendentWithListener, boolean touchEnabled)
	{
		mapView.enableTouch__N(hasDescendentWithListener, touchEnabled);
	}

	public final void enableZoom__N(boolean enable)
	{
		mapView.setUiEnabled(enable);
	}

	public final int[] getPixel__N(double lat, double lon)
	{
		return mapView.projectToScreen(lat, lon);
	}

	public final int getZoomLevel__N()
	{
		// Returns the map view's getMaxZoom, not a stored level.
		return mapView.getMaxZoom();
	}

	public final void isDynamicObject__N(boolean isDynamic)
	{
		// Only a true value schedules a refresh; false just records the flag.
		dynamicObject = isDynamic;
		if (isDynamic)
		{
			mapView.scheduleRefresh();
		}
	}

	@Override
	public final void removeGesture__N(String gestureId)
	{
		// A null or empty id is ignored instead of being sent to the map view.
		if (gestureId == null || gestureId.length() == 0)
		{
			return;
		}
		mapView.removeGesture(gestureId);
	}

	public final void removePinWithId__N(int pinIndex)
	{
		mapView.removePin(pinIndex);
	}

	public final void removePins__N()
	{
		mapView.clearOverlays();
	}

	public final void removeRouteOverlay__N()
	{
		mapView.resetAnimation();
	}

	public final void setCenterLatitude__N(double lat)
	{
		// Each center setter wraps its arguments in a task and runs it on the UI thread, which
		// runOnUiThread does at once when already on it; the task swallows runtime errors.
		SetCenterLatitudeTask task = new SetCenterLatitudeTask(this, lat);
		SpratAndroidActivity.getInstance().runOnUiThread(task);
	}

	public final void setCenterLongitude__N(double lon)
	{
		SetCenterLongitudeTask task = new SetCenterLongitudeTask(this, lon);
		SpratAndroidActivity.getInstance().runOnUiThread(task);
	}

	public final void setCenter__N(double lat, double lon)
	{
		SetCenterTask task = new SetCenterTask(this, lat, lon);
		SpratAndroidActivity.getInstance().runOnUiThread(task);
	}

	public final void setNativeObjectRef__N(long nativeRef)
	{
		mapView.setMapHandle(nativeRef);
	}

	@Override
	public final void setPosition__N(int x, int y, int width, int height, int minWidth, int minHeight)
	{
		SetPositionTask runnable = new SetPositionTask(this, x, y, width, height, minWidth, minHeight);
		// Geometry changes go through the activity's runOnMainThread rather than runOnUiThread.
		SpratAndroidActivity.runOnMainThread(runnable);
	}

	public final void setSatellite__N(boolean enable)
	{
		mapView.setTiltEnabled(enable);
	}

	@Override
	public final void setVisible__N(boolean enabled, boolean immediate, boolean userInteraction)
	{
		AndroidUI.setEnabledState(this, enabled, immediate, userInteraction);
		// Enabled state goes to this layout first, then to the map view.
		mapView.setVisible__N(enabled, immediate, userInteraction);
	}

	public final void setZoomLevel__N(int zoomLevel)
	{
		mapView.setMapType(zoomLevel);
	}

	public final void showPin__N(int pinIndex, String label, String detail, String imagePath, String address, double lat, double lon, boolean animated, boolean draggable, boolean visible)
	{
		mapView.addOverlay(pinIndex, label, detail, imagePath, address, lat, lon, animated, draggable, visible);
	}

	public final void showRoute__N(double[] route, int startX, int startY)
	{
		mapView.drawPolyline(route, startX, startY);
	}

	public final void showUserLocation__N(boolean enabled)
	{
		mapView.setHasCompass(enabled);
	}

	public final void updatePin__N(String address, String detail, String imagePath, String label, int pinIndex, boolean animated, boolean focused, float lat, float lon, boolean visible)
	{
		// The map view's addMarker takes these in its own order: pinIndex first, then address,
		// imagePath, label, lat, lon, focused, animated, visible.
		mapView.addMarker(pinIndex, address, imagePath, label, lat, lon, focused, animated, visible);
	}
}

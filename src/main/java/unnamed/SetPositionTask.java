package unnamed;

import android.widget.FrameLayout;

import com.garvavex.sprat.AndroidUI;

/**
 * Places the map layout, then gives the map view inside it the same size (it starts at 10 by 10).
 * The map view's setPosition__N also sets its swipe limits from that size; its own layout params
 * are then replaced by ones its FrameLayout wrapper takes.
 */
final class SetPositionTask implements Runnable
{
	final MapLayout view;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final int minWidth;
	private final int minHeight;

	SetPositionTask(MapLayout view, int x, int y, int width, int height, int minWidth, int minHeight)
	{
		this.view = view;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	@Override
	public final void run()
	{
		AndroidUI.setAbsolutePosition(view, x, y, width, height);
		view.mapView.setPosition__N(0, 0, width, height, minWidth, minHeight);
		view.mapView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}
}

package unnamed;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * Places the canvas and derives its swipe limits from the new size, as PositionUpdateTask does for
 * GestureLayout: a swipe must travel 20% of the size and at most 110% of it. The last two values
 * (the maximum size, which SpCanvas names zIndex and opacity) are not used, as there.
 */
public final class PositionRunnable implements Runnable {
	final SpCanvas canvas;
	private final int x, y, width, height;

	public PositionRunnable(SpCanvas canvas, int x, int y, int width, int height, int maxWidth, int maxHeight) {
		this.canvas = canvas;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		AndroidUI.setAbsolutePosition(canvas, x, y, width, height);
		SpCanvas.setSwipeDistanceX(canvas, (int) (width * 0.2));
		SpCanvas.setSwipeDistanceY(canvas, (int) (height * 0.2));
		SpCanvas.setMaxFlingX(canvas, (int) (width * 1.1));
		SpCanvas.setMaxFlingY(canvas, (int) (height * 1.1));
	}
}

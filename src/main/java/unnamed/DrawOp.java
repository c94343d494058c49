package unnamed;

import android.graphics.Canvas;

/**
 * One drawing call of an SpCanvas. Its RenderThread keeps every op drawn (the canvas's pending
 * draws) and replays them on each frame and into a snapshot, so draw must not change the op.
 */
public abstract class DrawOp {
	public abstract void draw(Canvas canvas);
}

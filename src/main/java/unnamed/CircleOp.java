/*
 * Draws a circle of radius r about (x, y) with whichever paint drawShape receives; the outline
 * color, width, paint and fill color go to the ShapeOp constructor.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A circle of radius r about (x, y).
 */
public final class CircleOp extends ShapeOp {
	private final int x, y, r;

	public CircleOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, int x, int y, int r) {
		super(outlineColor, width, paint, fillColor);
		this.x = x;
		this.y = y;
		this.r = r;
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		// The int centre and radius widen to float for drawCircle.
		canvas.drawCircle(x, y, r, paint);
	}
}

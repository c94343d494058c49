/*
 * Draws one rectangle with whatever paint ShapeOp passes to drawShape. The int corners are kept as
 * given and widened to float for drawRect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * The rectangle from (x1, y1) to (x2, y2).
 */
public final class RectOp extends ShapeOp {
	private final int x1, y1, x2, y2;

	public RectOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, int x1, int y1, int x2, int y2) {
		super(outlineColor, width, paint, fillColor);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawRect(x1, y1, x2, y2, paint);
	}
}

/*
 * Stores the rectangle and corner radii for drawShape; the outline colour, width, paint and fill
 * colour go to the ShapeOp constructor.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A rectangle with corners of radii rx, ry.
 */
public final class RoundRectOp extends ShapeOp {
	private final RectF rect;
	private final int rx, ry;

	/**
	 * The owner canvas is accepted but not stored.
	 */
	public RoundRectOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, RectF rect, int rx, int ry) {
		super(outlineColor, width, paint, fillColor);
		this.rect = rect;
		this.rx = rx;
		this.ry = ry;
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawRoundRect(rect, rx, ry, paint);
	}
}

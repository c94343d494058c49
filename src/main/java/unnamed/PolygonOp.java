/*
 * Draws the stored path with whatever paint ShapeOp passes to drawShape; the path is held by
 * reference, so later changes to it appear in later draws.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * The polygon through the path's points.
 */
public final class PolygonOp extends ShapeOp {
	private final Path path;

	public PolygonOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, Path path) {
		super(outlineColor, width, paint, fillColor);
		this.path = path;
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawPath(path, paint);
	}
}

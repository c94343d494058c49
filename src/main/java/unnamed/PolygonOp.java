package unnamed;

import android.graphics.Path;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * The polygon through the path's points.
 * Filled with fillColor, then outlined with outlineColor when width is above 0; both colours
 * arrive in the engine's BGR order and are drawn opaque.
 */
public final class PolygonOp extends DrawOp {
	private final Paint fill;
	private final Paint outline;
	private final int width;
	private final Path path;

	public PolygonOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, Path path) {
		this.width = width;
		this.path = path;
		fill = new Paint(paint);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		outline = paint;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(outlineColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, fill);
		if (width > 0)
			canvas.drawPath(path, outline);
	}
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * A circle of radius r about (x, y).
 * Filled with fillColor, then outlined with outlineColor when width is above 0; both colours
 * arrive in the engine's BGR order and are drawn opaque.
 */
public final class CircleOp extends DrawOp {
	private final Paint fill;
	private final Paint outline;
	private final int width;
	private final int x, y, r;

	public CircleOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, int x, int y, int r) {
		this.width = width;
		this.x = x;
		this.y = y;
		this.r = r;
		fill = new Paint(paint);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		outline = paint;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(outlineColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, r, fill);
		if (width > 0)
			canvas.drawCircle(x, y, r, outline);
	}
}

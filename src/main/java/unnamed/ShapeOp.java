package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;

/**
 * A shape filled with fillColor, then outlined with outlineColor when width is above 0; both
 * colours arrive in the engine's BGR order and are drawn opaque.
 */
public abstract class ShapeOp extends DrawOp {
	private final Paint fill;
	private final Paint outline;
	private final int width;

	ShapeOp(int outlineColor, int width, Paint paint, int fillColor) {
		this.width = width;
		fill = new Paint(paint);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		outline = paint;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(outlineColor, 1));
	}

	abstract void drawShape(Canvas canvas, Paint paint);

	@Override
	public void draw(Canvas canvas) {
		drawShape(canvas, fill);
		if (width > 0)
			drawShape(canvas, outline);
	}
}

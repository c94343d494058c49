package unnamed;

import android.graphics.RectF;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * A rectangle with corners of radii rx, ry.
 * Filled with fillColor, then outlined with outlineColor when width is above 0; both colours
 * arrive in the engine's BGR order and are drawn opaque.
 */
public final class RoundRectOp extends DrawOp {
	private final Paint fill;
	private final Paint outline;
	private final int width;
	private final RectF rect;
	private final int rx, ry;

	public RoundRectOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, RectF rect, int rx, int ry) {
		this.width = width;
		this.rect = rect;
		this.rx = rx;
		this.ry = ry;
		fill = new Paint(paint);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		outline = paint;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(outlineColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rect, rx, ry, fill);
		if (width > 0)
			canvas.drawRoundRect(rect, rx, ry, outline);
	}
}

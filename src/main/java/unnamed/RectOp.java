package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * The rectangle from (x1, y1) to (x2, y2).
 * Filled with fillColor, then outlined with outlineColor when width is above 0; both colours
 * arrive in the engine's BGR order and are drawn opaque.
 */
public final class RectOp extends DrawOp {
	private final Paint fill;
	private final Paint outline;
	private final int width;
	private final int x1, y1, x2, y2;

	public RectOp(SpCanvas owner, int outlineColor, int width, Paint paint, int fillColor, int x1, int y1, int x2, int y2) {
		this.width = width;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		fill = new Paint(paint);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		outline = paint;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(outlineColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(x1, y1, x2, y2, fill);
		if (width > 0)
			canvas.drawRect(x1, y1, x2, y2, outline);
	}
}

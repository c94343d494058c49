package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A line from (x1, y1) to (x2, y2) in the paint's colour or gradient; the paint carries the width.
 * The gradient lines extend this one.
 */
public class LineOp extends DrawOp {
	private final int x1, y1, x2, y2;
	private final Paint paint;

	public LineOp(SpCanvas owner, int width, int x1, int y1, int x2, int y2, Paint paint) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.paint = paint;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
}

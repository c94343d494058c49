package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * The rectangle from (x1, y1) to (x2, y2), filled with the paint's gradient. The radial one extends
 * this.
 */
public class RectLinearGradientOp extends DrawOp {
	private final int x1, y1, x2, y2;
	private final Paint paint;

	public RectLinearGradientOp(SpCanvas owner, int width, int x1, int y1, int x2, int y2, Paint paint) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(x1, y1, x2, y2, paint);
	}
}

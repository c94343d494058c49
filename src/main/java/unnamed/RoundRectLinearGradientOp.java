package unnamed;

import android.graphics.RectF;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A rectangle with corners of radii rx, ry, filled with the paint's gradient. The radial one
 * extends this.
 */
public class RoundRectLinearGradientOp extends DrawOp {
	private final RectF rect;
	private final int rx, ry;
	private final Paint paint;

	public RoundRectLinearGradientOp(SpCanvas owner, int width, RectF rect, int rx, int ry, Paint paint) {
		this.rect = rect;
		this.rx = rx;
		this.ry = ry;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rect, rx, ry, paint);
	}
}

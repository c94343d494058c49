package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A circle of radius r about (x, y), filled with the paint's gradient. The radial one extends this.
 */
public class CircleLinearGradientOp extends DrawOp {
	private final int x, y, r;
	private final Paint paint;

	public CircleLinearGradientOp(SpCanvas owner, int width, int x, int y, int r, Paint paint) {
		this.x = x;
		this.y = y;
		this.r = r;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, r, paint);
	}
}

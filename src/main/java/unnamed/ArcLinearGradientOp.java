package unnamed;

import android.graphics.RectF;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * A pie of the oval in rect, sweeping arc degrees from degree, filled with the paint's gradient.
 * The radial one extends this.
 */
public class ArcLinearGradientOp extends DrawOp {
	private final RectF rect;
	private final int degree, arc;
	private final Paint paint;

	public ArcLinearGradientOp(SpCanvas owner, int width, RectF rect, int degree, int arc, Paint paint) {
		this.rect = rect;
		this.degree = degree;
		this.arc = arc;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawArc(rect, degree, arc, true, paint);
	}
}

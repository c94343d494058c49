package unnamed;

import android.graphics.Path;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * The polygon of the path, filled with the paint's gradient. The radial one extends this.
 */
public class PolygonLinearGradientOp extends DrawOp {
	private final Path path;
	private final Paint paint;

	public PolygonLinearGradientOp(SpCanvas owner, int width, Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}
}

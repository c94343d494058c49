package unnamed;

import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/** As RectLinearGradientOp; the paint's shader holds the gradient. */
public final class RectRadialGradientOp extends RectLinearGradientOp {
	public RectRadialGradientOp(SpCanvas owner, int width, int x1, int y1, int x2, int y2, Paint paint) {
		super(owner, width, x1, y1, x2, y2, paint);
	}
}

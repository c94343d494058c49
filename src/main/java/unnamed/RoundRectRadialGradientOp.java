package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

import com.garvavex.sprat.SpCanvas;

/** As RoundRectLinearGradientOp; the paint's shader holds the gradient. */
public final class RoundRectRadialGradientOp extends RoundRectLinearGradientOp {
	public RoundRectRadialGradientOp(SpCanvas owner, int width, RectF rect, int rx, int ry, Paint paint) {
		super(owner, width, rect, rx, ry, paint);
	}
}

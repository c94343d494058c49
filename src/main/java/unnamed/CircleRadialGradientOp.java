package unnamed;

import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/** As CircleLinearGradientOp; the paint's shader holds the gradient. */
public final class CircleRadialGradientOp extends CircleLinearGradientOp {
	public CircleRadialGradientOp(SpCanvas owner, int width, int x, int y, int r, Paint paint) {
		super(owner, width, x, y, r, paint);
	}
}

package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

import com.garvavex.sprat.SpCanvas;

/** As ArcLinearGradientOp; the paint's shader holds the gradient. */
public final class ArcRadialGradientOp extends ArcLinearGradientOp {
	public ArcRadialGradientOp(SpCanvas owner, int width, RectF rect, int degree, int arc, Paint paint) {
		super(owner, width, rect, degree, arc, paint);
	}
}

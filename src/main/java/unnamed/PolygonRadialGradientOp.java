package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

import com.garvavex.sprat.SpCanvas;

/** As PolygonLinearGradientOp; the paint's shader holds the gradient. */
public final class PolygonRadialGradientOp extends PolygonLinearGradientOp {
	public PolygonRadialGradientOp(SpCanvas owner, int width, Path path, Paint paint) {
		super(owner, width, path, paint);
	}
}

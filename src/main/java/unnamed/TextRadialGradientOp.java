package unnamed;

import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/** As TextLinearGradientOp; the paint's shader holds the gradient. */
public final class TextRadialGradientOp extends TextLinearGradientOp {
	public TextRadialGradientOp(SpCanvas owner, String text, int x, int y, Paint paint) {
		super(owner, text, x, y, paint);
	}
}

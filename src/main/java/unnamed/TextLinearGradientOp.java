package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.SpCanvas;

/**
 * The text with its baseline starting at (x, y), filled with the paint's gradient; the paint
 * carries font and size. The radial one extends this.
 */
public class TextLinearGradientOp extends DrawOp {
	private final String text;
	private final int x, y;
	private final Paint paint;

	public TextLinearGradientOp(SpCanvas owner, String text, int x, int y, Paint paint) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.paint = paint;
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(text, x, y, paint);
	}
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * The text with its baseline starting at (x, y) in fontColor (the engine's BGR order, drawn
 * opaque); the paint carries font and size.
 */
public final class TextOp extends DrawOp {
	private final Paint paint;
	private final String text;
	private final int x, y;

	public TextOp(SpCanvas owner, Paint paint, int fontColor, String text, int x, int y) {
		this.paint = paint;
		this.text = text;
		this.x = x;
		this.y = y;
		paint.setColor(AndroidUI.withAlpha(fontColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(text, x, y, paint);
	}
}

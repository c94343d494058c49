package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpCanvas;

/**
 * An arc of the oval in rect, sweeping arc degrees from degree (clockwise from 3 o'clock), closed
 * through the centre when useCenter. Filled with fillColor, then outlined with strokeColor when
 * width is above 0; both colours arrive in the engine's BGR order and are drawn opaque.
 */
public final class ArcOp extends DrawOp {
	private final int arc, degree, width;
	private final Paint outline, fill;
	private final RectF rect;
	private final boolean useCenter;

	public ArcOp(SpCanvas owner, int arc, int degree, int strokeColor, int width, Paint outline, int fillColor, RectF rect, boolean useCenter, Paint fill) {
		this.arc = arc;
		this.degree = degree;
		this.width = width;
		this.rect = rect;
		this.useCenter = useCenter;
		this.fill = fill;
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(AndroidUI.withAlpha(fillColor, 1));
		this.outline = outline;
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(AndroidUI.withAlpha(strokeColor, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawArc(rect, degree, arc, useCenter, fill);
		if (width > 0)
			canvas.drawArc(rect, degree, arc, useCenter, outline);
	}
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import com.garvavex.sprat.SpCanvas;

import java.util.Vector;

/**
 * Draws an SpCanvas's ops on its surface. Queued ops join the canvas's pending draws, the picture
 * so far, and every frame repaints that whole picture, since a surface buffer does not keep what
 * an earlier frame drew; so a new thread (after a resume) shows the picture again at once. The
 * thread sleeps until an op is queued or it is notified (redraw, new properties, a snapshot),
 * and waits the frame delay after each frame. While drawing is paused nothing is drawn and ops
 * stay queued. While the canvas saves an image the picture is also drawn into its snapshot.
 */
public final class RenderThread extends Thread {
	private final SpCanvas canvas;
	private final SurfaceHolder holder;
	private final Vector<DrawOp> queue = new Vector<DrawOp>();

	public RenderThread(SpCanvas canvas, SurfaceHolder holder) {
		super("SpCanvas render");
		this.canvas = canvas;
		this.holder = holder;
	}

	public synchronized void addDrawOp(DrawOp op) {
		queue.add(op);
		notifyAll();
	}

	@Override
	public void run() {
		SpCanvas.initCanvas(SpCanvas.getNativeObjectRef(canvas));
		@SuppressWarnings("unchecked")
		Vector<DrawOp> picture = SpCanvas.getPendingDraws(canvas);
		boolean drawn = false;
		try {
			while (canvas.running) {
				// A snapshot asked for while a frame is drawn waits for the next frame, which takes
				// in the ops queued meanwhile.
				boolean saving;
				synchronized (this) {
					if (SpCanvas.isDrawingPaused(canvas) || (drawn && queue.isEmpty() && !SpCanvas.isSavingImage(canvas)))
						wait();
					if (!canvas.running || SpCanvas.isDrawingPaused(canvas))
						continue;
					// saveAsImage__N queues the pending draws again: they are not added twice.
					for (DrawOp op : queue)
						if (!picture.contains(op))
							picture.add(op);
					queue.clear();
					saving = SpCanvas.isSavingImage(canvas);
				}
				drawFrame(picture);
				drawn = true;
				if (saving) {
					Canvas snapshot = new Canvas(SpCanvas.getSnapshot(canvas));
					for (int i = 0; i < picture.size(); i++)
						picture.get(i).draw(snapshot);
					SpCanvas.markImageSaved(canvas);
					SpCanvas.clearSavingImage(canvas);
				}
				int delay = SpCanvas.getFrameDelay(canvas);
				if (delay > 0)
					sleep(delay);
			}
		} catch (InterruptedException e) {
			// stopped by pauseRendering
		}
	}

	private void drawFrame(Vector<DrawOp> picture) {
		Canvas surface = holder.lockCanvas();
		// No surface (not yet created, or destroyed): the picture is kept for the next frame.
		if (surface == null)
			return;
		try {
			surface.drawColor(Color.BLACK);
			for (int i = 0; i < picture.size(); i++)
				picture.get(i).draw(surface);
		} finally {
			holder.unlockCanvasAndPost(surface);
		}
	}
}

/*
 * Provides a SurfaceView that takes drawing and touch commands through its __N methods and hands
 * drawing work to a RenderThread. Each draw call builds an anti-aliased Paint, sometimes with a
 * linear or radial gradient shader, wraps it with its geometry in a DrawOp and passes it to the
 * thread's addDrawOp. The thread is created in the constructor, started on surfaceCreated or
 * resumeRendering, and stopped by pauseRendering. Touches pass through onTouchEvent into a
 * VelocityTracker, a GestureDetector and a ScaleGestureDetector while gestures are registered, and
 * come out as JSON event data tagged with eventId. Static accessors taking the canvas expose its
 * private state, including the snapshot handshake used by saveAsImage__N, to code outside the
 * class.
 */
package com.garvavex.sprat;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TouchHandler;
import unnamed.GestureDescriptor;
import unnamed.SetupRunnable;
import unnamed.RoundRectRadialGradientOp;
import unnamed.CircleOp;
import unnamed.CircleLinearGradientOp;
import unnamed.CircleRadialGradientOp;
import unnamed.ArcOp;
import unnamed.BitmapOp;
import unnamed.ArcLinearGradientOp;
import unnamed.ArcRadialGradientOp;
import unnamed.TextOp;
import unnamed.TextLinearGradientOp;
import unnamed.LineOp;
import unnamed.TextRadialGradientOp;
import unnamed.PolygonOp;
import unnamed.PolygonLinearGradientOp;
import unnamed.PolygonRadialGradientOp;
import unnamed.PositionRunnable;
import unnamed.LineLinearGradientOp;
import unnamed.LineRadialGradientOp;
import unnamed.RectOp;
import unnamed.RectLinearGradientOp;
import unnamed.RectRadialGradientOp;
import unnamed.RoundRectOp;
import unnamed.RoundRectLinearGradientOp;
import unnamed.DrawOp;
import unnamed.RenderThread;

/**
 * The Sprat android canvas implementation class.
 */
public class SpCanvas extends SurfaceView implements
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback
{
	/**
	 * Every event is posted through this activity, and it also loads bitmaps and typefaces.
	 */
	private SpratAndroidActivity activity;
	/**
	 * Stays 0 until setNativeObjectRef__N stores a handle, which is read back through the static
	 * getter.
	 */
	private long nativeObjectRef = 0;
	/**
	 * Holds at most one descriptor per id, because addGesture__N removes an id before adding it. A
	 * non-empty list switches on velocity tracking and gesture detection in onTouchEvent.
	 */
	private Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();

	/**
	 * Minimum travel in pixels, from a fling's first point to its last, for a horizontal (X) or
	 * vertical (Y) swipe to be reported.
	 */
	private int swipeDistanceX = 100;
	private int swipeDistanceY = 100;
	/**
	 * A fling that travels farther than this along either axis is dropped by onFling before any
	 * direction is checked.
	 */
	private int maxFlingX = 1000;
	private int maxFlingY = 1000;

	/**
	 * Compared with the absolute fling velocity along the swipe's axis, which GestureDetector
	 * gives in pixels per second.
	 */
	private int swipeMinVelocity = 200;

	private TouchHandler touchHandler;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Obtained lazily on a touch-down or move while gestures exist, and recycled and nulled on
	 * cancel. onScale reads it.
	 */
	VelocityTracker velocityTracker = null;
	/**
	 * Set on cancel and cleared on the next touch-down, so that onScale does not read a recycled
	 * tracker.
	 */
	private boolean touchCancelled = false;
	/**
	 * True while a registered gesture has type "pinch". It decides whether events reach the scale
	 * detector and what onScaleBegin answers.
	 */
	private boolean pinchEnabled = false;

	/**
	 * When touchEnabled is false, onTouchEvent consumes nothing and reports nothing. touchGuard is
	 * only stored and exposed.
	 */
	private boolean touchEnabled;
	private boolean touchGuard;
	/**
	 * Set by setProperties__N. While it is true, saveAsImage__N does not queue the pending draws.
	 */
	private boolean drawingPaused = false;

    /**
     * Milliseconds per frame from setProperties__N, exposed through getFrameDelay.
     */
    private int frameDelay = 0;

	SurfaceHolder surfaceHolder;
	/**
	 * stopRendering sets this to null and startRendering replaces it, because a Thread can be
	 * started only once. The draw methods use it without a null check, so a draw while it is null
	 * throws, and that method's catch prints the exception.
	 */
	RenderThread renderThread;

	/**
	 * Set true just before start() and false on stop. While it is true, startRendering only wakes
	 * the existing thread.
	 */
	public boolean running = false;
	/**
	 * Set by pauseRendering and cleared by resumeRendering. stopRendering does nothing unless it
	 * is set, so surfaceDestroyed on its own leaves the thread running.
	 */
	boolean stopRequested = false;
	/**
	 * Event time of the last reported swipe or scale end. onTouchEvent compares it with each
	 * ACTION_UP time so that the up ending a gesture is not also reported as a touch-up.
	 */
	public long lastGestureTime = -1;
	public int touchMode;
	public int strokeWidth;
	/**
	 * Attached to every event sent to the activity. It is set by enableEvent__N, and there the
	 * value -1 skips installing a touch handler.
	 */
	private long eventId;
	
	/**
	 * Last loaded bitmap and the path it was loaded from, reused by drawBitmap__N and exposed
	 * through getCachedBitmap.
	 */
	private Bitmap cachedBitmap;
	private String cachedBitmapPath;

	/**
	 * Handshake for saveAsImage__N. savingImage is set before the wait, and imageSaved ends the
	 * wait when markImageSaved is called or one second passes. snapshot is the bitmap to be
	 * filled.
	 */
	private boolean savingImage = false;
	private boolean imageSaved = false;
	private Bitmap snapshot;
	/**
	 * Re-queued to the render thread by saveAsImage__N. It is exposed as the live Vector through
	 * getPendingDraws.
	 */
	private Vector<DrawOp> pendingDraws = new Vector<DrawOp>();

	/**
	 * Registers itself as the holder's callback, so that surface creation and destruction drive
	 * startRendering and stopRendering.
	 */
	public SpCanvas(SpratAndroidActivity activity)
	{
		super(activity);		
		this.activity = activity;
		// Activity.runOnUiThread runs SetupRunnable at once when the constructor is already on the
		// UI thread and queues it otherwise.
		this.activity.runOnUiThread(new SetupRunnable(this));
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// The thread is only constructed here; it starts on surfaceCreated or resumeRendering.
		renderThread = new RenderThread(this, surfaceHolder);
		setFocusable(true); // make sure we get key events
	}

	/**
	 * @param canvas
	 * @return casing canvas native object ref
	 */
	public static long getNativeObjectRef(SpCanvas canvas)
	{
		return canvas.nativeObjectRef;
	}

	public final void resumeRendering()
	{
		// Clearing stopRequested first makes a later surfaceDestroyed leave the thread alone. The
		// notifyAll then wakes a thread that is waiting on its own monitor.
		stopRequested = false;
		startRendering();
		synchronized (renderThread)
		{
			renderThread.notifyAll();
		}
	}

	public final void pauseRendering()
	{
		// Must be set before stopRendering, which acts only on this flag. The activity is notified
		// before the thread is interrupted.
		stopRequested = true;
		activity.postEvent(11, eventId);
		stopRendering();
	}

	/**
	 * Pauses, or resumes, the rendering of every canvas in this view tree; the activity's pause
	 * and resume reach the canvases on screen so.
	 */
	public static void setRenderingPaused(View view, boolean paused)
	{
		// Walks ViewGroup children recursively; views of any other type are ignored.
		if (view instanceof SpCanvas)
		{
			if (paused)
				((SpCanvas) view).pauseRendering();
			else
				((SpCanvas) view).resumeRendering();
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setRenderingPaused(((ViewGroup) view).getChildAt(i), paused);
		}
	}

	private void startRendering()
	{
		// Returns early while a thread is running or alive, because calling start() twice on one
		// Thread throws IllegalThreadStateException; that thread is woken to draw the picture
		// again, as on a new surface.
		if (renderThread!= null && (running || renderThread.isAlive() || renderThread.isInterrupted()))
		{		
			synchronized (renderThread) { renderThread.notifyAll(); }
			return;
		}
		// After stopRendering has set the field to null, a fresh thread is built so that start()
		// is called on an unstarted Thread.
		if (renderThread == null)
		{
			renderThread = new RenderThread(this, surfaceHolder);
		}
		// The activity is notified before running is set and the thread starts.
		activity.postEvent(128, eventId);
		running = true;
		renderThread.start();
	}
	
	private static native void initNativeCanvas(long ref);

	/**
	 * Public wrapper that lets callers outside the class reach the private native method with the
	 * same ref.
	 */
	public static void initCanvas(long ref)
	{
		initNativeCanvas(ref);
	}

	private void stopRendering()
	{
		// Without stopRequested, for example when only surfaceDestroyed calls this, the thread is
		// neither interrupted nor dropped.
		if (stopRequested)
		{			
			running=false;
			boolean retry = true;
			if (renderThread != null)
			{
				// The interrupt and the notifyAll both wake a thread blocked in wait(). The method
				// returns without joining the thread.
				renderThread.interrupt();
				// Every path through the body clears retry, so the loop runs once. The finally
				// sets renderThread to null even if notifyAll throws.
				while(retry)
				{
					try
					{
						synchronized (renderThread) { renderThread.notifyAll(); }
						retry = false;
						renderThread = null;
					}
					catch (Exception e){ retry = false; renderThread = null; }
					finally { renderThread = null; }
				}
			}
		}
	}

	public String saveAsImage__N()
    {
		// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so this
		// must run after the view has been laid out.
		snapshot = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.RGB_565);

		// imageSaved is reset before savingImage is set, so that a true value left over from an
		// earlier save cannot end the wait at once.
		imageSaved = false;
		savingImage = true;
		// Pending draws are queued and the thread woken only when drawing is not paused and a
		// thread exists. Otherwise nothing fills the snapshot, and the wait runs to its timeout.
		if (!drawingPaused && this.renderThread != null)
		{
			synchronized (renderThread)
			{
				for (int i = 0; i < pendingDraws.size(); i++) 
				{
					renderThread.addDrawOp(pendingDraws.get(i));
				}
				renderThread.notifyAll();
			}
		}

		// wait up to one second for the render thread to fill the snapshot
		long time = System.currentTimeMillis();
		// Busy-waits on this thread until markImageSaved sets imageSaved or 1000 ms pass. The
		// snapshot is written afterwards in whatever state it has.
		while(!imageSaved)
		{
			if (System.currentTimeMillis() - time >= 1000L)
			{
				imageSaved = true;
			}
		}
		if (snapshot != null)
		{
			// The millisecond timestamp keeps successive saves apart unless two of them fall in
			// the same millisecond.
			String fileName = SpratAndroidActivity.getInstance().getUnsecureDbPath__N()+
                    "/temp_adwnMx_" +System.currentTimeMillis()+".jpg";
			FileOutputStream fos = null;
			try
			{
				File file = new File(fileName);
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
				// Quality 100 is the highest JPEG setting. If any step throws, the method returns
				// "" instead of a path to a partial file, and the finally closes fos again.
				snapshot.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				fos.close();
			}
			catch (Exception e) { e.printStackTrace(); fileName = ""; }
			finally { try { if (fos != null) fos.close(); } catch (Exception e) { } }
			return fileName;
		}
		return "";
	}

	/**
	 * A width of 0 or less leaves Paint's default stroke width of 0. The text draws pass -1 for
	 * exactly that effect.
	 */
	private static Paint createPaint(int width)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		if (width > 0)
			paint.setStrokeWidth(width);

		return paint;
	}

	public void enableEvent__N(long eventId, int type)
	{
		// The id is stored even when it is -1. In that case the handler is not replaced, so the
		// current handler stays while later events carry -1.
		this.eventId = eventId;

		if (eventId!=-1)
			this.touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, eventId, type);
	}

	public void addGesture__N(String gestureId, String gestureType, String direction, int touchesRequired, int tapCount)
	{
		//clear the gesture if id is the same
		removeGesture__N(gestureId);

		// Removing the id first lets adding an existing id replace its type, direction and counts.
		gestures.add(new GestureDescriptor(gestureId, gestureType, direction, touchesRequired, tapCount));

		if (gestures.size() > 0)
		{			
			// Each add installs or refreshes the touch handler with id 0 and type -1, then enables
			// gesture handling on it.
			touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
			touchHandler.enableGestures();

			// Only adding a pinch gesture turns the flag on; adding any other type leaves it
			// unchanged.
			if (gestureType.equals("pinch"))
				pinchEnabled=true;
		}
		else
			pinchEnabled=false;
	}

	public void removeGesture__N(String gestureId)
	{
		// A null or empty id returns before anything else, including the disable step for an empty
		// list.
		if (gestureId == null || gestureId.length() == 0)
			return;
		int index = -1;
		// Only the first matching id is removed, which is enough because addGesture__N keeps ids
		// unique.
		for(int z = 0; z < gestures.size(); z++)
		{
			if (gestureId.contentEquals(gestures.get(z).id))
			{
				index = z;
				break;
			}
		}
		if (index != -1)
		{
			if (gestures.get(index).type.equals("pinch"))
				pinchEnabled=false;
			gestures.remove(index);
			// Pinch handling stays on while another pinch gesture remains.
			if (GestureDescriptor.hasPinch(gestures))
				pinchEnabled = true;
		}

		// Also runs when the id was not found, so removing from an empty list disables gesture
		// handling on the handler again.
		if (gestures.size() == 0)
		{
			touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
			touchHandler.disableGestures();
		}
	}

	public void drawBitmap__N(int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2, int dy2,
			String path, boolean crop)
	{
		try
		{
			// Rect takes left, top, right and bottom, so sx2 and sy2 are coordinates, not sizes.
			// With crop off, the source is null and the whole bitmap goes into destRect; for
			// example, dx 10..110 and dy 20..70 give a 100x50 target.
			Rect sourceRect = crop ? new Rect(sx1, sy1, sx2, sy2) : null;
			Rect destRect = new Rect(dx1, dy1, dx2, dy2);
			Paint paint = createPaint(strokeWidth);
			// Reloads when path is a different String object from the cached one.
			if(cachedBitmapPath != path)
			{
				cachedBitmapPath = path;
				cachedBitmap = activity.loadBitmap(path);
			}
			// Tries loading again when the previous load returned null.
			if(cachedBitmap == null)
			{
				cachedBitmap = activity.loadBitmap(path);
			}

			// Filtering is added on top of createPaint's flags for smoother scaling. The op
			// receives the canvas rather than the bitmap, which getCachedBitmap exposes.
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			BitmapOp bitmapOp = new BitmapOp(this, sourceRect, destRect, paint);
			renderThread.addDrawOp(bitmapOp);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	public void drawArc__N(int x1, int y1, int x2, int y2, int degree, int arc, int fillColor,
			int strokeColor, int width, boolean useCenter)
	{
		try
		{
			RectF rect = new RectF(x1, y1, x2, y2);
			// Fill and outline get separate Paint objects. No colour is set on either here; the
			// colours are passed to ArcOp alongside them.
			Paint fillPaint = createPaint(width);

			Paint outlinePaint = createPaint(width);

			ArcOp arcOp= new ArcOp(this, arc, degree, strokeColor, width, outlinePaint,
					fillColor, rect, useCenter, fillPaint);
			this.renderThread.addDrawOp(arcOp);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	public void drawArcLinearGradient__N(int x1, int y1, int x2, int y2, int degree, int arc,
			int gx1, int gx2, int gy1, int gy2, int startColor, int endColor, int width)
	{
		try
		{
			RectF rect = new RectF(x1, y1, x2, y2);
			Paint fillPaint = createPaint(width);
			// LinearGradient takes (x0, y0, x1, y1), so the gradient runs from (gx1, gy1) to (gx2,
			// gy2). For example, gx1 0, gx2 100 and gy1 = gy2 = 0 blend left to right over 100 px.
			// CLAMP repeats the end colours beyond the ends.
			fillPaint.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			ArcLinearGradientOp ralgo = new ArcLinearGradientOp(this, width,rect, degree, arc, fillPaint);
			this.renderThread.addDrawOp(ralgo);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawArcRadialGradient__N(int x1, int y1, int x2, int y2, int degree, int arc,
			int gx1, int gx2, int gy1, int gy2, int innerRadius, int radius, int startColor, int endColor, int width)
	{
		try
		{
			RectF rect = new RectF(x1, y1, x2, y2);
			Paint fillPaint = createPaint(width);
			// The radial shader is centred on (gx2, gy2), with startColor at the centre and
			// endColor at radius. RadialGradient throws IllegalArgumentException for a radius of 0
			// or less; the catch prints it and no op is queued.
			fillPaint.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor,1), 
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			ArcRadialGradientOp ralgo = new ArcRadialGradientOp(this, width, rect, degree, arc, fillPaint);
			this.renderThread.addDrawOp(ralgo);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawCircle__N(int x, int y, int r, int fillColor, int outlineColor, int width)
	{
		try
		{
			// Only a paint for the outline is built; the fill colour is passed raw to CircleOp.
			Paint outlinePaint = createPaint(width);
			CircleOp circleOp = new CircleOp(this, outlineColor, width, outlinePaint,
					fillColor, x, y, r);
			this.renderThread.addDrawOp(circleOp);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawCircleLinearGradient__N(int x, int y, int r, int gx1, int gx2, int gy1,
			int gy2, int startColor, int endColor, int width)
	{
		try
		{
			// Same shader setup as the arc gradient, from (gx1, gy1) to (gx2, gy2).
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			CircleLinearGradientOp rectop = new CircleLinearGradientOp(this, width, x, y, r, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawCircleRadialGradient__N(int x, int y, int r, int gx1, int gx2, int gy1, int gy2,
			int innerRadius, int radius, int startColor, int endColor, int width)
	{
		try
		{
			// Centred on (gx2, gy2) with the given radius, as for the other radial fills.
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor, 1),
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			CircleRadialGradientOp rectop = new CircleRadialGradientOp(this, width, x, y, r, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Only the line methods synchronize on the canvas, so they serialize with each other but not
	 * with the other draw calls.
	 */
	public synchronized void drawLine__N(int x1, int y1, int x2, int y2, int color, int outlineColor, int width)
	{
		try
		{
			Paint outlinePaint = createPaint(width);
			// The stroke colour is color after withAlpha. The paint keeps createPaint's width.
			outlinePaint.setColor(AndroidUI.withAlpha(color, 1));

			LineOp lineOp = new LineOp(this, width, x1, y1, x2, y2, outlinePaint);
			this.renderThread.addDrawOp(lineOp);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public synchronized void drawLineLinearGradient__N(int x1, int y1, int x2, int y2, int gx1, int gx2,
			int gy1, int gy2, int startColor, int endColor, int width)
	{
		try
		{
			// The gradient shader gives the stroke its colour along the line.
			Paint lngp = createPaint(width);
			lngp.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			LineLinearGradientOp lineop = new LineLinearGradientOp(this, width, x1, y1, x2, y2, lngp);
			this.renderThread.addDrawOp(lineop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public synchronized void drawLineRadialGradient__N(int x1, int y1, int x2, int y2, int gx1, int gx2,
			int gy1, int gy2, int innerRadius, int radius, int startColor, int endColor, int width)
	{
		try
		{
			Paint lngp = createPaint(width);
			// Radial stroke colouring centred on (gx2, gy2).
			lngp.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor,1),
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));
			LineRadialGradientOp lineop = new LineRadialGradientOp(this, width, x1, y1, x2, y2, lngp);
			this.renderThread.addDrawOp(lineop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRect__N(int x1, int y1, int x2, int y2, int fillColor, int outlineColor, int width)
	{
		try
		{
			// As with circles, only the outline paint is built, and the fill colour goes to the op
			// unchanged.
			Paint outlinePaint = createPaint(width);
			RectOp rectop = new RectOp(this, outlineColor, width, outlinePaint,
					fillColor, x1,y1,x2,y2);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRectLinearGradient__N(int x1, int y1, int x2, int y2, int gx1, int gx2, int gy1, int gy2,
			int startColor, int endColor, int width)
	{
		try
		{
			// Gradient from (gx1, gy1) to (gx2, gy2), clamped outside that span.
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			RectLinearGradientOp rectop = new RectLinearGradientOp(this, width, x1,y1,x2,y2, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRectRadialGradient__N(int x1, int y1, int x2, int y2, int gx1, int gx2, int gy1, int gy2, 
			int innerRadius, int radius, int startColor, int endColor, int width)
	{
		try
		{
			// Radial fill centred on (gx2, gy2); a radius of 0 or less is caught and nothing is
			// queued.
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor,1),
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			RectRadialGradientOp rectop = new RectRadialGradientOp(this, width, x1,y1,x2,y2, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawPolygon__N(Vector<Object> path, int fillColor, int outlineColor, int width)
	{
		try 
		{
			Paint pathPaint = createPaint(width);
			
			Path polygoney = new Path();
			// Path.reset clears the contours but keeps the fill type, so setting EVEN_ODD before
			// reset still holds. Under EVEN_ODD, overlapping regions of a self-crossing outline
			// are left unfilled.
			polygoney.setFillType(Path.FillType.EVEN_ODD);

			polygoney.reset();

			// path is a flat list x0, y0, x1, y1, and so on, of Integers; for example, [0,0, 10,0,
			// 10,10] moves to (0,0) and then lines to (10,0) and (10,10). A list with fewer than
			// two items, an odd length, or a non-Integer item throws, and the catch stops the op
			// from being queued.
			polygoney.moveTo((Integer)path.get(0),(Integer) path.get(1));
			
			for (int i = 2; i < path.size(); i = i+2)
			{
				polygoney.lineTo((Integer)path.get(i),(Integer)path.get(i+1));
			}
			
			PolygonOp pop = new PolygonOp(this, outlineColor, width, pathPaint, fillColor, polygoney);
			this.renderThread.addDrawOp(pop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawPolygonLinearGradient__N(Vector<Object> path, int gx1, int gx2, int gy1, int gy2,
			int startColor, int endColor, int width)
	{
		try
		{
			Paint p = createPaint(width);
			// Same flat-list outline as drawPolygon__N, filled by a linear gradient from (gx1,
			// gy1) to (gx2, gy2).
			p.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));
			
			float[] newpath = new float[path.size()];

			//Path
			Path polygoney = new Path();
			polygoney.setFillType(Path.FillType.EVEN_ODD);

			polygoney.reset();
			polygoney.moveTo(((Integer)path.get(0)),((Integer)path.get(1)));

			for (int i = 2; i < path.size(); i = i+2)
			{
				polygoney.lineTo((Integer)path.get(i),(Integer)path.get(i+1));
				newpath[i] =(Integer)path.get(i);
			}

			PolygonLinearGradientOp lop = new PolygonLinearGradientOp(this, width, polygoney, p);
			this.renderThread.addDrawOp(lop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawPolygonRadialGradient__N(Vector<Object> path, int gx1,int gx2,int gy1,int gy2, int innerRadius,
			int radius, int startColor, int endColor, int width)
	{
		try
		{
			Paint p = createPaint(width);
			// Radial fill centred on (gx2, gy2) over the same kind of even-odd outline.
			p.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor,1),
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));
			
			float[] newpath = new float[path.size()];

			//Path
			Path polygoney = new Path();
			polygoney.setFillType(Path.FillType.EVEN_ODD);
			polygoney.reset();
			polygoney.moveTo((Integer)path.get(0),(Integer)path.get(1));

			for (int i = 2; i < path.size(); i = i+2)
			{
				polygoney.lineTo((Integer)path.get(i),(Integer)path.get(i+1));
				newpath[i] =(Integer)path.get(i);
			}

			PolygonRadialGradientOp lop = new PolygonRadialGradientOp(this, width,polygoney, p);
			this.renderThread.addDrawOp(lop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRoundRect__N(int x1, int y1, int x2, int y2, int rx, int ry, int fillColor,
			int outlineColor, int width)
	{
		try
		{
			// rx and ry are passed to RoundRectOp alongside the bounds.
			RectF rect = new RectF(x1, y1, x2, y2);
			Paint outlinePaint = createPaint(width);

			RoundRectOp rectop = new RoundRectOp(this, outlineColor, width, outlinePaint,
					fillColor, rect, rx, ry);

			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRoundRectLinearGradient__N(int x1, int y1, int x2, int y2, int rx, int ry, 
			int gx1, int gx2, int gy1, int gy2, int startColor, int endColor, int width)
	{
		try
		{
			// Linear gradient from (gx1, gy1) to (gx2, gy2) for the rounded rectangle.
			RectF rect = new RectF(x1, y1, x2, y2);
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			RoundRectLinearGradientOp rectop = new RoundRectLinearGradientOp(this, width, rect, rx, ry, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawRoundRectRadialGradient__N(int x1, int y1, int x2, int y2, int rx, int ry, int gx1, int gx2,
			int gy1, int gy2, int innerRadius, int radius, int startColor, int endColor, int width)
	{
		try
		{
			RectF rect = new RectF(x1, y1, x2, y2);
			// Radial gradient centred on (gx2, gy2) for the rounded rectangle.
			Paint fillPaint = createPaint(width);
			fillPaint.setShader(new RadialGradient(gx2, gy2, radius, AndroidUI.withAlpha(startColor,1),
					AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			RoundRectRadialGradientOp rectop = new RoundRectRadialGradientOp(this, width, rect, rx, ry, fillPaint);
			this.renderThread.addDrawOp(rectop);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void drawText__N(String text, String fontName, String fontStyle, int x, int y, 
			int fontColor, int outlineColor, int theta, int fontSize)
	{
		try
		{
			// -1 keeps the default stroke width. Paint.setTextSize takes pixels, so fontSize is in
			// pixels.
			Paint fontPaint = createPaint(-1);
			fontPaint.setTextSize(fontSize);
			fontPaint.setTypeface(this.activity.getTypeface(fontName,fontStyle,false,false));
			
			TextOp textOp = new TextOp(this, fontPaint, fontColor, text, x, y);
			this.renderThread.addDrawOp(textOp);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	public void drawTextRadialGradient__N(String text, String fontName, String fontStyle, int x, int y,
			int gx1, int gx2, int gy1, int gy2, int innerRadius, int radius, int startColor,
			int endColor, int x4, int fontSize)
	{
		try
		{
			// The text paint gets size, typeface and then a radial shader centred on (gx2, gy2).
			Paint textGradientPaint = createPaint(-1);
			textGradientPaint.setTextSize(fontSize);
			textGradientPaint.setTypeface(this.activity.getTypeface(fontName,fontStyle,false,false));

			textGradientPaint.setShader(new RadialGradient(gx2, gy2, radius, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));
			
			TextRadialGradientOp tlgo = new TextRadialGradientOp(this, text, x, y, textGradientPaint);
			this.renderThread.addDrawOp(tlgo);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	public void drawTextLinearGradient__N(String text, String fontName, String fontStyle, int x, int y,
			int gx1, int gx2, int gy1, int gy2, int startColor, int endColor, int x4, int fontSize)
	{
		try
		{
			// Text is filled with a linear gradient from (gx1, gy1) to (gx2, gy2).
			Paint textGradientPaint = createPaint(-1);
			textGradientPaint.setTextSize(fontSize);
			textGradientPaint.setTypeface(this.activity.getTypeface(fontName, fontStyle,false,false));

			textGradientPaint.setShader(new LinearGradient(gx1, gy1, gx2, gy2, 
					AndroidUI.withAlpha(startColor,1), AndroidUI.withAlpha(endColor,1), Shader.TileMode.CLAMP));

			TextLinearGradientOp tlgo = new TextLinearGradientOp(this, text, x, y, textGradientPaint);
			this.renderThread.addDrawOp(tlgo);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	public void enableTouch__N(boolean active, boolean catchEvents)
	{
		this.touchGuard = catchEvents;
		this.touchEnabled = active;
		// The handler is set up to catch events only when touch is both active and asked to catch
		// them.
		touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, active && catchEvents);
	}

	public void setProperties__N(boolean drawingPaused, int millisPerFrame)
	{
		this.drawingPaused = drawingPaused;
		this.frameDelay = millisPerFrame;

		// Only switching to paused wakes the thread, and only when its state read at that moment
		// is WAITING. The state can change right after it is read.
		if (drawingPaused && renderThread!=null && renderThread.getState()==Thread.State.WAITING)
		{			
			synchronized (this.renderThread)
			{
				renderThread.notifyAll();
				activity.sendEvent(128, eventId);
			}
		}
	}

	public void reDraw__N()
	{
		if (this.renderThread != null)
		{
			// notifyAll must be called while holding the thread's monitor, or it throws
			// IllegalMonitorStateException. With no thread, nothing is woken and no event is sent.
			synchronized (this.renderThread)
			{
				renderThread.notifyAll();
				activity.sendEvent(128, eventId);
			}
		}
	}

	public void setPosition__N(int x, int y, int width, int height, int zIndex, int opacity)
	{
		// Layout changes are posted to the main thread, because Android views may only be changed
		// from the thread that created them.
		SpratAndroidActivity.runOnMainThread( new PositionRunnable(this, x,y,width,height, zIndex, opacity) );
	}

	public void setVisible__N(boolean visible, boolean enabled, boolean noEvents)
	{
		AndroidUI.setEnabledState(this, visible, enabled, noEvents);
	}

	public void setNativeObjectRef__N(long ref)
	{
		this.nativeObjectRef = ref;
	}

	/**
	 * These listener callbacks consume nothing; only fling and scale produce events.
	 */
	public boolean onDown(MotionEvent e) { return false; }
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	public void onShowPress(MotionEvent e) { return; }
	public boolean onSingleTapUp(MotionEvent e) { return false; }
	public void onLongPress(MotionEvent e) { return; }

	public boolean onScaleBegin(ScaleGestureDetector arg0)
	{
		// Returning false makes ScaleGestureDetector ignore the rest of that gesture, so onScale
		// only runs while pinchEnabled is set.
		return pinchEnabled;
	}
	
	public boolean onScale(ScaleGestureDetector detector)
	{		
		// Velocity is the magnitude of the last tracked velocity, in pixels per second from
		// computeCurrentVelocity(1000); for example vx 300 and vy 400 give 500. It is 0 after a
		// cancel recycled the tracker, until the next touch-down.
		float velocity = 0;
		if (!touchCancelled && velocityTracker != null)
			velocity = (float) Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + 
					Math.pow(velocityTracker.getYVelocity(), 2));
		
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("velocity", velocity);
			// Returning false below tells the detector the event was not handled, so it keeps
			// measuring from the last handled span. For example, spreading the fingers from 100 to
			// 150 to 200 px reports 1.5 and then 2.0.
			obj.put("scale", detector.getScaleFactor());			
		}
		catch (JSONException e)	{ e.printStackTrace(); }
		
		activity.sendEventData(516, obj.toString(), eventId);
		return false;	
	}
	
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		// Remembering this time keeps the ACTION_UP that ends the pinch from also being posted as
		// a touch-up.
		lastGestureTime = detector.getEventTime();
	}	

	//Swipe
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// With the defaults, travel over 1000 px on either axis drops the fling.
			if (Math.abs(e1.getY() - e2.getY()) > maxFlingY)
				return false;
			        if (Math.abs(e1.getX() - e2.getX()) > maxFlingX)
	            return false;
			        int lFlag = 0;
			        int rFlag = 0;
			        int uFlag = 0;
			        int dFlag = 0;
			        int ltFlag = -1;
			        int rtFlag = -1;
			        int utFlag = -1;
			        int dtFlag = -1;
			// If two swipe gestures share a direction, the later one in the list wins its index.
			for (int z = 0; z < gestures.size(); z++)
			{
				if (gestures.get(z).type.contentEquals("swipe"))
				{
					if (gestures.get(z).direction.contentEquals("left"))
					{
						lFlag = 1;
						ltFlag = z;
					}
					else if (gestures.get(z).direction.contentEquals("right"))
					{
						rFlag = 1;
						rtFlag = z;
					}
					else if (gestures.get(z).direction.contentEquals("up"))
					{
						uFlag = 1;
						utFlag = z;
					}
					else if (gestures.get(z).direction.contentEquals("down"))
					{
						dFlag = 1;
						dtFlag = z;
					}
				}
			}
			
			//return to avoid false swipes based vertical and horizontal movemenet
			float diffX = Math.abs(e1.getX() - e2.getX() );
			float diffY = Math.abs(e1.getY() - e2.getY() );
			// When the two distances are equal, all four directions remain candidates.
			if (diffX > diffY)
			{
				uFlag = 0;
				dFlag = 0;
			}
			else if (diffY > diffX)
			{
				lFlag = 0;
				rFlag = 0;
			}

			// right to left swipe
		    if(e1.getX() - e2.getX() > swipeDistanceX && Math.abs(velocityX) > swipeMinVelocity && lFlag!=0)
		    {
		    	JSONObject obj = new JSONObject();
		    	// The value sent is the matched descriptor's toString().
		    	obj.put("swipe_left", gestures.get(ltFlag).toString());
		    	activity.sendEventData(504, obj.toString(), eventId);
		       	lastGestureTime = e2.getEventTime();
		       	return false;
		    }
			// left to right swipe
		    if (e2.getX() - e1.getX() > swipeDistanceX && Math.abs(velocityX) > swipeMinVelocity && rFlag!=0)
		    {
		    	JSONObject obj = new JSONObject();
		    	obj.put("swipe_right", gestures.get(rtFlag).toString());
		    	activity.sendEventData(502, obj.toString(), eventId);
		    	lastGestureTime = e2.getEventTime();
		    	return false;
		    }
			// bottom to top swipe
		    if (e1.getY()-e2.getY() > swipeDistanceY && Math.abs(velocityY) > swipeMinVelocity && uFlag!=0)
		    {
		    	JSONObject obj = new JSONObject();
		    	obj.put("swipe_up", gestures.get(utFlag).toString());
				activity.sendEventData(501, obj.toString(), eventId);
				lastGestureTime = e2.getEventTime();
				return false;
		    }
			// top to bottom swipe
		    if (e2.getY() - e1.getY() > swipeDistanceY && Math.abs(velocityY) > swipeMinVelocity && dFlag != 0)
		    {
		    	JSONObject obj = new JSONObject();
		    	obj.put("swipe_down", gestures.get(dtFlag).toString());
			    activity.sendEventData(503, obj.toString(), eventId);
			    lastGestureTime = e2.getEventTime();
		    }
		}
		catch (Exception e)
		{ }
		// Exceptions, including JSONException, are swallowed, and false tells GestureDetector the
		// fling was not consumed.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (touchEnabled)
		{
			int action = event.getAction();
			float y = event.getY();
			boolean gestureHandled = false;
			boolean handled = false;
	
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					touchCancelled = false;
					// The tracker is obtained or cleared only while gestures are registered, so an
					// unused tracker is never allocated.
					if (velocityTracker==null && gestures.size() > 0)
					{
						velocityTracker = VelocityTracker.obtain();
					}
					else if (gestures.size() > 0)
					{
						velocityTracker.clear();
					}
					if (gestures.size() > 0)
					{					
						// Add a user's movement to the tracker
						velocityTracker.addMovement(event);
					}
					break;
		
				case MotionEvent.ACTION_MOVE:
					{
						// Every move sends its x and y, whether or not gestures are registered.
						JSONObject obj = new JSONObject();
						
						if (gestures.size() > 0)
						{	
							if (velocityTracker == null)
							{
								velocityTracker = VelocityTracker.obtain();
							}
							velocityTracker.addMovement(event);
							// When you want to determine the velocity, call 
							// computeCurrentVelocity(). Then call getXVelocity() 
							// and getYVelocity() to retrieve the velocity for each pointer ID. 
							velocityTracker.computeCurrentVelocity(1000);
						}
						try
						{
							obj.put("x", event.getX());
							obj.put("y", event.getY());
						}
						catch (JSONException e) { }
						activity.sendEventData(127, obj.toString(), eventId);
					}
					break;
		
				case MotionEvent.ACTION_CANCEL:
					// Recycles the tracker and sets touchCancelled, after which onScale reports
					// zero velocity until a touch-down obtains a new tracker.
					if (!touchCancelled && velocityTracker!=null)
					{
						velocityTracker.recycle();
						velocityTracker = null;
						touchCancelled=true;
					}
					break;
		
				case MotionEvent.ACTION_UP:
					break;
		
			}
	
			//|= rather than = to avoid short circuiting
			if (gestures.size() > 0)
			{
				gestureHandled |= gestureDetector.onTouchEvent(event);
				
				if (pinchEnabled)
				{
					handled |= scaleDetector.onTouchEvent(event);
				}
			}
			// The SurfaceView's own handling is always consulted, and its result is combined with
			// the detectors'.
			handled |= super.onTouchEvent(event);
			
			if (touchHandler!=null && touchHandler.isActive())
			{
				// For example, a swipe reported with e2 time T records T, so the up event carrying
				// T is not posted again. Any other up is posted while the handler is active.
				if (event.getAction() == MotionEvent.ACTION_UP && lastGestureTime != event.getEventTime())
				{
					activity.postEvent(90, eventId);
				}
			}
			return (gestureHandled || handled);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Setters used from outside the class to install detectors and thresholds.
	 */
	public static void setGestureDetector(SpCanvas spCanvas, GestureDetector gestdetector) {
		spCanvas.gestureDetector = gestdetector;
	}
	public static void setScaleDetector(SpCanvas spCanvas, ScaleGestureDetector scaleDetector) {
		spCanvas.scaleDetector = scaleDetector;
	}

	public static void setSwipeDistanceX(SpCanvas spCanvas, int i) {
		spCanvas.swipeDistanceX = i;
	}
	public static void setSwipeDistanceY(SpCanvas spCanvas, int i) {
		spCanvas.swipeDistanceY = i;
	}

	/**
	 * Size changes neither restart nor wake the render thread.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{

	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Starts the thread, or wakes an existing one so that it draws on the new surface.
		startRendering();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Stops the thread only if pauseRendering requested it; otherwise the thread is left
		// alone.
		stopRendering();
	}

	public void setVisibilityForSurfaceThread__N(boolean visible)
	{

	}

	public static boolean isSavingImage(SpCanvas spCanvas)
	{
		return spCanvas.savingImage;
	}

	/**
	 * Clears the flag that saveAsImage__N sets before it waits.
	 */
	public static void clearSavingImage(SpCanvas spCanvas) 
	{
		spCanvas.savingImage = false;
	}

	public static void setMaxFlingX(SpCanvas spCanvas, int maxFlingX)
	{
		spCanvas.maxFlingX = maxFlingX;
	}

	public static void setMaxFlingY(SpCanvas spCanvas, int maxFlingY) {
		spCanvas.maxFlingY = maxFlingY;		
	}

	/**
	 * Ends the busy wait in saveAsImage__N before its one-second timeout.
	 */
	public static void markImageSaved(SpCanvas spCanvas) 
	{
		spCanvas.imageSaved = true;
	}

	public static Bitmap getSnapshot(SpCanvas spCanvas)
	{
		return spCanvas.snapshot;
	}

	public static boolean isDrawingPaused(SpCanvas spCanvas) {
		return spCanvas.drawingPaused;
	}

	/**
	 * Returns the live Vector, not a copy. Vector synchronizes each call, but not a sequence of
	 * calls.
	 */
	public static Vector getPendingDraws(SpCanvas spCanvas) {
		return spCanvas.pendingDraws;
	}

	public static SpratAndroidActivity getActivity(SpCanvas spCanvas) {
		return spCanvas.activity;
	}

	/**
	 * The same id that every event from this canvas carries.
	 */
	public static long getEventId(SpCanvas spCanvas)
	{
		return spCanvas.eventId;
	}

    public static int getFrameDelay(SpCanvas spCanvas)
    {
        return spCanvas.frameDelay;
    }

	public static GestureDetector getGestureDetector(SpCanvas spCanvas)
	{
		return spCanvas.gestureDetector;
	}

	public static Vector getGestures(SpCanvas spCanvas)
	{
		return spCanvas.gestures;
	}

	public static boolean isTouchEnabled(SpCanvas spCanvas)
	{
		return spCanvas.touchEnabled;
	}

	public static boolean isTouchGuard(SpCanvas spCanvas)
	{
		return spCanvas.touchGuard;
	}

	public static Bitmap getCachedBitmap(SpCanvas spCanvas)
	{
		return spCanvas.cachedBitmap;
	}
}

package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.AndroidUI.WithAnimatable;
import com.garvavex.sprat.AndroidUI.WithEvents;
import com.garvavex.sprat.AndroidUI.WithGeometry;
import com.garvavex.sprat.AndroidUI.WithGesture;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws nothing itself; it turns touches into gesture events sent through the activity. Swipe and
 * fling limits follow the size given to setPosition__N.
 */
public final class GestureView extends View implements
		GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener,
		WithGesture,
		WithEvents,
		WithGeometry,
		WithAnimatable
{
	int width;
	int height;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	SpratAndroidActivity activity;
	long eventId = 0;
	TouchHandler touchHandler;
	private VelocityTracker velocityTracker = null;
	/**
	 * These defaults hold until setPosition__N. flingMinVelocity stays 200 px/s.
	 */
	private int swipeDistanceX = 100;
	private int swipeDistanceY = 100;
	private int flingLimitX = 1000;
	private int flingLimitY = 1000;
	private int flingMinVelocity = 200;
	private boolean touchEnabled;
	private boolean eventsEnabled;
	private boolean scaleCancelled = false;
	private boolean pinchEnabled = false;
	Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();
	/** Used to determine whether the last gesture generated the touch event. */
	long lastEventTime = -1;
	
	/**
	* @brief Default constructor of GestureView.
	* @param context Creates a new GestureView with the specified context.
	*/
	public GestureView(SpratAndroidActivity context)
	{
		super(context);

		this.activity = context;
		
		// The detectors are created on the UI thread. onTouchEvent uses them as soon as any
		// gesture exists.
		activity.runOnUiThread(new ViewGestureSetup(this));
	}

	/**
	 * Construct and add a new GestureDescriptor to gestures.
	 * @brief Adds a gesture.
	 */
	@Override
	public final void addGesture__N(String gestureId, String type, String direction, int touches, int taps)
	{		
		// if a gesture with the same id exists, delete it first
		removeGesture__N(gestureId);
		
		// Removing by id first keeps ids unique in the list.
		gestures.add(new GestureDescriptor(gestureId, type, direction, touches, taps));
		// Always true after the add, so every add restarts the touch handler.
		if (gestures.size() > 0)
		{
			touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
			touchHandler.start();
			
			// Pinch also enables the scale detector in onTouchEvent and onScaleBegin.
			if (type.equals("pinch")) pinchEnabled = true;
		}
	}
	
	/**
	* @brief Animates a property of this view.
	* @param seqNumber Distinct identifier for the animation.
	* @param property The name of the property to animate.
	* @param value Animated value encoded to string.
	* @param valueType Value identifying the data type of the property.
	* @param animType Value indicating the type of animation.
	* @param time Value indicating duration of the animation.
	*/
	@Override
	public final void animate__N(long seqNumber, String property, String value, int valueType, int animType, long time)
	{
		AndroidUI.queueColorUpdate(this, seqNumber, property, value, valueType, animType, time);
	}

	/**
	 * Sets up gestures for the TouchListener.
	 * @brief Enable the touch and gesture events, that are interesting of this View.
	 * @param gestureId ID for gestures.
	 */
	@Override
	public final void enableEvent__N(long eventId, int gestureId)
	{
		// The id is stored even when it is -1, but the handler is then not re-registered.
		this.eventId = eventId;
		
		if (eventId != -1)
		{
			touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, eventId, gestureId);
		}
	}
	
	/**
	 * Determine touch events.
	 * @brief Enable touch events or not; both flags must be set.
	 * @param down Flag to enable touch events.
	 * @param up Flag to enable events.
	 */
	@Override
	public final void enableTouch__N(boolean down, boolean up) {
		eventsEnabled = up;
		touchEnabled = down;

		// Touch handling needs both flags; if either is false, onTouchEvent ignores every event.
		touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, down && up);
	}
	
	/** OnGestureListener override */
	@Override public final boolean onDown(MotionEvent e) { return false; }
	
	/**
	 * Called when the user swipes fast across the screen.
	 * Create new JSONObject and put found gesture to swipes.
	 * Send the swipe events.
	 * @brief Called when fast swiping across the screen.
	 * @param e1 The first down motion event.
	 * @param e2 The move motion event that triggered the current onFling.
	 * @param velocityX float
	 * @param velocityY float
	 * @return false.
	 */	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		try {
			
			// ignore flings that are larger than the limits.
			if (Math.abs(e1.getY() - e2.getY()) > flingLimitY) {
				// Limits are 110% of the view size, so a drag longer than the view is not a fling.
				return false;
			}
			
			if (Math.abs(e1.getX() - e2.getX()) > flingLimitX) return false;
			
			boolean left = false; boolean right = false; // swipe flags.
			boolean up = false; boolean down = false;
			int mLeft = -1;	int mRight = -1;
			int mUp = -1; int mDown = -1;
			// check required gestures.
			for (int i = 0; i < gestures.size(); i++) {
				if (gestures.get(i).type.contentEquals("swipe")) {
					if (gestures.get(i).direction.contentEquals("left")) {
						left = true; mLeft = i;
					} else if (gestures.get(i).direction.contentEquals("right")) {
						right = true; mRight = i;
					} else if (gestures.get(i).direction.contentEquals("up")) {
						up = true; mUp = i;
					} else if (gestures.get(i).direction.contentEquals("down")) {
						down = true; mDown = i;
					}
				}
			}
			
			// determine direction
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				// can only be left or right
				up = false; down = false;
			}
			else if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				// can only be up or down
				left = false; right = false;
			}
				
			// left swipe.
			if ((e1.getX() - e2.getX()) > swipeDistanceX && Math.abs(velocityX) > flingMinVelocity && left == true) {
				JSONObject gestureObject = new JSONObject();
				gestureObject.put("swipe_left", gestures.get(mLeft).toString());
				// send swipe left event.
				activity.sendEvent(504, gestureObject.toString(), eventId);
				lastEventTime = e2.getEventTime();
			// right swipe.
			} else if ((e2.getX() - e1.getX()) > swipeDistanceX && Math.abs(velocityX) > flingMinVelocity && right == true) {
				JSONObject gestureObject = new JSONObject();
				gestureObject.put("swipe_right", gestures.get(mRight).toString());
				// send swipe right event.
				activity.sendEvent(502, gestureObject.toString(), eventId);
				lastEventTime = e2.getEventTime();
				// up swipe.
			} else if ((e1.getY() - e2.getY()) > swipeDistanceY && Math.abs(velocityY) > flingMinVelocity && up == true) {
				JSONObject gestureObject = new JSONObject();
				gestureObject.put("swipe_up", gestures.get(mUp).toString());
				// send swipe up event.
				activity.sendEvent(501, gestureObject.toString(), eventId);
				lastEventTime = e2.getEventTime();
				// down swipe.
			} else if ((e2.getY() - e1.getY()) > swipeDistanceY && Math.abs(velocityY) > flingMinVelocity && down == true) {
				JSONObject gestureObject = new JSONObject();
				gestureObject.put("swipe_down", gestures.get(mDown).toString());
				// send swipe down event.
				activity.sendEvent(503, gestureObject.toString(), eventId);
				lastEventTime = e2.getEventTime();
			}
			return false;
		} catch (Exception e) { return false; }
	
	}
	
	/** OnGestureListener override */
	@Override public final void onLongPress(MotionEvent e) { }
	
	/**
	 * Check the velocity of the gesture (if available).
	 * Send the pinch event.
	 * @brief Called multiple times during scaling gesture.
	 * @param detector ScaleGestureDetector used to detect Touch events.
	 * @return false.
	 */
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float velocity = 0f;
		if (scaleCancelled == false && velocityTracker != null) {
			// Speed is the length of the velocity vector; for example, 300 and 400 px/s give 500.
			// After a cancel it stays 0 until the next touch-down.
			velocity = (float)Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2));
		}
		// sends pinch gesture event.
		JSONObject gestureObject = new JSONObject();
		try {
			gestureObject.put("velocity", velocity);
			gestureObject.put("scale", detector.getScaleFactor());
		} catch (JSONException e) { e.printStackTrace(); }
		activity.sendEvent(516, gestureObject.toString(), eventId);
		return false;
	}

	
	/** OnScaleGestureListener override */
	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// continue processing events only if pinch zoom gesture is required.
		return pinchEnabled;
	}
	
	/** Called when pinch gesture ends.
	 * Save pinch gesture event time. */
	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		// Recorded so the touch-up that ends the pinch is not also sent as a plain touch.
		lastEventTime = detector.getEventTime();
	}
	
	/** OnGestureListener override */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	/** OnGestureListener override */
	@Override
	public final void onShowPress(MotionEvent e) { }
	
	/** OnGestureListener override */
	@Override
	public final boolean onSingleTapUp(MotionEvent e) { return false; }

	/**
	 * Tracks the velocity of the touch and runs the gesture detectors.
	 * @brief Handles touch events when touch and events are enabled.
	 * @param event The motion event.
	 * @return true, if the event was consumed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false, gest = false, scal = false;
		
		if (touchEnabled == true && eventsEnabled == true)
		{
			final int action = event.getAction();
			
			switch (action) {
			// touch gestures
		    case MotionEvent.ACTION_DOWN:
				scaleCancelled = false;
				// The tracker is created only while gestures exist; a later down event clears and
				// reuses it.
				if (velocityTracker == null && gestures.size() > 0) {
					// start velocity tracking
					velocityTracker = VelocityTracker.obtain();
				} else if (gestures.size() > 0) {
					// reset the mVelocityTracker back to its original state so it can be reused.
					velocityTracker.clear();
				}
				if (gestures.size() > 0) {
					// add a user's movement to the tracker.
					velocityTracker.addMovement(event);
				}
		        break;
		    case MotionEvent.ACTION_MOVE:
	            // velocity is only needed if there is gesture support
	            if (gestures.size() > 0) {
	            	if (velocityTracker == null) {
	            		// start velocity tracking
	            		velocityTracker = VelocityTracker.obtain();
	            	}
	            	// add a user's movement to the tracker.
	            	velocityTracker.addMovement(event);
	            	// Units of 1000 give pixels per second, matching flingMinVelocity.
	            	velocityTracker.computeCurrentVelocity(1000);
	            }
		        break;
	        case MotionEvent.ACTION_CANCEL:
	            // recycle the velocity tracker
	        	if (scaleCancelled == false && velocityTracker != null) {
	        		velocityTracker.recycle();
	        		velocityTracker = null;
	        		scaleCancelled = true;
	        	}
	            break;
	        default:
	        	break;
			}
			
			if (gestures.size() > 0) {
			// run the gesture detectors
				gest = gestureDetector.onTouchEvent(event);
				// The scale detector runs only while a pinch gesture is registered.
				scal = this.pinchEnabled ? scaleDetector.onTouchEvent(event) : false;
			}
			consumed = super.onTouchEvent(event);
			
			// if the gestures didn't catch the touch-up and the touches are active, send the touch event
			if (touchHandler != null && touchHandler.isActive() && event.getAction() == MotionEvent.ACTION_UP && lastEventTime != event.getEventTime())
			{
				activity.notifyEvent(90, eventId);
			}
		}
		return (gest || consumed || scal);
	}

	/**
	 * Remove specified gesture from gestures.
	 * @brief Remove a gesture.
	 * @param gestureId Identifier of gesture to remove.
	 */
	@Override
	public final void removeGesture__N(String gestureId)
	{
		// A null or empty id removes nothing and never stops the handler.
		if (gestureId == null || gestureId.length() == 0) return;
		
		// find the gesture with the given id
		int gestId = -1;
		for (int gesture = 0; gesture < gestures.size(); gesture++) {
			if (gestureId.contentEquals(gestures.get(gesture).id)) {
				gestId = gesture;
				break;
			}
		}
		
		if (gestId != -1) {
			// Only the first match is removed; ids are unique because addGesture__N removes before
			// adding.
			if (gestures.get(gestId).type.equals("pinch")) pinchEnabled = false;
			gestures.remove(gestId);
			// Pinch handling stays on while another pinch gesture remains.
			if (GestureDescriptor.hasPinch(gestures)) pinchEnabled = true;
		}

		// This runs even when no gesture was found, so it stops the handler whenever the list is
		// empty.
		if (gestures.size() == 0)
		{
			touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
			touchHandler.stop();
		}
	}
	
	/**
	 * @brief Sets the view's colors on the UI thread.
	 */
	public final void setColor__N(int p, int bg, boolean plainBg, float bt, int bc, int rc, boolean si, int tt, int interleave, int interleave2)
	{
		SpratAndroidActivity.runOnUi(new DrawableUpdateTask(this, p, bg, plainBg, bt, bc, rc, si, tt, interleave, interleave2));
	}
	
	/**
	 * @brief Sets view's position and size.
	 * @param left View's position left in px relative to its container.
	 * @param top View's position top in px relative to its container.
	 * @param width View's width in px.
	 * @param height View's height in px.
	 */
	@Override
	public final void setPosition__N(int left, int top, int width, int height, int animstyle, int params)
	{
		this.width = width;
		this.height = height;
		AndroidUI.setAbsolutePosition(this, left, top, width, height);
		
		// For example, 400x800 gives swipe distances 80 and 160 and fling limits 440 and 880.
		swipeDistanceX = (int) (width * 0.2);
		swipeDistanceY = (int) (height * 0.2);
		flingLimitX = (int) (width * 1.1);
		flingLimitY = (int) (height * 1.1);
	}
	
	/**
	 * @brief Sets the view's visibility state.
	 */
	@Override
	public final void setVisible__N(boolean viewState, boolean delay, boolean animate)
	{
		AndroidUI.setEnabledState(this, viewState, delay, animate);
	}
}

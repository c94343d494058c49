package unnamed;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.R;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one LabelTextView that scrolls its text as a marquee. New text or a new refresh rate first
 * fades out the running animation. Swipes, pinches, double taps and touch-ups are reported through
 * the activity.
 */
public final class GestureTextLayout extends AbsoluteLayout implements AndroidUI.WithAnimatable, AndroidUI.WithBackground, AndroidUI.WithEvents, AndroidUI.WithForeground, AndroidUI.WithGeometry, AndroidUI.WithGesture, AndroidUI.WithRefreshRate, AndroidUI.WithTextString, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Read in applyPendingText just before the view is made transparent, and put back by
     * TextColorRestoreTask.
     */
    int textColor;				// Text color to restore once the marquee restarts
    private boolean needsScroll;// True if the text was reformatted; reverses the scroll direction
    private String lastText;			// The last string set as the text
    private String pendingText;			// The next string that needs to update
    private int refreshRate;	// The current refresh rate
    /**
     * Wall clock time in ms before which refreshAnimation does nothing, so fade-outs start at most
     * once per 500 ms.
     */
    private long nextAnimationTime;
    /**
     * Null means no change is queued; a value of 0 leaves scrollDuration unchanged.
     */
    private Integer pendingRate; // The new refresh rate we need to activate
    /**
     * Milliseconds for one marquee pass. It is 50 ms per refresh rate unit, so a rate of 100 gives
     * 5000.
     */
    private int scrollDuration = 5000;
    private int maxWidth = -1;  // The width available to this view
    private float textSize;		// Font size used to measure the text
    private boolean fontBold;
    private boolean fontItalic;
    private String fontFamily;
    private String fontStyle;

	// Gesture variables
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	private VelocityTracker velocityTracker = null;
	/**
	 * These defaults are replaced in setPosition__N with values derived from the control size.
	 */
	private int swipeMinX	= 100;
	private int swipeMinY	= 100;
	private int flingMaxX	= 1000;
	private int flingMaxY	= 1000;
	private int minFlingVelocity = 200;
	private boolean touchInput;
	private boolean touchGestures;
	private boolean scaleCancelled = false;
	private boolean pinchEnabled = false;
	private TouchHandler gestureTracker;
	Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();
	long callbackId;
	/**
	 * Event time of the last reported gesture, or -1 before any. onTouchEvent skips the touch-up
	 * signal for an ACTION_UP with this same time.
	 */
	long lastEventTime = -1;

	// Activity that receives this control's events
	private SpratAndroidActivity activity;

	/**
	 * The detectors are created on the UI thread, so they stay null until that task runs.
	 */
	public GestureTextLayout(SpratAndroidActivity activity) {
		super(activity);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setFocusable(false);

		// The text view is the only child, it fills this layout
		final LabelTextView view = new LabelTextView(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// This padding is added to the measured text width in setTextValue__N.
		view.setPadding(10, 2, 10, 2);
		this.addView(view);

		// Store
		this.activity = activity;

		// Create the gesture detectors on the UI thread
		activity.runOnUiThread(new GestureTextLayoutSetupTask(this, activity));
	}

	// Determines the horizontal offset of a translate animation at the given
	// time
	private static float getTranslationAt(TranslateAnimation anim, long time) {
		// Samples the animation's matrix at the given time; MTRANS_X is its horizontal offset.
		Transformation transform = new Transformation();
		anim.getTransformation(time, transform);

		final Matrix matrix = transform.getMatrix();
		float[] everything = new float[9];
		matrix.getValues(everything);
		return everything[Matrix.MTRANS_X];
	}

	/**
	 * Builds a linear slide with a fixed start time that holds its end position. The duration is
	 * at least 100 ms, so 20 ms left becomes 100.
	 */
	private static TranslateAnimation createSlide(float x1, float x2, long startTime, long duration) {
		TranslateAnimation slide = new TranslateAnimation(x1, x2, 0, 0);
		slide.setFillEnabled(true);
		slide.setFillAfter(true);
		slide.setFillBefore(false);
		slide.setInterpolator(new LinearInterpolator());
		slide.setStartTime(startTime);
		if (0 > 0) {
			slide.setStartOffset(0);
		}
		slide.setDuration(Math.max(duration, 100));
		return slide;
	}

	/**
	 * Appends a 500 ms fade to the set. When the fade ends, the pending text is applied and the
	 * marquee restarts.
	 */
	private void addFadeOut(long startTime, AnimationSet set) {
		AlphaAnimation fadeToZero = new AlphaAnimation(1.0f, 0.0f);
		fadeToZero.setDuration(500);
		fadeToZero.setStartTime(startTime);
		fadeToZero.setFillEnabled(true);
		fadeToZero.setFillAfter(true);
		fadeToZero.setFillBefore(false);
		set.addAnimation(fadeToZero);
		// The listener is on the fade, not the set, so the restart follows the fade's end.
		fadeToZero.setAnimationListener(new RestartMarqueeListener(this));
	}

	// Shifts the animation over by a bit and fades it out
	private void refreshAnimation() {
		long currentTime = System.currentTimeMillis();
		// Inside the 500 ms window nothing happens. Queued text waits for the fade already running
		// to end.
		if (currentTime >= nextAnimationTime) {
		final LabelTextView view = getTextView();
		Animation anim = view.getAnimation();
		if (anim != null) {
			// Calculate our next animation time before we jump in
			nextAnimationTime = currentTime + 500;
			long start;
			if (anim instanceof TranslateAnimation) {
				final TranslateAnimation translate = (TranslateAnimation) anim;

				// Offset between the wall clock and the animation clock
				long curAnimTime = AnimationUtils.currentAnimationTimeMillis();
				long curTime = System.currentTimeMillis();
				long animGap = curTime - curAnimTime;

				// When the half second fade-out ends
				long fadeStart = curAnimTime + 500;
				long animStart = translate.getStartTime();
				long animEnd = translate.getStartTime() + translate.getDuration();
				// One animation clock time starts both the slide and the fade, so they run
				// together.
				start = curAnimTime;

				// Figure out where our animation is
				float startx = getTranslationAt(translate, animStart + animGap);
				float endx = getTranslationAt(translate, animEnd + animGap);
				float selfLen = startx - endx;

				// We had only half a second left on the old animation
				AnimationSet set = new AnimationSet(false);
				set.setFillEnabled(true);
				set.setFillAfter(true);
				set.setFillBefore(false);

				// Figure out where the animation is for the end of the fade,
				// this will only execute if we have time left in our old
				// animation this time around
				if (fadeStart <= animEnd) {
					// Where are we at step 0
					long maxDuration = translate.getDuration();
					// Linear position by elapsed fraction. With startx 800, endx -200, duration
					// 5000 and 1000 ms elapsed: 0.2 * 1000 - 200 = 0.
					float step0 = (start-animStart)*selfLen/maxDuration + endx;
					float step1 = (fadeStart-animStart)*selfLen/maxDuration + endx;
					set.addAnimation(createSlide(step0, step1, start, 500));
				}
				else {
					// Figure out how much time in our current animation is
					// going to show before it flops
					long overlapTime = fadeStart - animEnd;
					// The part of the fade that still falls within this pass. An overlap of 200
					// gives 300 ms; above 500 the result goes negative and createSlide raises it
					// to 100.
					long newDuration = 500 - overlapTime;
					long maxDuration = translate.getDuration();

					// This is where we are now
					float step0 = (start-animStart)*selfLen/maxDuration + endx;
					set.addAnimation(createSlide(step0, startx, start, newDuration));
				}

				addFadeOut(start, set);

				// Start the animation immediately on the view
				view.clearAnimation();
				view.startAnimation(set);
			}
			else if (anim instanceof AnimationSet) {
				// Add the fade-out to the running set
				AnimationSet set = (AnimationSet)anim;
				long now = AnimationUtils.currentAnimationTimeMillis();
				addFadeOut(now, set);
			}
		}
		else {
			// Nothing is animating, so no fade is needed and the text and rate apply at once.
			applyPendingText();
		}
		}
	}

	// The text view that is the only child of this layout
	final LabelTextView getTextView() {
		// The cast holds only while the constructor's LabelTextView is child 0.
		return (LabelTextView)getChildAt(0);
	}

	// Applies the pending text and refresh rate to the text view
	final void applyPendingText() {
		// The new text is set transparent. Its color comes back only after the next marquee has
		// started, so it is not drawn before the scroll restarts.
		final LabelTextView view = getTextView();

		if (pendingText != null) {
			// The color must be read before it is set transparent, or TRANSPARENT would be saved
			// and restored.
			textColor = view.getTextColors().getDefaultColor();
			getTextView().setTextColor(Color.TRANSPARENT);
			view.setText(pendingText);
			pendingText = null;

			// New text restarts the marquee with the current refresh rate
			if (pendingRate == null) {
				// New text alone still recomputes the duration from the current rate. A rate of 0
				// skips the step below.
				pendingRate = refreshRate;
			}
		}

		// New frame rate, make this happen
		if (pendingRate != null && pendingRate != 0) {
			int maxLen = Math.max(30, view.getText().length());
			int duration;

			// Measure the text against the available space
			Typeface face = view.getTypeface();
			if (face != null) {
				Paint p = new Paint();
				p.setStrokeWidth(5);
				p.setStrokeCap(Paint.Cap.ROUND);
				p.setTextSize(textSize);
				p.setTypeface(face);
				CharSequence chars = view.getText();
				float width = p.measureText(chars, 0, chars.length());

				if (width < maxWidth) {
					int availableSpace = maxWidth;
					chars.length();
				}
			}

			// The scroll duration follows the refresh rate
			duration = 50 * pendingRate;
			scrollDuration = duration;
			pendingRate = null;

			// Redraw with the new text
			view.invalidate();
		}
	}

	// Adds a gesture to be associated with this control
	@Override
	public final void addGesture__N(String id, String type, String direction, int fingers, int threshold) {
		// Remove old gestures that match this identifier
		removeGesture__N(id);

		// Make a new gesture
		GestureDescriptor desc = new GestureDescriptor(id, type, direction, fingers, threshold);
		// Removing by id first keeps at most one descriptor per id.
		gestures.add(desc);

		// If we have some gestures, start tracking them
		if (gestures.size() > 0) {
			gestureTracker = AndroidUI.handleTouch(this.activity, this, gestureTracker,
					0, -1);
			gestureTracker.enableGestures();

			// Enable scale events
			if (type.equals("pinch")) {
				// Enables both feeding the scale detector in onTouchEvent and onScaleBegin
				// accepting.
				pinchEnabled = true;
			}
		}
	}

	// Starts an animation on this control
	@Override
	public final void animate__N(long animID, String change, String easeStyle,
			int degrees, int speed, long durationAdd) {
		AndroidUI.queueColorUpdate(this, animID, change, easeStyle, degrees, speed, durationAdd);
	}

	/**
	 * With parent width 400 and view width 600, the normal pass runs from 400 to -600 px, and the
	 * reversed pass from -600 to 900 px.
	 */
	final void startMarquee() {
		LabelTextView view = getTextView();

		AnimationSet set = new ResettableAnimationSet(this);
		set.setFillEnabled(true);
		set.setFillAfter(true);
		set.setFillBefore(false);

		// Slide from the parent's right edge across to the left
		int fromXType = Animation.RELATIVE_TO_PARENT;
		int toXType = Animation.RELATIVE_TO_SELF;
		float fromXValue = 1.0f;
		float toXValue = -1.0f;

		// Reformatted text scrolls the other way
		if (needsScroll == true) {
			// The reference types stay parent-relative for the start and self-relative for the end
			// in both directions.
			fromXValue = -1.5f;
			toXValue = 1.5f;
		}

		Animation anim;
		anim = new TranslateAnimation(
				fromXType, fromXValue, toXType, toXValue, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		// Setup duration and repeat forever
		anim.setInterpolator(new LinearInterpolator());
		// scrollDuration is read only here, so rate changes wait for a restart.
		anim.setDuration(scrollDuration);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		// The translate holds no fill of its own; the enclosing set fills after.
		anim.setFillEnabled(false);

		// Restore the text color once the animation starts
		anim.setAnimationListener(new TextColorRestoreListener(this));

		// Add the translate
		set.addAnimation(anim);

		view.clearAnimation();
		view.startAnimation(set);
	}

	// Registers the event callback
	@Override
	public final void enableEvent__N(long id, int whichEvent) {
		// Stored even when -1. Double taps are reported only when it is above 0.
		callbackId = id;
		if (id != -1) {
			gestureTracker = AndroidUI.handleTouch(activity, this, gestureTracker,
					id, whichEvent);
		}
	}

	// Enable touch events on this control
	@Override
	public final void enableTouch__N(boolean singleTouch, boolean multiTouch) {
		touchGestures = multiTouch;
		touchInput = singleTouch;
		// onTouchEvent acts only when both flags are set.
		gestureTracker = AndroidUI.setupTouchHandler(this, gestureTracker, singleTouch && multiTouch);
	}

	// Returns the text currently shown
	@Override
	public final String getTextValue__N() {
		return getTextView().getText().toString();
	}

	// OnGestureListener -----

	// Method: onDown ---
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	// Method: Fling ---
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Any exception, including a JSONException from put, drops the fling. The method always
		// returns false.
		try {
			// Ignore flings that are too long
			if (Math.abs(e1.getY() - e2.getY()) > flingMaxY) {
				return false;
			}
			if (Math.abs(e1.getX() - e2.getX()) > flingMaxX) {
				return false;
			}

			// Check for a swipe gesture
			boolean swipeLeft = false;
			boolean swipeRight = false;
			boolean swipeUp = false;
			boolean swipeDown = false;
			int swipeLeftID = -1;
			int swipeRightID = -1;
			int swipeUpID = -1;
			int swipeDownID = -1;
			// A later swipe with the same direction overwrites the index, so the last one
			// registered is reported.
			for (int i = 0; i < gestures.size(); ++i) {
				if (gestures.get(i).type.contentEquals("swipe")) {
					if (gestures.get(i).direction.contentEquals("left")) {
						swipeLeft = true;
						swipeLeftID = i;
					} else if (gestures.get(i).direction.contentEquals("right")) {
						swipeRight = true;
						swipeRightID = i;
					} else if (gestures.get(i).direction.contentEquals("up")) {
						swipeUp = true;
						swipeUpID = i;
					} else if (gestures.get(i).direction.contentEquals("down")) {
						swipeDown = true;
						swipeDownID = i;
					}
				}
			}

			// Ignore the weaker axis
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				swipeUp = swipeDown = false;
			}
			else if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				swipeLeft = swipeRight = false;
			}

			// Left swipe
			if (e1.getX() - e2.getX() > swipeMinX && Math.abs(velocityX) > minFlingVelocity && swipeLeft) {
				JSONObject gestureInfo = new JSONObject();
				gestureInfo.put("swipe_left", gestures.get(swipeLeftID).toString());
				activity.sendEvent(504, gestureInfo.toString(), callbackId);
				// Lets onTouchEvent skip the touch-up signal for this same event.
				lastEventTime = e2.getEventTime();
				return false;
			}

			// Right swipe
			if (e2.getX() - e1.getX() > swipeMinX && Math.abs(velocityX) > minFlingVelocity && swipeRight) {
				JSONObject gestureInfo = new JSONObject();
				gestureInfo.put("swipe_right", gestures.get(swipeRightID).toString());
				activity.sendEvent(502, gestureInfo.toString(), callbackId);
				lastEventTime = e2.getEventTime();
				return false;
			}

			// Up swipe
			if (e1.getY() - e2.getY() > swipeMinY && Math.abs(velocityY) > minFlingVelocity && swipeUp) {
				JSONObject gestureInfo = new JSONObject();
				gestureInfo.put("swipe_up", gestures.get(swipeUpID).toString());
				activity.sendEvent(501, gestureInfo.toString(), callbackId);
				lastEventTime = e2.getEventTime();
				return false;
			}

			// Down swipe
			if (e2.getY() - e1.getY() > swipeMinY && Math.abs(velocityY) > minFlingVelocity && swipeDown) {
				JSONObject gestureInfo = new JSONObject();
				gestureInfo.put("swipe_down", gestures.get(swipeDownID).toString());
				activity.sendEvent(503, gestureInfo.toString(), callbackId);
				lastEventTime = e2.getEventTime();
			}
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Restart the marquee when nothing is running or the layout changed
		super.onLayout(changed, left, top, right, bottom);
		// A changed layout restarts even during a fade. Otherwise a restart happens only when
		// nothing animates and no text waits.
		if ((pendingText == null && getTextView().getAnimation() == null)
				|| changed) {
			startMarquee();
		}
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	// Called when a user does a zooming motion using two fingers
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		// Zero after a cancel or before any tracker exists.
		float velocity = 0;
		if (scaleCancelled == false && velocityTracker != null) {
			// Magnitude of the tracked velocity; 300 and 400 px/s give 500.
			velocity = (float) Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2));
		}
		JSONObject gestureInfo = new JSONObject();
		try {
			gestureInfo.put("velocity", velocity);
			gestureInfo.put("scale", detector.getScaleFactor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendEvent(516, gestureInfo.toString(), callbackId);
		// Returning false makes the detector keep accumulating, so the factor is relative to the
		// last handled event.
		return false;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning false keeps the detector from tracking the gesture.
		return this.pinchEnabled;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		// Keeps the touch-up that ends a pinch from also being signalled.
		lastEventTime = detector.getEventTime();
	}

	// Method: Scroll ---
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	// Method: Show Press ---
	@Override
	public final void onShowPress(MotionEvent e) {
	}

	// Method: Single Tap Up ---
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// Method: Touch Event ---
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// If we aren't interested in touch, say so
		if (touchInput == false || touchGestures == false) {
			return false;
		}

		// Begin velocity monitoring so we can figure out things like "pinch"
		final int action = event.getAction();
		final float y = event.getY();
		switch (action) {
			case android.view.MotionEvent.ACTION_CANCEL:
				if (!scaleCancelled && velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
					scaleCancelled = true;
				}
				break;

			case android.view.MotionEvent.ACTION_DOWN:
				scaleCancelled = false;
				if (velocityTracker == null && gestures.size() > 0) {
					// Retrieve a new VelocityTracker object to watch the
					// velocity of a motion.
					velocityTracker = VelocityTracker.obtain();
				}
				else if (gestures.size() > 0) {
					velocityTracker.clear();
				}

				// Process the movement
				if (gestures.size() > 0) {
					velocityTracker.addMovement(event);
				}
				break;

			case android.view.MotionEvent.ACTION_MOVE:
				if (gestures.size() > 0) {
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();
					}

					// Add a user's movement to the tracker.
					velocityTracker.addMovement(event);

					// Compute the velocity in pixels per second
					velocityTracker.computeCurrentVelocity(1000);
				}
				break;
		}

		// Connect up velocity tracker and process
		boolean scaleHandled = false;
		boolean gestureHandled = false;
		boolean baseHandled = false;
		if (gestures.size() > 0) {
			// Check for touch events
			gestureHandled = gestureDetector.onTouchEvent(event);
			scaleHandled = pinchEnabled?scaleDetector.onTouchEvent(event):false;
		}

		// Base event handler, inherited from AbsoluteLayout
		baseHandled = super.onTouchEvent(event);

		// Report the end of a touch unless a gesture already handled it
		boolean trackerTouchEnabled = gestureTracker != null && gestureTracker.isTouchEnabled();
		// A matching event time means a gesture already reported this release, so event 90 is not
		// sent.
		if (trackerTouchEnabled && event.getAction() == MotionEvent.ACTION_UP && lastEventTime != event.getEventTime()) {
			activity.signalEvent(90, callbackId);
		}

		// Pass back the calls
		return scaleHandled || gestureHandled || baseHandled;
	}

	// onTouchEvent ---

	// Removes a gesture from processing
	@Override
	public final void removeGesture__N(String id) {
		// Can't process invalid removals
		if (id == null || id.length() == 0) {
			return;
		}

		// Search
		int i = 0;
		int idx = -1;
		// Only the first match is removed; addGesture__N keeps ids unique.
		for (GestureDescriptor d : gestures) {
			// Did we find the gesture to remove?
			if (id.contentEquals(d.id)) {
				idx = i;
				break;
			}

			// Keep looking
			++i;
		}

		// Remove from the list
		if (idx != -1) {
			if (gestures.get(idx).type.equals("pinch")) {
				pinchEnabled = false;
			}
			gestures.remove(idx);
			// Pinch handling stays on while another pinch gesture remains.
			if (GestureDescriptor.hasPinch(gestures)) {
				pinchEnabled = true;
			}
		}

		// If there are no gestures, stop the tracker
		if (gestures.size() == 0) {
			// Also runs in addGesture__N on an empty list, where tracking is enabled again right
			// after.
			gestureTracker = AndroidUI.handleTouch(this.activity, this, gestureTracker,
					0, -1);
			gestureTracker.disableGestures();
		}
	}

	@Override
	public final void setBackground__N(boolean filled, float rotation,
			float pressed, float borderAlpha, int colorA, int colorB,
			int border, int pins, int radiusA, int radiusB) {
		AndroidUI.queueBackground(this, colorA, colorB, filled, rotation, pressed, borderAlpha, radiusA, radiusB);
	}

	// Method: Set Foreground ---
	@Override
	public final void setForeground__N(String face, String style, int h,
			int v, int padding, int align, float fontSize,
			float letterSpacing, boolean gradient, boolean shadow,
			boolean autoSize, boolean smallCaps, boolean bold,
			boolean italic, boolean jg, float lineSpacing, boolean strike) {
		// Kept so setTextValue__N can measure text with the same font.
		textSize = fontSize;
		fontFamily = face;
		fontStyle = style;
		fontBold = bold;
		fontItalic = italic;
		final Typeface tf = activity.loadTypeface(face, style, italic, bold);
		LabelTextView view = getTextView();
		AndroidUI.queueFontStyle(view, tf, h, v, 0, align,
				fontSize, letterSpacing, false, false,
				autoSize, false, jg, lineSpacing, false, false);
	}

	// Sets the position for this control
	@Override
	public final void setPosition__N(int x, int y, int width, int height, int offsetX, int offsetY) {
		maxWidth = width;
		AndroidUI.setAbsolutePosition(this, x, y, width, height);

		// Swipe and fling limits follow the control size
		final double flingDampFactor = 0.2;
		final double flingBoostFactor = 1.1;
		// For a 500 px wide control: swipeMinX 100, flingMaxX 550.
		swipeMinX = (int)((double)width * flingDampFactor);
		swipeMinY = (int)((double)height * flingDampFactor);
		flingMaxX = (int)((double)width * flingBoostFactor);
		flingMaxY = (int)((double)height * flingBoostFactor);
	}

	@Override
	public final void setRefreshRate__N(int fps) {
		// Store the new rate and update the scroll duration
		if (this.refreshRate != fps) {
			this.refreshRate = fps;
			// refreshRate keeps the raw value, but a pending rate of 0 or below becomes 1, so a
			// pass is at least 50 ms.
			this.pendingRate = Math.max(1, fps);
			refreshAnimation();
		}
	}

	// Mirrors these tags onto the text view
	@Override
	public final void setTag(int which, Object data) {
		// Only these two keys are copied to the child; every tag is also set on this view. The
		// child is null before the constructor adds it.
		if ((R.id.mouse == which || R.id.onbefore == which) && getTextView() != null) {
			getTextView().setTag(which, data);
		}
		super.setTag(which, data);
	}

	// Sets the text to apply to this control
	@Override
	public final void setTextValue__N(String value) {
		// Size the text view to fit the whole text
		String minText = value;
		final LabelTextView view = getTextView();
		// Measured from the raw value before line breaks are folded. A 300 px text gives 320 with
		// the 10 px side padding.
		int minPixelWidth = AndroidUI.calculateMinWidth__N(minText, fontFamily, fontStyle, textSize, fontBold, fontItalic)[0];
		int newSize = minPixelWidth + (view.getPaddingLeft() + view.getPaddingRight());
		// addView converted the child's params to this layout's type, so the cast holds.
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		layoutParams.width = newSize;
		view.setLayoutParams(layoutParams);

		// Put all lines on a single line
		String fixedFormat = value.replace("\r\n", "\n").replace('\r', '\n').replace("\n", " ");

		// Reformat text that needs it and reverse the scroll direction
		needsScroll = false;
		if (AndroidUI.containsArabic(fixedFormat)) {
			fixedFormat = TextFormatter.format(fixedFormat);
			needsScroll = true;
		}

		// Only queue text that changed
		if (fixedFormat.equals(lastText) == false) {
			// Queue update and restart marquee when possible
			lastText = fixedFormat;
			if (fixedFormat.equals(pendingText) == false) {
				pendingText = fixedFormat;
				// May be throttled. The text then stays pending until the running fade ends.
				refreshAnimation();
			}
		}
	}

	// Sets the visible state of this control
	@Override
	public final void setVisible__N(boolean visible, boolean enabled, boolean event) {
		AndroidUI.setEnabledState(this, visible, enabled, event);
	}
}

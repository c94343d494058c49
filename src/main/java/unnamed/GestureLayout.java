package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.AndroidUI.DrawOrder;
import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpMapViewV2;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Absolute layout that tracks its children in a DrawOrder and keeps map views together. It turns
 * flings, double taps and pinches into activity events.
 */
public class GestureLayout
  extends AbsoluteLayout
  implements GestureDetector.OnGestureListener,AndroidUI.WithAnimatable,AndroidUI.WithBackground,AndroidUI.WithForeground,AndroidUI.WithGeometry,AndroidUI.HasDrawOrder, AndroidUI.WithGesture, AndroidUI.WithEvents, ScaleGestureDetector.OnScaleGestureListener {
  boolean touchEnabled;
  long eventId;
  long lastEventTime;
  int pendingUpdates;
  protected boolean gestureEnabled;
  TouchHandler eventHandle;
  private DrawOrder drawOrder; // See HasDrawOrder interface.
  GestureDetector gestureDetector;
  ScaleGestureDetector scaleDetector;
  private VelocityTracker velocityTracker;


  SpratAndroidActivity activity;
  Vector<GestureDescriptor> gestures;
  int swipeMinX;
  int swipeMinY;
  int maxSwipeX;
  int maxSwipeY;
  /**
   * Speed a fling needs on its main axis to count as a swipe, in pixels per second.
   */
  private int swipeMinVelocity;
  private boolean velocityCancelled;
  private LinearLayout focusHolder;
  private boolean pinchEnabled;

  public GestureLayout (final SpratAndroidActivity a) {
    super (a);
    eventId = 0l;

    // Must exist before addView below, because the overridden addView records the child in
    // drawOrder.
    drawOrder = new DrawOrder ();

    velocityTracker = null;
    gestures = new Vector<GestureDescriptor> ();
    // Defaults until PositionUpdateTask sets values from the layout size.
    swipeMinX = 100;
    swipeMinY = 100;
    maxSwipeX = 1000;
    maxSwipeY = 1000;
    swipeMinVelocity = 200;
    velocityCancelled = false;
    pinchEnabled = false;
    lastEventTime = -1l;
    pendingUpdates = 0;

    activity = a;

    // Hides the current EditText in order to remove focus from it and then leaves us with no current focused EditText
    focusHolder = new LinearLayout (activity);
    // One pixel (from API level 28 a view without size takes no focus) and focusable in touch
    // mode, so an SpEditText can hand its focus here without anything visible taking it.
    focusHolder.setLayoutParams (new AbsoluteLayout.LayoutParams (1, 1, 0, 0));
    focusHolder.setFocusableInTouchMode (true);

    addView (focusHolder);

    // gestureDetector and scaleDetector stay null until this task runs on the UI thread.
    activity.runOnUiThread (new GestureLayoutSetupTask (this, a));
  }

  public final
  DrawOrder getDrawOrder () {
    return drawOrder;
  }

  public
  void addGesture__N (final String gestureId,
                       final String gestureType,
                       final String direction,
                       final int requiredTouches,
                       final int requiredTaps) {
    // Removing first keeps gesture ids unique. Re-adding an id replaces its descriptor.
    removeGesture__N (gestureId);

    gestures.add (
      new GestureDescriptor (gestureId,
                             gestureType,
                             direction,
                             requiredTouches,
                             requiredTaps));

    // Register for touch events, so they can be passed to the gesture detectors
    if (gestures.size () > 0) {
      // Makes sure a touch handler exists so gestures can be enabled on it.
      eventHandle = AndroidUI.handleTouch (activity, this, eventHandle, 0l, -1);

      eventHandle.enableGestures ();
      // Adding a pinch switches pinchEnabled on. Adding any other gesture type leaves it as it was.
      if (gestureType.equals ("pinch")) {
        pinchEnabled = true;
      }
    }
    else {
      pinchEnabled = false;
    }
  }

  @Override
  public void addView (final View child) {
    // A view can have only one parent, so it is detached before being added here.
    if (child.getParent () != null) {
      // If child is being moved from another container have to remove from original parent first
      final ViewGroup p = (ViewGroup) child.getParent ();
      p.removeView (child);
    }

    if (child instanceof SpEditText) {
      // Gives the text box a focusable holder to which it can hand over its focus.
      ((SpEditText) child).setParentLayout (focusHolder);
    }

    // Index of the first map in drawOrder, or -1 when there is none.
    int insertPos = -1;
    for (int i = 0, l = drawOrder.size (); i < l; i++) {
      if (drawOrder.getView (i) instanceof MapLayout
        || drawOrder.getView (i) instanceof SpMapViewV2) {
        insertPos = i;
        break;
      }
    }

    // A new map goes to the position of the first map already added.
    if (insertPos != -1
      && (child instanceof MapLayout || child instanceof SpMapViewV2)) {
      // The new map goes in at the first map's index, so all maps stay next to each other in the
      // child list.
      super.addView (child, insertPos);
    }
    else {
      super.addView (child);
    }

    drawOrder.addView (child);
  }

  //#WithAnimatable

  public
  void animate__N (final long eventId,
                    final String from,
                    final String to,
                    final int colorFrom,
                    final int colorTo,
                    final long animationLength) {
    AndroidUI.queueColorUpdate (this, eventId, from, to,
                                colorFrom, colorTo, animationLength);
  }

  //#WithEvents

  public
  void enableEvent__N (final long id, final int eventType) {
    eventId = id;
    // An id of -1 is stored but sets up no touch handler.
    if (eventId != -1) {
      eventHandle = AndroidUI.handleTouch (activity, this, eventHandle, id, eventType);
    }
  }

  //#GestureLayout

  public
  void enableTouch__N (final boolean enable, final boolean grab) {
    touchEnabled = enable;
    gestureEnabled = grab;

    eventHandle = AndroidUI.setupTouchHandler (this, eventHandle, enable && grab);
  }

  public void insertViewAt__N (final View child, final int pos) {
    if (child.getParent () != null) {
      // If child is being moved from another container have to remove from original parent first
      final ViewGroup p = (ViewGroup) child.getParent ();
      p.removeView (child);
    }

    if (child instanceof SpEditText) {
      // Gives the text box a focusable holder to which it can hand over its focus.
      ((SpEditText) child).setParentLayout (focusHolder);
    }

    int mapPos = -1;
    for (int i = 0, l = drawOrder.size (); i < l; i++) {
      if (drawOrder.getView (i) instanceof MapLayout
        || drawOrder.getView (i) instanceof SpMapViewV2) {
        mapPos = i;
        break;
      }
    }

    // A new map goes to the position of the first map already added.
    int insertPos = pos;
    if (mapPos != -1
      && (child instanceof MapLayout || child instanceof SpMapViewV2)) {
      insertPos = mapPos;
    }

    super.addView (child, insertPos);

    // drawOrder gets the same index as the child list, so the two stay in step.
    drawOrder.insertView (child, insertPos);
  }

  public boolean onDown (final MotionEvent e) {
    return false;
  }

  /**
   * For example, a 500-px-wide layout sets swipeMinX to 100 and maxSwipeX to 550. A 150-px
   * leftward fling that is faster than swipeMinVelocity sends the left event.
   */
  public boolean onFling (final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    try {
      if (Math.abs (e1.getY () - e2.getY ()) > maxSwipeY
        || Math.abs (e1.getX () - e2.getX ()) > maxSwipeX) {
        // Too much deviation from a pure horizontal/vertical motion
        return false
        ;
      }

      // Set all directions to false
      boolean swipeLeft = false;
      boolean swipeRight = false;
      boolean swipeUp = false;
      boolean swipeDown = false;

      // Set all gesture refids to -1
      int leftRefId = -1;
      int rightRefId = -1;
      int upRefId = -1;
      int downRefId = -1;

      // In this loop we check if the point to swipe in this direction is actually covered by a gesture of this type
      // If we find it, we will activate the direction and save the ref_id of the gesture to attach to the callback
      for (int i = 0; i < gestures.size(); i++) {
        // The loop does not stop early, so the last swipe gesture registered for a direction
        // supplies its descriptor.
        if (gestures.get(i).type.contentEquals("swipe")) {
          // Left
          if (gestures.get(i).direction.contentEquals("left")) {
            swipeLeft = true;
            leftRefId = i;
          }
          // Right
          else if (gestures.get(i).direction.contentEquals("right")) {
            swipeRight = true;
            rightRefId = i;
          }
          // Up
          else if (gestures.get(i).direction.contentEquals("up")) {
            swipeUp = true;
            upRefId = i;
          }
          // Down
          else if (gestures.get(i).direction.contentEquals("down")) {
            swipeDown = true;
            downRefId = i;
          }
        }
      }

      final float diffX = Math.abs(e1.getX() - e2.getX());
      final float diffY = Math.abs(e1.getY() - e2.getY());

      // If the swipe was more horizontal than vertical, we don't need to check for vertical direction
      if (diffX > diffY) {
        swipeUp = false;
        swipeDown = false;
      }
      else if (diffY > diffX) {
        // Vertical
        swipeLeft = false;
        swipeRight = false;
      }

      // Left
      if (e1.getX () - e2.getX () > swipeMinX
        && Math.abs (velocityX) > swipeMinVelocity
        && swipeLeft) {
        final JSONObject action = new JSONObject();
        action.put("swipe_left", gestures.get(leftRefId).toString());
        activity.sendEvent (504, action.toString (), eventId);

        // GestureDetector reports a fling with the ACTION_UP as e2. Storing its time stops
        // onTouchEvent from also sending event 90 for that same release.
        lastEventTime = e2.getEventTime();
        return false;
      }

      // Right
      if (e2.getX () - e1.getX () > swipeMinX
        && Math.abs(velocityX) > swipeMinVelocity
        && swipeRight) {
        final JSONObject action = new JSONObject();
        action.put("swipe_right", gestures.get(rightRefId).toString());
        activity.sendEvent (502, action.toString (), eventId);

        lastEventTime = e2.getEventTime();
        return false;
      }

      // Up
      if (e1.getY () - e2.getY () > swipeMinY
          && Math.abs (velocityY) > swipeMinVelocity
          && swipeUp) {
        final JSONObject action = new JSONObject();
        action.put ("swipe_up", gestures.get(upRefId).toString ());
        activity.sendEvent (501, action.toString (), eventId);

        lastEventTime = e2.getEventTime();
        return false;
      }

      // Down
      if (e2.getY () - e1.getY () > swipeMinY
          && Math.abs (velocityY) > swipeMinVelocity
          && swipeDown) {
        final JSONObject action = new JSONObject();
        action.put ("swipe_down", gestures.get(downRefId).toString ());
        activity.sendEvent (503, action.toString (), eventId);

        lastEventTime = e2.getEventTime();
      }
    } catch (Exception e) {
      // nothing
    }
    return false;
  }

  public void onLongPress (final MotionEvent e) {}

  public boolean onScroll (final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
    return false;
  }

  public void onShowPress (final MotionEvent e) {}

  public boolean onSingleTapUp (final MotionEvent e) {
    return false;
  }

  // When we receive a touch event we send it to the gesture detector
  // We must implement this explicitly or the gesture detector will not get any motion events
  @Override
  public boolean onTouchEvent (final MotionEvent event) {
    if (!touchEnabled || !gestureEnabled) {
      return false;
    }

    final int action = event.getAction ();

    // The velocity tracker is kept only while gestures exist. onScale reads it for its velocity.
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      velocityCancelled = false;
      if (velocityTracker == null && gestures.size() > 0) {
        velocityTracker = VelocityTracker.obtain ();
      } else if(gestures.size() > 0) {
        velocityTracker.clear ();
      }

      if(gestures.size() > 0) {
        velocityTracker.addMovement (event);
      }
      break;
    case MotionEvent.ACTION_MOVE:
      // Calculate velocity here
      if(gestures.size() > 0) {
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain ();
        }
        velocityTracker.addMovement (event);

        // 1000 provides pixels per second
        velocityTracker.computeCurrentVelocity (1000);
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      // Until the next touch-down, onScale reports velocity 0.
      if (!velocityCancelled && velocityTracker != null) {
        velocityTracker.recycle ();
        velocityTracker = null;
        velocityCancelled = true;
      }
      break;
    default: break;
    }

    boolean gResult = false, sResult = false;

    // The detectors see the event before the plain release check below. That order lets a fling or
    // scale end set lastEventTime first.
    if (gestures.size () > 0) {
      gResult = gestureDetector.onTouchEvent (event);
      if (pinchEnabled) {
        sResult = scaleDetector.onTouchEvent (event);
      }
    }

    final boolean sr = super.onTouchEvent (event);

    // A plain release is reported only when no gesture event has already claimed this event time.
    if (eventHandle != null && eventHandle.isActive () && event.getAction () == MotionEvent.ACTION_UP && lastEventTime != event.getEventTime ()) {
      activity.sendEmptyEvent (90, eventId);
    }

    return sr || gResult || sResult;
  }

  public
  void removeGesture__N (final String gestureId) {
    // A null or empty id is ignored, so it does not disable gestures.
    if (gestureId == null || gestureId.length () == 0) {
      return;
    }

    int idx = -1;

    for (int i = 0; i < gestures.size (); i ++) {
      if (gestureId.contentEquals (gestures.get(i).id)) {
        idx = i;
        break;
      }
    }

    // An unknown id changes nothing, apart from the empty-list check below.
    if (idx != -1) {
      if (gestures.get(idx).type.equals("pinch")) {
        pinchEnabled = false;
      }
      gestures.remove (idx);
      // Pinch handling stays on while another pinch gesture remains.
      if (GestureDescriptor.hasPinch (gestures)) {
        pinchEnabled = true;
      }
    }

    // Once no gestures remain, gesture delivery is switched off on the handler.
    if (gestures.size() == 0) {
        eventHandle = AndroidUI.handleTouch (activity, this, eventHandle, 0l, -1);
        eventHandle.disableGestures ();
    }
  }

  //#WithBackground

  public
  void setBackground__N (final boolean gradient,
                          final float alpha,
                          final float r,
                          final float h,
                          final int normalWidth,
                          final int normalHeight,
                          final int activeWidth,
                          final int activeHeight,
                          final int inputWidth,
                          final int inputHeight)
  {
    AndroidUI.queueBackground (this, normalWidth, normalHeight,
                               gradient, alpha, r, h, inputWidth, inputHeight);
  }

  //#WithForeground

  public
  void setForeground__N (final String fontName,
                          final String fontUrl,
                          final int fontStyle,
                          final int colorMain,
                          final int colorShadow,
                          final int shadowRadius,
                          final float shadowOffsetX,
                          final float shadowOffsetY,
                          final boolean isItalics,
                          final boolean isBold,
                          final boolean isStrike,
                          final boolean wantsUnderline,
                          final boolean wantsSmallCaps,
                          final boolean wantsAllCaps,
                          final boolean rtl,
                          final float lineHeight,
                          final boolean isLTR) {
  }

  //#WithGeometry

  public
  void setPosition__N (final int x,
                        final int y,
                        final int width,
                        final int height,
                        final int padding,
                        final int duration) {
    // Counting before posting lets each queued task see whether a newer position arrived after it.
    pendingUpdates++;
    SpratAndroidActivity.postToMainThread (new PositionUpdateTask (this, x, y, width, height, padding, duration));
  }

  //#WithVisible

  public
  void setVisible__N (final boolean isVisible,
                       final boolean isEnabled,
                       final boolean isReadOnly) {
    AndroidUI.setEnabledState (this, isVisible, isEnabled, isReadOnly);
  }

  @Override
  public boolean onScale (final ScaleGestureDetector detector) {
    float velocity = 0;
    if (!velocityCancelled && velocityTracker != null) {
      // Speed magnitude from the two components. For example, 300 and 400 px/s give 500.
      velocity = (float) Math.sqrt (Math.pow (velocityTracker.getXVelocity (), 2) + Math.pow (velocityTracker.getYVelocity (), 2)) ;
    }

    final JSONObject onScaleProperties = new JSONObject ();
    try {
      onScaleProperties.put ("velocity", velocity);
      onScaleProperties.put ("scale", detector.getScaleFactor ());
    } catch (final JSONException e) {
      e.printStackTrace ();
    }

    activity.sendEvent (516, onScaleProperties.toString (), eventId);

    // Returning false lets the detector keep accumulating, so the scale factor stays relative to
    // the gesture's start.
    return false;
  }

  @Override
  public boolean onScaleBegin (final ScaleGestureDetector detector) {
    // Returning false makes the detector ignore the pinch while no pinch gesture is registered.
    return pinchEnabled;
  }

  @Override
  public void onScaleEnd (final ScaleGestureDetector detector) {
    // Marks the scale end time so a release with the same time is not also reported as event 90.
    lastEventTime = detector.getEventTime ();
  }
}

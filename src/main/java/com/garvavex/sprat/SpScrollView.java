package com.garvavex.sprat;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OverlayLayout;
import unnamed.ScrollTouchListener;
import unnamed.ScrollRecenterTask;
import unnamed.ScrollRedrawTask;
import unnamed.ScrollViewGestureSetupTask;
import unnamed.ScrollAnimationTask;
import unnamed.ScrollWidthTask;
import unnamed.ScrollToXTask;
import unnamed.ScrollToYTask;
import unnamed.ContentLayoutTask;
import unnamed.ContentLayoutRedrawTask;
import unnamed.BaseContainer;
import unnamed.TouchHandler;
import unnamed.GestureDescriptor;

/**
 * Implements a scroll view for user interfaces.
 *
 *
 */
@SuppressLint("ViewConstructor")
public class SpScrollView extends BaseContainer implements GestureDetector.OnGestureListener,
    ScaleGestureDetector.OnScaleGestureListener, AndroidUI.HasDrawOrder, AndroidUI.WithAnimatable,
    AndroidUI.WithBackground, AndroidUI.WithEvents, AndroidUI.WithGeometry, AndroidUI.WithGesture {

  private AndroidUI.DrawOrder drawOrder = new AndroidUI.DrawOrder();

  /* Activity context */
  private SpratAndroidActivity activity;

  /* Touch handler */
  private ScrollTouchListener touchListener;

  /* Gesture detector */
  private GestureDetector gestureDetector;

  /* Pinch gesture detector */
  private ScaleGestureDetector scaleDetector;

  /* Handler owned by this view */
  private Handler pageHandler = new Handler();

  /* Scroll opetation mode */
  private int scrollMode;

  /* Currently visible page index */
  public int currentPage;

  /* If scrolling should be locked to a page */
  private boolean scrollLocked;

  /* Pending scroll animation */
  public boolean scrollPending = false;

  /* If the view is nested in another ScrollView */
  boolean nestedInScrollView = false;

  /* Last generated event time to prevent duplicates */
  public long lastEventTime = -1;

  /* Content size */
  public int contentWidth;

  /* Content size */
  public int contentHeight;

  /* Page width */
  protected int pageWidth;

  /* Page height */
  protected int pageHeight;

  /* Possible page alignment */
  public int pageAlignment;

  /* Native object reference */
  public long nativeRef = 0;

  /* Page index offset */
  protected int pageIndexOffset;

  /* Swipe limits in pixels of travel, and the least fling speed in pixels per second */
  private int swipeMinX = 100, swipeMinY = 100, swipeMaxX = 1000, swipeMaxY = 1000, swipeMinVelocity = 200;

  /* Direction of the last paging animation on each axis */
  private boolean pageNextHorizontal, pagePrevHorizontal, pageNextVertical, pagePrevVertical;

  /* Direction modes */
  protected final int MODE_NONE = 0;
  protected final int MODE_FIRST = 1;
  protected final int MODE_SECOND = 2;

  /* Container for focusable element, i.e. EditText */
  private LinearLayout focusSink;

  /* Scroller instance */
  public Scroller scroller;

  /* Any content attached to the scroll view */
  private AbsoluteLayout contentLayer = null;

  /* Layout where child views are added */
  private AbsoluteLayout scrollLayer;

  /* List of gestures */
  private Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();

  /* Possible pinch gestures */
  private boolean pinchEnabled = false;

  /* If the view is currently scrolling */
  private boolean scrolling = false;

  /* Scroll ended task */
  private Handler scrollHandler = new Handler();
  private Runnable scrollEndTask = new ScrollRecenterTask(this);

  /* Checks whether the given parent chain contains a scroll container */
  public static boolean isNestedInScrollView(ViewParent parent) {
    // Walks upward while the current node still has a parent. Classes are matched with getClass()
    // ==, so subclasses of BaseContainer or SpScrollView do not count here, unlike in
    // hasScrollViewParent.
    while (parent != null && parent.getParent() != null) {

      /* Stop the search at an overlay layout */
      if (parent.getClass() == OverlayLayout.class)
        return false;

      if (parent.getParent() == null) {
        if (parent.getClass() == BaseContainer.class || parent.getClass() == SpScrollView.class)
          return true;
      }
      if (parent.getParent().getClass() == BaseContainer.class || parent.getParent().getClass() == SpScrollView.class)
        return true;

      parent = parent.getParent();
    }
    return false;
  }

  private boolean drawScrollbars = false;

  /* If the scroller has a touch listener */
  private boolean hasTouchHandler = false;

  /* Handler for the scrollbar idle timeout */
  private Handler idleHandler = new Handler();
  private Runnable idleTask = new ScrollRedrawTask(this);

  /**
   * Every scroll step cancels and reposts scrollEndTask, so it runs only after scrolling has
   * paused for 30 ms. Native code gets the position after super has updated it.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    scrolling = true;
    scrollHandler.removeCallbacks(scrollEndTask);
    scrollHandler.postDelayed(scrollEndTask, 30);
    super.onScrollChanged(l, t, oldl, oldt);
    notifyScrollAmounts(nativeRef, getScrollX(), getScrollY());
    drawScrollbars = true;
  }

  public static AbsoluteLayout getContentLayer(SpScrollView view) {
    return view.contentLayer;
  }

  private boolean touchHandled = false;
  private boolean canStart = true;
  private boolean dragging = false;
  private float downX = 0;
  private float downY = 0;
  private float moveX = 0;
  private float moveY = 0;

  /* Handle intercept touch event */
  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event) {

    // Any intercepted event shows the scrollbars and restarts the 1200 ms idle timer that hides
    // them again.
    drawScrollbars = true;
    idleHandler.removeCallbacks(idleTask);
    idleHandler.postDelayed(idleTask, 1200);

    if (!touchEnabled) {
      return super.onInterceptTouchEvent(event);
    }

    // Only inside another SpScrollView is the drag direction tracked. A drag starts once travel
    // passes 5 px on an axis this view drags in and beats the other axis. Equal travel on both
    // axes never starts one.
    if (hasScrollViewParent()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        canStart = true;
        touchHandled = false;
        dragging = false;
        downX = event.getX();
        downY = event.getY();
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        // Check the drag direction and conditionally take over
        moveX = event.getX();
        moveY = event.getY();
        float xdiff = Math.abs(moveX - downX);
        float ydiff = Math.abs(moveY - downY);

        if (xdiff > 5 && xdiff > ydiff && horizontalDrag) {
          dragging = true;
        } else if (ydiff > 5 && xdiff < ydiff && verticalDrag) {
          dragging = true;
        }
      } else if (MotionEvent.ACTION_UP == event.getActionMasked()
          || MotionEvent.ACTION_CANCEL == event.getActionMasked()) {
        canStart = true;
        touchHandled = false;
        dragging = false;
      }

      if (touchHandled) {
        return false;
      } else if (dragging) {
        // Dragging along an enabled axis inside another SpScrollView: ancestors are allowed to
        // intercept again, and the event goes to the default interception.
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.onInterceptTouchEvent(event);
      }
    }
    // In every other case ancestors are told not to intercept this gesture, so the inner view
    // keeps it.
    getParent().requestDisallowInterceptTouchEvent(true);
    boolean handled = super.onInterceptTouchEvent(event);
    return handled;
  }

  /* Handle touch event */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!touchEnabled || !gesturesEnabled) {
      return false;
    }
    // After a nested drag has started, events are consumed here without reaching the detectors or
    // the touch listener.
    if (touchHandled || dragging) {
      return true;
    }

    /* Restart the scrollbar idle timeout */
    idleHandler.removeCallbacks(idleTask);
    idleHandler.postDelayed(idleTask, 1200);

    /* Trigger gesture events */
    boolean handledA = gestureDetector.onTouchEvent(event);

    /* Trigger possible scale events */
    boolean handledB = false;
    if (pinchEnabled)
      handledB = scaleDetector.onTouchEvent(event);

    /* Touch, click, scroll, or dragging events */
    boolean handledC = touchListener.onTouch(this, event);

    /* Super event handler */
    boolean handledD = super.onTouchEvent(event);

    if (eventSubscription != null && eventSubscription.isEnabled()) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        /* Filter out duplicate up events */
        if (lastEventTime != event.getEventTime())
          activity.sendEvent(90, eventHandle);
      }
    }

    return (handledA || handledB || handledC || handledD);
  }

  /* Fling gesture listener */
  @Override
  public boolean onFling(final MotionEvent event, MotionEvent event2, float velocityX,
      float velocityY) {
    try {

      // A fling is ignored if its travel on either axis exceeds swipeMaxX or swipeMaxY.
      if (Math.abs(event.getY() - event2.getY()) > swipeMaxY
          || Math.abs(event.getX() - event2.getX()) > swipeMaxX) {
        return false;
      }

      /* Check which gestures are registered */
      boolean swipe_left, swipe_right, swipe_up, swipe_down;
      swipe_left = swipe_right = swipe_up = swipe_down = false;

      /* Check the correct indexes for gestures  */
      int index_swipe_left = -1;
      int index_swipe_right = -1;
      int index_swipe_up = -1;
      int index_swipe_down = -1;

      /* Loop all to see which gestures are enabled */
      for (int i = 0; i < gestures.size(); i++) {
        if (gestures.get(i).type.contentEquals("swipe")) {
          if (gestures.get(i).direction.contentEquals("left")) {
            swipe_left = true;
            index_swipe_left = i;
          } else if (gestures.get(i).direction.contentEquals("right")) {
            swipe_right = true;
            index_swipe_right = i;
          } else if (gestures.get(i).direction.contentEquals("up")) {
            swipe_up = true;
            index_swipe_up = i;
          } else if (gestures.get(i).direction.contentEquals("down")) {
            swipe_down = true;
            index_swipe_down = i;
          }
        }
      }

      /* Get x and y distances; the smaller direction is ignored */
      float dx = Math.abs(event.getX() - event2.getX());
      float dy = Math.abs(event.getY() - event2.getY());

      /* Limit swipe direction to more vertical than horizontal or vice versa */
      if (dx > dy) {
        swipe_up = false;
        swipe_down = false;
      } else if (dy > dx) {
        swipe_left = false;
        swipe_right = false;
      }

      /* right to left swipe */
      if (event.getX() - event2.getX() > swipeMinX
          && Math.abs(velocityX) > swipeMinVelocity && swipe_left) {

        /* Generate gesture event */
        JSONObject obj = new JSONObject();

        obj.put("swipe_left", gestures.get(index_swipe_left).toString());

        activity.queueEventWithData(504, obj.toString(), eventHandle);
        lastEventTime = event2.getEventTime();
        return false;
      }

      /* left to right swipe */
      if (event2.getX() - event.getX() > swipeMinX
          && Math.abs(velocityX) > swipeMinVelocity && swipe_right) {

        /* Generate gesture event */
        JSONObject obj = new JSONObject();
        obj.put("swipe_right", gestures.get(index_swipe_right).toString());

        activity.queueEventWithData(502, obj.toString(), eventHandle);
        lastEventTime = event2.getEventTime();
        return false;
      }

      /* down to up swipe */
      if (event.getY() - event2.getY() > swipeMinY
          && Math.abs(velocityY) > swipeMinVelocity && swipe_up) {

        /* Generate gesture event */
        JSONObject obj = new JSONObject();
        obj.put("swipe_up", gestures.get(index_swipe_up).toString());

        activity.queueEventWithData(501, obj.toString(), eventHandle);
        lastEventTime = event2.getEventTime();
        return false;
      }

      /* up to down swipe */
      if (event2.getY() - event.getY() > swipeMinY
          && Math.abs(velocityY) > swipeMinVelocity && swipe_down) {

        /* Generate gesture event */
        JSONObject obj = new JSONObject();
        obj.put("swipe_down", gestures.get(index_swipe_down).toString());

        activity.queueEventWithData(503, obj.toString(), eventHandle);
        lastEventTime = event2.getEventTime();
        return false;
      }

    } catch (Exception e) {
    }
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  /* Empty definitions for unused abstract methods */
  @Override
  public void onShowPress(MotionEvent e) {
  };

  @Override
  public void onLongPress(MotionEvent e) {
  }

  /*
   * Overridden for scroll position gathering
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    notifyScrollAmounts(nativeRef, getScrollX(), getScrollY());
    return true;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  /* Pinch gesture, reports scale and current velocity */
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    // Velocity is the magnitude of the tracker's x and y velocity. For example, 300 and 400 give
    // 500.
    float velocity = 0;
    if (velocityTracker != null)
      velocity = (float) Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2)
          + Math.pow(velocityTracker.getYVelocity(), 2));

    JSONObject obj = new JSONObject();
    try {
      obj.put("velocity", velocity);
      obj.put("scale", detector.getScaleFactor());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    activity.queueEventWithData(516, obj.toString(), eventHandle);
    return false;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    // The scale detector starts a pinch only while a pinch gesture is registered.
    return pinchEnabled;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    lastEventTime = detector.getEventTime();
  }

  /* Reports the scroll position to native code */
  private static native void notifyScrollAmounts(long nativeRef, int scrollX, int scrollY);

  private TouchHandler eventSubscription;
  private boolean touchEnabled;
  private boolean gesturesEnabled;

  /**
   * Constructor
   * @param context - Activity context
   */
  @SuppressLint({ "ClickableViewAccessibility", "ClickableViewAccessibility" })
  public SpScrollView(SpratAndroidActivity context) {
    // The hierarchy is this view, then scrollLayer, then contentLayer. All children added later go
    // into scrollLayer.
    super(context);
    this.activity = context;
    this.scrollLayer = new AbsoluteLayout(activity);

    // Layout parameters used with all children
    AbsoluteLayout.LayoutParams matchParent = new AbsoluteLayout.LayoutParams(
        AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
    this.scrollLayer.setLayoutParams(matchParent);

    // Page index starts from zero
    this.pageIndexOffset = 0;

    this.contentLayer = new AbsoluteLayout(activity);
    this.contentLayer.setLayoutParams(matchParent);
    this.contentLayer.setTag(R.id.sprat_parent, true);

    // Add content layer to the scroller
    scrollLayer.addView(contentLayer);

    // Add scroll layer to the view this as the top most view of the layout
    super.addView(scrollLayer);

    // Push focu away from scroll layer
    focusSink = new LinearLayout(activity);
    // A 1 x 1 view that can take focus in touch mode (from API level 28 a view without size takes
    // none). SpEditText children are given it as their parent layout.
    AbsoluteLayout.LayoutParams zeroX0Y0 = new AbsoluteLayout.LayoutParams(1, 1, 0, 0);
    focusSink.setLayoutParams(zeroX0Y0);
    focusSink.setFocusableInTouchMode(true);
    // This call goes through the addView override below, so the sink is placed in scrollLayer and
    // registered in drawOrder.
    addView(focusSink);

    /* Initialize touch listener used in this class */
    touchListener = new ScrollTouchListener(this);
    /* And also set touch event for onInterceptTouchEvent */
    this.setOnTouchListener(touchListener);

    /* Set up gesture detection on the UI thread */
    activity.runOnUiThread(new ScrollViewGestureSetupTask(this, activity));

    // Initialize scroller used for animation scrolling
    scroller = new Scroller(getContext(), new OvershootInterpolator());
    scrollRunnable = new ScrollAnimationTask(this);
  }

  /* Accessors used by the helper tasks */
  public static void clearScrolling(SpScrollView view) {
    view.scrolling = false;
  }

  public static void setGestureDetector(SpScrollView view, GestureDetector detector) {
    view.gestureDetector = detector;
  }

  public static void setScaleDetector(SpScrollView view, ScaleGestureDetector detector) {
    view.scaleDetector = detector;
  }

  public static void hideScrollbars(SpScrollView view) {
    view.drawScrollbars = false;
  }

  public static GestureDetector getGestureDetector(SpScrollView view) {
    return view.gestureDetector;
  }

  public static Vector getGestures(SpScrollView view) {
    return view.gestures;
  }

  public static boolean isTouchHandlerEnabled(SpScrollView view) {
    return view.hasTouchHandler;
  }

  public static boolean hasTouchHandler(SpScrollView view) { return isTouchHandlerEnabled(view); }

  public static ScrollTouchListener getTouchListener(SpScrollView view) {
    return view.touchListener;
  }

  public static SpratAndroidActivity getActivity(SpScrollView view) {
    return view.activity;
  }

  public static AbsoluteLayout getScrollLayer(SpScrollView view) {
    return view.scrollLayer;
  }

  /* Add content to the scroller. Must be called when the layout has been initialized! */
  @Override
  public void addView(View view) {
    // A view may have only one parent, so it is detached from any previous one first.
    if (view.getParent() != null)
      ((ViewGroup) view.getParent()).removeView(view);

    /* Add component to scroll layout (which supports scrolling) */
    scrollLayer.addView(view);

    view.setTag(R.id.sprat_parent, true);

    if (view instanceof SpEditText)
      ((SpEditText) view).setParentLayout(focusSink);
    else if (view instanceof SpRepeatBoxNew)
      ((SpRepeatBoxNew) view).markReady();

    drawOrder.addView(view);
  }

  /**
   * The view goes into scrollLayer before the one the draw order holds at index (last when none).
   */
  public void insertViewAt__N(View view, int index) {
    if (view.getParent() != null)
      ((ViewGroup) view.getParent()).removeView(view);

    scrollLayer.addView(view, index < drawOrder.size() ? scrollLayer.indexOfChild(drawOrder.getView(index)) : -1);

    view.setTag(R.id.sprat_parent, true);

    // Specific action for composite classes, i.e. EditText
    if (view instanceof SpEditText)
      ((SpEditText) view).setParentLayout(focusSink);
    else if (view instanceof SpRepeatBoxNew) {
      ((SpRepeatBoxNew) view).markReady();
    }


    drawOrder.insertView(view, index);
  }

  /**
   * Empties scrollLayer, which also drops contentLayer and focusSink; scrollLayer itself stays
   * attached.
   */
  @Override
  public void removeAllViews() {
    ((ViewGroup) scrollLayer).removeAllViews();
  }

  private void postLayoutUpdate() {
    activity.runOnUiThread(new ScrollWidthTask(this));
  }

  public static native void setPagingIndex(long nativeRef, int page);

  public Runnable scrollRunnable;

  public final boolean isScrolling() {
    return scrolling;
  }

  /**
   * Snaps to the next or previous page from the fling velocity. Example: pageWidth 300, no
   * padding, scrollLayer width 1200, view width 300, currentPage 1, velocityX -2000 at or past
   * swipeMinX. Then direction is 1, and 600 <= 900 so this is not the last page. scrollTo is 2, dx
   * and finalX are 600, and currentPage becomes 2.
   */
  public final void animateHorizontalPage(float velocityX) {
    boolean isLastPage = true;
    int pageWidth = (this.pageWidth > 0) ? this.pageWidth : 0;
    int minimum = scrollLayer.getPaddingLeft();
    int right = scrollLayer.getWidth() - scrollLayer.getPaddingRight();
    int maximum = right - pageWidth;
    int startX = this.getScrollX();
    int oldPage = currentPage;

    // Negative velocity means next and positive means previous. A speed below swipeMinX gives
    // direction 0, which animates back to the current page.
    pageNextHorizontal = (velocityX < 0) && (Math.abs(velocityX) >= swipeMinX);
    pagePrevHorizontal = velocityX > 0 && velocityX >= swipeMinX;
    int direction = pageNextHorizontal ? 1 : (pagePrevHorizontal ? -1 : 0);

    if ((currentPage + direction) * pageWidth <= right - getWidth())
      isLastPage = false;
    int scrollTo = ((currentPage >= 0) && !isLastPage) ? direction + currentPage : currentPage;
    int dx = scrollTo * pageWidth + minimum;
    // Clamped to [minimum, maximum] so the animation never runs past the scroll layer's padded
    // bounds.
    int finalX = Math.max(Math.min(maximum, dx), minimum);

    /* Call native code with new position */
    if ((scrollTo >= 0) && !isLastPage && (pageNextHorizontal || pagePrevHorizontal)) {
      currentPage = dx / this.pageWidth;
      // Native code and event 81 are notified only when the page index actually changed.
      if (oldPage != currentPage && (currentPage >= 0) && (pageWidth > 0)) {
        setPagingIndex(nativeRef, currentPage);
        activity.queueEvent(81, eventHandle);
      }
    }

    scroller.startScroll(startX, 0, finalX - startX, 0, 500);
    this.post(scrollRunnable);
  }

  /**
   * Same rules as animateHorizontalPage, applied to height, scrollY and swipeMinY.
   */
  public final void animateVerticalPage(float velocityY) {
    boolean isLastPage = true;
    int pageHeight = (this.pageHeight > 0) ? this.pageHeight : 0;
    int minimum = scrollLayer.getPaddingTop();
    int bottom = scrollLayer.getHeight() - scrollLayer.getPaddingBottom();
    int maximum = bottom - pageHeight;
    int startY = this.getScrollY();
    int oldPage = currentPage;

    pageNextVertical = (velocityY < 0) && (Math.abs(velocityY) >= swipeMinY);
    pagePrevVertical = velocityY > 0 && velocityY >= swipeMinY;
    int direction = pageNextVertical ? 1 : (pagePrevVertical ? -1 : 0);

    if ((currentPage + direction) * pageHeight <= bottom - getHeight())
      isLastPage = false;
    int scrollTo = ((currentPage >= 0) && !isLastPage) ? direction + currentPage : currentPage;
    int dy = scrollTo * pageHeight + minimum;
    int finalY = Math.max(Math.min(maximum, dy), minimum);

    /* Call native code with new position */
    if ((scrollTo >= 0) && !isLastPage && (pageNextVertical || pagePrevVertical)) {
      currentPage = dy / this.pageHeight;
      if (oldPage != currentPage && (currentPage >= 0) && (pageHeight > 0)) {
        setPagingIndex(nativeRef, currentPage);
        activity.queueEvent(81, eventHandle);
      }
    }

    scroller.startScroll(0, startY, 0, finalY - startY, 500);
    this.post(scrollRunnable);

  }

  public void setContentSize__N(int contentHeight, int contentWidth) {
    this.contentHeight = contentHeight;
    this.contentWidth = contentWidth;
    SpratAndroidActivity.postToUiThread(new ContentLayoutRedrawTask(this));
  }

  /* Sets the scroll properties at once. */
  public void setProperties__N(int contentWidth, int contentHeight, int scrollMode,
      boolean orientHorizontal, boolean orientVertical, boolean showHorizontalBar,
      boolean showVerticalBar, boolean dragHorizontal, boolean dragVertical, boolean scrollLocked,
      int scrollBarStyle) {

    // The orientation flags set horizontalDrag and verticalDrag, which gate nested drag takeover
    // and scrollbar drawing. The drag flags only configure the touch listener.
    this.contentWidth = contentWidth;
    this.contentHeight = contentHeight;
    this.scrollMode = scrollMode;
    this.verticalDrag = orientVertical;
    this.horizontalDrag = orientHorizontal;
    this.verticalScrollbar = showVerticalBar;
    this.horizontalScrollbar = showHorizontalBar;
    this.scrollbarStyle = scrollBarStyle;
    this.scrollLocked = scrollLocked;

    touchListener.setDragAxes(dragVertical, dragHorizontal);
    hasTouchHandler = (dragHorizontal | dragVertical);

    /* We need to set layout size dynamically and this must be done on UI thread */
    SpratAndroidActivity.postToUiThread(new ContentLayoutTask(this));

    /* Finally - set state of scroller parent */
    nestedInScrollView = hasScrollViewParent();
  }

  /* Scrollbar related attributes */
  private int scrollbarStyle;
  private boolean horizontalScrollbar;
  private boolean verticalScrollbar;

  /* Draw scrollbars */
  @Override
  public void draw(Canvas canvas) {

    super.draw(canvas);

    if (!drawScrollbars)
      return;

    /* Scrollbar thickness */
    float thickness = activity.getScreenHeight__N() / 250;
    if (thickness < 1.0f)
      thickness = 1.0f;

    float height = getHeight() / 10.0f;
    float h = getHeight();
    float sy = getScrollY();

    /* Calculate y position for scrollbar */
    float hdiff = contentHeight - h;
    float y = 0;
    if (hdiff > 0)
      y = ((contentHeight - height - thickness) * sy) / (hdiff);

    /* Calculate x position for scrollbar */
    float width = getWidth() / 10.0f;
    float w = getWidth();
    float sx = getScrollX();

    /* Calculate x position for scrollbar */
    float wdiff = contentWidth - w;
    float x = 0;
    if (wdiff > 0)
      x = ((contentWidth - width - thickness) * sx) / (wdiff);

    /* Draw vertical scrollbar */
    if (verticalScrollbar && verticalDrag) {
      Paint rectPaint = new Paint();
      if (scrollbarStyle == 1)
        rectPaint.setColor(Color.argb(150, 0, 0, 0));
      else if (scrollbarStyle == 2)
        rectPaint.setColor(Color.argb(100, 255, 255, 255));
      else
        rectPaint.setColor(Color.argb(100, 60, 60, 60));

      // The canvas is in scrolled coordinates, so adding sx keeps the bar on the visible right
      // edge.
      RectF rect = new RectF(getWidth() - thickness * 2 + sx, y, getWidth() + sx,
          y + thickness * 2);

      /* Top edge */
      canvas.drawArc(rect, 180, 180, true, rectPaint);

      /* Center */
      canvas.drawRect(getWidth() - thickness * 2 + sx, y + thickness, getWidth() + sx,
          y + height, rectPaint);

      /* Bottom edge */
      rect = new RectF(getWidth() - thickness * 2 + sx, y + height - thickness, getWidth() + sx,
          y + height + thickness);
      canvas.drawArc(rect, 0, 180, true, rectPaint);
    }

    /* Draw horizontal scrollbar */
    if (horizontalScrollbar && horizontalDrag) {
      Paint rectPaint = new Paint();
      if (scrollbarStyle == 1)
        rectPaint.setColor(Color.argb(150, 0, 0, 0));
      else if (scrollbarStyle == 2)
        rectPaint.setColor(Color.argb(100, 255, 255, 255));
      else
        rectPaint.setColor(Color.argb(100, 60, 60, 60));

      RectF rect = new RectF(x, getHeight() - thickness * 2 + sy, x + thickness * 2,
          getHeight() + sy);
      canvas.drawArc(rect, 90, 180, true, rectPaint);
      canvas.drawRect(x + thickness, getHeight() - thickness * 2 + sy, x + width,
          getHeight() + sy, rectPaint);
      rect = new RectF(x + width - thickness, getHeight() - thickness * 2 + sy, x + width + thickness,
          getHeight() + sy);
      canvas.drawArc(rect, 270, 180, true, rectPaint);
    }
  }

  public void setPageAlignment__N(int pageAlignment) {
    this.pageAlignment = pageAlignment;
    postLayoutUpdate();
  }

  public void setPageWidth__N(int newWidth) {
    this.pageWidth = newWidth;
    postLayoutUpdate();
  }

  public final int getPageWidth() {
    return this.pageWidth;
  }

  public void setPageHeight__N(int newHeight) {
    this.pageHeight = newHeight;
  }

  public final int getPageHeight() {
    return this.pageHeight;
  }


  /**
   * Rounds to the nearest page. Example: pageWidth 300, no padding, scrollX 460 gives (460 + 150)
   * / 300 = 2.
   */
  public final int getCurrentPageX() {
    int pageWidth = (this.pageWidth);
    int minimum = scrollLayer.getPaddingLeft();
    int maximum =
        (scrollLayer.getWidth() - scrollLayer.getPaddingRight()) - pageWidth;

    /* Calculate current page */
    return ((this.getScrollX() + (pageWidth / 2) - minimum) / pageWidth);
  }


  public final int getCurrentPageY() {
    int pageHeight = (this.pageHeight);
    int minimum = scrollLayer.getPaddingTop();
    int maximum =
        (getHeight() - scrollLayer.getPaddingBottom()) - pageHeight;

    /* Calculate current page */
    return ((this.getScrollY() + (pageHeight / 2) - minimum) / pageHeight);
  }

  /* Checks if given scollview is nested in another scrollview */
  private boolean hasScrollViewParent() {
    // Uses instanceof, so subclasses of SpScrollView count as nesting parents here.
    ViewParent parent = this.getParent();
    while (parent != null) {
      if (parent instanceof SpScrollView) {
        return true;
      }
      parent = parent.getParent();
    }
    return false;
  }

  @Override
  public void setPosition__N(int x, int y, int width, int height, int limitWidth, int limitHeight) {
    /* First set page width and height initially */
    if (this.pageWidth == 0)
      this.pageWidth = width;

    if (this.pageHeight == 0)
      this.pageHeight = height;

    AndroidUI.setAbsolutePosition(this, x, y, width, height);
  }

  public void setNativeObjectRef__N(long ref) {
    this.nativeRef = ref;
  }

  @Override
  public void addGesture__N(String id, String type, String direction, int touches, int taps) {
    // Removing any entry with the same id first keeps ids unique in the list.
    removeGesture__N(id); // Remove possible gesture with same name

    /* Add gesture to the gesture list */
    gestures.add(new GestureDescriptor(id, type, direction, touches, taps));

    if (gestures.size() > 0) {
      eventSubscription = AndroidUI.handleTouch(activity, this, eventSubscription, 0, -1);
      eventSubscription.enableGestures();

      /* Check if pinch is also enabled */
      if (type.equals("pinch"))
        pinchEnabled = true;
    }
  }

  @Override
  public void removeGesture__N(String id) {
    // A null or empty id returns before the check that disables gestures.
    if (id == null || id.length() == 0)
      return;

    /* Find and remove possible existing gesture with the same name */
    int removeIndex = -1;
    for (int i = 0; i < gestures.size(); i++) {
      if (id.contentEquals((gestures.get(i).id))) {
        removeIndex = i;
        break;
      }
    }

    /* Remove gesture from the gesture list */
    if (removeIndex != -1) {

      /* Need to store if pinch was removed */
      if (gestures.get(removeIndex).type.equals("pinch"))
        pinchEnabled = false;

      gestures.remove(removeIndex);
      // Pinch handling stays on while another pinch gesture remains.
      if (GestureDescriptor.hasPinch(gestures))
        pinchEnabled = true;
    }

    /* Finally disable touch events if none are left */
    if (gestures.size() == 0) {
      eventSubscription = AndroidUI.handleTouch(activity, this, eventSubscription, 0, -1);
      eventSubscription.disableGestures();
    }
  }

  public void setScrollX__N(final int x) {
    SpratAndroidActivity.postToUiThread(new ScrollToXTask(this, x));
  }

  public void setScrollY__N(final int y) {
    SpratAndroidActivity.postToUiThread(new ScrollToYTask(this, y));
  }

  @Override
  public void setBackground__N(boolean hasGradient, float initAngle, float initEndAngle, float initStopMid,
      int initColorStart, int initColorMid, int initColorEnd, int extraColor, int fixedTop, int fixedBottom) {
    AndroidUI.queueBackground(this, initColorStart, initColorMid, hasGradient, initAngle, initEndAngle, initStopMid, fixedTop,
      fixedBottom);
  }

  @Override
  public void setVisible__N(boolean visible, boolean enabled, boolean noEvents) {
    AndroidUI.setEnabledState(this, visible, enabled, noEvents);
  }

  @Override
  public void enableTouch__N(boolean isDisabled, boolean isTouchMode) {
    // isDisabled is stored as touchEnabled as given. The touch handler is set up enabled only when
    // both flags are true.
    this.gesturesEnabled = isTouchMode;
    this.touchEnabled = isDisabled;
    eventSubscription = AndroidUI.setupTouchHandler(this, eventSubscription, (isDisabled && isTouchMode));
    if (hasTouchHandler)
      setOnTouchListener(touchListener);
  }

  @Override
  public void enableEvent__N(long nativeRef, int eaEventMask) {
    eventHandle = nativeRef;
    // The handle is stored even when it is -1. A mask of exactly 81 sets up no touch subscription;
    // 81 is also the code the paging methods queue.
    if (nativeRef != -1 && eaEventMask != 81)
        eventSubscription = AndroidUI.handleTouch(activity, this, eventSubscription, nativeRef, eaEventMask);
  }

  @Override
  public void animate__N(long objectId, String id, String color, int hash,
          int ease, long duration) {
      AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
  }

  @Override
  public final AndroidUI.DrawOrder getDrawOrder() {
      return drawOrder;
  }

  /* Scroller attributes */
  public long eventHandle;
  public int contentOffsetX;
  public int contentOffsetY;

}

package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The scrolling container under SpScrollView: a FrameLayout whose one child (the scroll layer) may
 * be larger than itself. A finger drag scrolls it along the axes horizontalDrag and verticalDrag
 * allow, kept within the child; moveTo places it as given (animation frames, which may overshoot)
 * and snapTo places it kept within the child.
 */
public class BaseContainer extends FrameLayout {

  /* Axes the content scrolls along */
  public boolean horizontalDrag;
  public boolean verticalDrag;

  /* Tracks the finger while it touches; velocities are in pixels per velocityUnits ms */
  protected VelocityTracker velocityTracker;
  public int velocityUnits = 1000;

  private final int touchSlop;
  private float lastX;
  private float lastY;
  private boolean beingDragged = false;

  public BaseContainer(Context context) {
    super(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    // Drawn even without a background, so a subclass's draw (SpScrollView's scrollbars) runs.
    setWillNotDraw(false);
  }

  public int maxScrollX() {
    View child = getChildAt(0);
    return child == null ? 0 : Math.max(0, child.getRight() + getPaddingRight() - getWidth());
  }

  private int maxScrollY() {
    View child = getChildAt(0);
    return child == null ? 0 : Math.max(0, child.getBottom() + getPaddingBottom() - getHeight());
  }

  /* Places the content at x, y as given */
  public final void moveTo(int x, int y) {
    scrollTo(x, y);
  }

  /* Places the content at x, y, kept within the content's bounds */
  public final void snapTo(int x, int y) {
    scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
  }

  /* A content that shrank leaves the position within it */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    snapTo(getScrollX(), getScrollY());
  }

  private boolean startsDrag(float x, float y) {
    float dx = Math.abs(x - lastX);
    float dy = Math.abs(y - lastY);
    return (horizontalDrag && dx > touchSlop && dx >= dy) || (verticalDrag && dy > touchSlop && dy >= dx);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        beingDragged = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!beingDragged && startsDrag(event.getX(), event.getY())) {
          beingDragged = true;
          lastX = event.getX();
          lastY = event.getY();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        beingDragged = false;
        break;
    }
    return beingDragged;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!horizontalDrag && !verticalDrag)
      return false;
    if (velocityTracker == null)
      velocityTracker = VelocityTracker.obtain();
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
      velocityTracker.clear();
    velocityTracker.addMovement(event);
    velocityTracker.computeCurrentVelocity(velocityUnits);

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        beingDragged = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!beingDragged && startsDrag(event.getX(), event.getY()))
          beingDragged = true;
        if (beingDragged) {
          int x = horizontalDrag ? getScrollX() + (int) (lastX - event.getX()) : getScrollX();
          int y = verticalDrag ? getScrollY() + (int) (lastY - event.getY()) : getScrollY();
          snapTo(x, y);
          lastX = event.getX();
          lastY = event.getY();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        beingDragged = false;
        break;
    }
    return true;
  }
}

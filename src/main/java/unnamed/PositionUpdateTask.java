package unnamed;

import com.garvavex.sprat.AndroidUI;

/**
 * Applies a queued position and derives swipe thresholds from the new size. Only the newest queued
 * task applies.
 */
final class PositionUpdateTask implements Runnable {
  final
  GestureLayout layout;
  private final int left;
  private final int top;
  private final int width;
  private final int height;
  private final int extraX;
  private final int extraY;
  int savedRevision;

  PositionUpdateTask (final GestureLayout l,
                      final int x,
                      final int y,
                      final int w,
                      final int h,
                      final int ex,
                      final int ey) {
    layout = l;
    left = x;
    top = y;
    width = w;
    height = h;
    extraX = ex;
    extraY = ey;

    // When we create the task we fix the revision. If a new call to
    // setPosition is made in a short time the pending updates counter in the
    // layout will be higher; so as long as we are the most recent call the
    // saved revision is equal to the revision of the layout.
    savedRevision = layout.pendingUpdates;
  }

  public final
  void run () {
    // An older task finds that pendingUpdates has moved on and does nothing.
    if (savedRevision == layout.pendingUpdates) {
      AndroidUI.setAbsolutePosition (layout, left, top, width, height);

      // A swipe must travel 20% of the size and at most 110% of it. For example, height 800 gives
      // swipeMinY 160 and maxSwipeY 880.
      layout.swipeMinX = (int) (width * 0.2);
      layout.swipeMinY = (int) (height * 0.2);

      layout.maxSwipeX = (int) (width * 1.1);
      layout.maxSwipeY = (int) (height * 1.1);
    }
  }
}

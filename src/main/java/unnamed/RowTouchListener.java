/*
 * Handles touches on each list row. On down it records the start point, arms a swipe once per
 * gesture and swaps backgrounds to highlight rows. On move it adds path length and vertical
 * travel, and a large upward drag disarms the swipe. A swipe wider than a third of the row selects
 * it. Row events carry the row index, and when gestures are registered the shared velocity tracker
 * and detectors receive the event. The result is true only if a detector consumed it.
 */
package unnamed;

import com.garvavex.sprat.R;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.garvavex.sprat.SpRepeatBoxNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch listener for individual rows. It updates the active item highlight, detects horizontal swipes, feeds the
 * velocity tracker and gesture detectors, and reports row touch events.
 */
public final class RowTouchListener implements View.OnTouchListener {

    final SpRepeatBoxNew box;

    /**
     * Sum of path lengths between successive move events since the last down, in pixels.
     */
    private int totalDistance;
    /**
     * Vertical travel since down or the last reset, positive when the finger moves up, since each
     * step adds last Y minus current Y.
     */
    private int verticalDelta;
    private float lastX;
    private float lastY;
    private float startX;
    private float startY;
    /**
     * Armed on a down when row events are enabled; cleared by a large vertical drag or once a
     * swipe has been reported.
     */
    private boolean swipeStarted;
    /**
     * Down time of the gesture that last armed or completed a swipe.
     */
    private long lastDownTime;

    public RowTouchListener(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        final SpRepeatBoxNew self = this.box;

        // When touch scrolling or touch is off the listener declines the event, leaving it to the
        // view.
        if (!SpRepeatBoxNew.isTouchScrollAllowed(self) || !SpRepeatBoxNew.isTouchEnabled(self)) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Comparing down times keeps a gesture whose swipe was already reported below from
            // arming it again.
            if (SpRepeatBoxNew.isRowEventEnabled(self) && this.lastDownTime != e.getDownTime()) {
                this.lastDownTime = e.getDownTime();
                this.swipeStarted = true;
            }

            this.totalDistance = 0;
            this.verticalDelta = 0;
            this.lastX = e.getX();
            this.startX = this.lastX;
            this.lastY = e.getY();
            this.startY = this.lastY;
            // Both tags must be set on every row view; a missing one throws NullPointerException
            // when unboxed.
            final int position = (Integer) v.getTag(R.id.index_for_view);
            final int rowType = (Integer) v.getTag(R.id.item_type);

            // Mark this view as active item view
            final AbsoluteLayout holder = (AbsoluteLayout) v;

            // For a type-1 row with a child, the background of the row view layout is copied onto
            // the first child. The child's previous background is kept under the old background
            // tag, and the position is stored via setTouchStartX.
            if (rowType == 1 && holder.getChildCount() > 0 &&
                    SpRepeatBoxNew.isActiveItemEnabled(self)) {
                final AbsoluteLayout activew = (AbsoluteLayout) holder.getChildAt(0);
                final AbsoluteLayout targeta = (AbsoluteLayout) holder.getTag(R.id.row_view_layout);

                final Drawable prevDrw = targeta.getBackground();
                final Drawable currDrw = activew.getBackground();

                activew.setBackgroundDrawable(prevDrw);
                activew.setTag(R.id.old_background, currDrw);
                SpRepeatBoxNew.setTouchStartX(self, position);
            }

            // Cleared first; stays -1 unless the loop below marks another visible row.
            SpRepeatBoxNew.setHighlightedRow(self, -1);

            // Scans visible children for the first type-0 row whose index differs from the touched
            // one. It swaps in the background of its background layout, saves the old one, records
            // it as highlighted and stops. Children without a type tag are skipped.
            for (int i = 0; i < SpRepeatBoxNew.getListView(self).getChildCount(); i++) {
                if (SpRepeatBoxNew.getListView(self).getChildAt(i).getTag(R.id.item_type) != null
                        && (Integer) SpRepeatBoxNew.getListView(self).getChildAt(i)
                        .getTag(R.id.item_type) == 0
                        && SpRepeatBoxNew.isActiveItemEnabled(self)) {
                    final AbsoluteLayout holder2 = (AbsoluteLayout) SpRepeatBoxNew.getListView(self).getChildAt(i);

                    final int position2 = (Integer) holder2.getTag(R.id.index_for_view);

                    if (position != position2) {
                        final AbsoluteLayout targeta2 = (AbsoluteLayout) holder2.getTag(R.id.row_view_layout);
                        final AbsoluteLayout activew2 = (AbsoluteLayout) holder2.getTag(R.id.row_view_background_layout);

                        final Drawable prevDrw2 = activew2.getBackground();
                        final Drawable currDrw2 = targeta2.getBackground();

                        targeta2.setBackgroundDrawable(prevDrw2);
                        targeta2.setTag(R.id.old_background, currDrw2);
                        SpRepeatBoxNew.setHighlightedRow(self, position2);
                        break;
                    }
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            final float distanceX = this.lastX - e.getX();
            final float distanceY = this.lastY - e.getY();
            // Path length grows by the straight-line step, so a move of 3 px in x and 4 px in y
            // adds 5; the sum is narrowed to int.
            this.totalDistance += Math.sqrt(distanceX * distanceX + distanceY * distanceY);

            this.verticalDelta += distanceY;
            this.lastX = e.getX();
            this.lastY = e.getY();

            // A vertical drag past the threshold cancels the swipe
            if (this.verticalDelta > SpRepeatBoxNew.getPullThreshold(self)) {
                // Resetting lets the threshold be measured afresh: with a threshold of 40, an
                // upward drag of 45 px disarms the swipe.
                this.verticalDelta = 0;
                this.swipeStarted = false;
            }
        }

        // A swipe counts only if armed and the finger is more than a third of the row width from
        // its down point horizontally; for a 601 px row that is over 200 px either way.
        boolean swipe = this.swipeStarted;

        if (swipe) {
            // calculate the move delta
            final float xDelta = Math.abs(e.getX() - this.startX);

            if (xDelta > v.getWidth() / 3) {
                swipe = true;
            } else {
                swipe = false;
            }
        }

        // Each down sends event 57 with a body like {"rowIndex":3}, whether or not the swipe was
        // armed.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            final JSONObject message = new JSONObject();

            try {
                message.put("rowIndex", ((Integer) v.getTag(R.id.index_for_view)).intValue());
            } catch (final JSONException exc) {
                exc.printStackTrace();
            }

            SpRepeatBoxNew.getActivity(self).sendEvent(57, message.toString(),
                    SpRepeatBoxNew.getCallbackHandle(self));
        }

        // A cancelled touch resets the highlight set up on down.
        if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            SpRepeatBoxNew.resetHighlight(self);
        }

        // A reported swipe is disarmed and its down time recorded, so later events of the same
        // gesture cannot report it again; the row is then selected.
        if (swipe) {
            this.swipeStarted = false;
            this.lastDownTime = e.getDownTime();
            SpRepeatBoxNew.selectRow(self, v, false, false, true);
        }

        boolean scaleHandled = false;
        boolean gestureHandled = false;
        final int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // If we don't have a velocity tracker yet, then allocate
                // one, but only if we have anything to track
                if (SpRepeatBoxNew.getVelocityTracker(self) == null
                        && SpRepeatBoxNew.getGestures(self).size() > 0) {
                    // A tracker is allocated only when gestures are registered; an existing one is
                    // cleared so velocities from an earlier gesture do not carry over.
                    SpRepeatBoxNew.setVelocityTracker(self, VelocityTracker.obtain());
                } else if (SpRepeatBoxNew.getGestures(self).size() > 0) {
                    // Otherwise, we can just reset it
                    SpRepeatBoxNew.getVelocityTracker(self).clear();
                }

                // Start tracking velocity maybe
                if (SpRepeatBoxNew.getGestures(self).size() > 0) {
                    SpRepeatBoxNew.getVelocityTracker(self).addMovement(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (SpRepeatBoxNew.getGestures(self).size() > 0) {

                    // If no tracker exists yet, for example when gestures were registered after
                    // the down, one is created here.
                    if (SpRepeatBoxNew.getVelocityTracker(self) == null) {
                        SpRepeatBoxNew.setVelocityTracker(self, VelocityTracker.obtain());
                    }
                    // Track velocity
                    SpRepeatBoxNew.getVelocityTracker(self).addMovement(e);
                    // Units of 1000 give velocities in pixels per second.
                    SpRepeatBoxNew.getVelocityTracker(self).computeCurrentVelocity(1000);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // On cancel, if scrolling has not already stopped and a tracker exists, the
                // tracker is recycled and scrolling is stopped.
                if (!SpRepeatBoxNew.isScrollStopped(self) && SpRepeatBoxNew.getVelocityTracker(self) != null) {
                    SpRepeatBoxNew.getVelocityTracker(self).recycle();
                    SpRepeatBoxNew.stopScrolling(self);
                }
                break;
        }

        // If gestures are turned off, do not process them
        if (SpRepeatBoxNew.getGestures(self).size() > 0) {
            // Both detectors see events only while gestures are registered, and the scale detector
            // also requires pinch to be enabled.
            gestureHandled = SpRepeatBoxNew.getGestureDetector(self).onTouchEvent(e);
            if (self.isPinchEnabled()) {
                scaleHandled = SpRepeatBoxNew.getScaleDetector(self).onTouchEvent(e);
            }
        }

        // Event 90 is sent on up or cancel only when the box reports no gestures and the event
        // time differs from the box's lastEventTime.
        if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                && !SpRepeatBoxNew.hasGestures(self) && self.lastEventTime != e.getEventTime()) {
            final JSONObject message = new JSONObject();

            try {
                message.put("rowIndex", ((Integer) v.getTag(R.id.index_for_view)).intValue());
            } catch (final JSONException exc) {
                exc.printStackTrace();
            }

            SpRepeatBoxNew.getActivity(self).sendEvent(90, message.toString(),
                    SpRepeatBoxNew.getCallbackHandle(self));
        }

        // Returning false when neither detector consumed the event lets the row view process it
        // further.
        return gestureHandled || scaleHandled;
    }

}

/*
 * Draws a horizontal slider as a left fill up to the thumb, a right fill after it, and a thumb,
 * each from a bitmap when one is set or else from painted arcs and rectangles. Native code drives
 * it through the __N methods, and image, property and value changes are posted as update runnables
 * to the main thread, which write fields back through the static accessors. draw maps value to a
 * thumb x position, and onTouchEvent reverses that mapping, clamps the result, stores it, redraws
 * and reports event 14 through the activity. draw reads leftDst, rightDst, thumbSrc and thumbDst
 * whenever the matching bitmap is non-null, so those rects need to be set along with it.
 */
package com.garvavex.sprat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ImageUpdate;
import unnamed.PropertiesUpdate;
import unnamed.ValueUpdate;
import unnamed.TouchHandler;

public class SpSlider extends View implements AndroidUI.WithBitmap, AndroidUI.WithGeometry, AndroidUI.WithAnimatable, AndroidUI.WithEvents {

    private SpratAndroidActivity activity;
    private int minValue;
    private int maxValue;
    private int value;
    /**
     * Holds the raw height last passed to setPosition__N, before it is raised to minWidth or
     * thumbSize.
     */
    int position;

    // Props
    private Bitmap thumbImage;
    private Rect thumbSrc;
    private Rect thumbDst;
    private Bitmap leftImage;
    private Rect leftDst;
    private Rect leftSrc;
    private Bitmap rightImage;
    private Rect rightDst;
    private Rect rightSrc;
    /**
     * Used only by touch mapping, to shrink the usable track by this much on each side.
     */
    private int padding = 2;
    private Paint thumbPaint = new Paint();
    private Paint leftPaint = new Paint();
    private Paint rightPaint = new Paint();
    private RectF thumbRect = new RectF();
    private int minWidth;
    /**
     * Touches are handled only when both touchEnabled and touchArmed are true.
     */
    private boolean touchEnabled;
    private boolean touchArmed;
    /**
     * When true, the value event is sent on release instead of on every down and move.
     */
    private boolean releaseMode;
    /**
     * Holds the alpha in the top byte, with the colour bits zero.
     */
    private int imageTint;
    private boolean thumbVisible;
    private int lastPosition;

    private Paint bitmapPaint = new Paint();

    /**
     * Returned by the AndroidUI helpers and passed back to them on the next call, so each call
     * builds on the previous binding.
     */
    private TouchHandler eventBinding;
    /**
     * Zero means no value event has been registered, and touch handling then sends nothing.
     */
    private long eventId;
    private long nativeRef = 0;

    /**
     * Diameter of the default round thumb; the painted bar is thumbSize / 4 thick.
     */
    private int thumbSize = 0;

    public SpSlider(SpratAndroidActivity activity) {
        super(activity, null, android.R.attr.progressBarStyleHorizontal);

        this.activity = activity;
        DisplayMetrics displaymetrics = new DisplayMetrics();

        SpratAndroidActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // 32 dp in pixels, rounded up. A density of 2.0 gives 64.
        thumbSize = (int) Math.ceil(32 * displaymetrics.density);
    }

    // -- Accessors used by the update runnables --

    public static Paint getBitmapPaint(SpSlider slider) {
        return slider.bitmapPaint;
    }

    public static void setMinWidth(SpSlider slider, int minWidth) {
        slider.minWidth = minWidth;
    }

    public static void setLeftImage(SpSlider slider, Bitmap leftImage) {
        slider.leftImage = leftImage;
    }

    public static void setLeftSrc(SpSlider slider, Rect leftSrc) {
        slider.leftSrc = leftSrc;
    }

    public static void setReleaseMode(SpSlider slider, boolean releaseMode) {
        slider.releaseMode = releaseMode;
    }

    public static SpratAndroidActivity getActivity(SpSlider slider) {
        return slider.activity;
    }

    public static void setMinValue(SpSlider slider, int minValue) {
        slider.minValue = minValue;
    }

    public static void setRightImage(SpSlider slider, Bitmap rightImage) {
        slider.rightImage = rightImage;
    }

    public static void setLeftDst(SpSlider slider, Rect leftDst) {
        slider.leftDst = leftDst;
    }

    public static void setThumbVisible(SpSlider slider, boolean thumbVisible) {
        slider.thumbVisible = thumbVisible;
    }

    public static Bitmap getLeftImage(SpSlider slider) {
        return slider.leftImage;
    }

    public static void setMaxValue(SpSlider slider, int maxValue) {
        slider.maxValue = maxValue;
    }

    public static void setThumbImage(SpSlider slider, Bitmap thumbImage) {
        slider.thumbImage = thumbImage;
    }

    public static void setRightSrc(SpSlider slider, Rect rightSrc) {
        slider.rightSrc = rightSrc;
    }

    public static Bitmap getRightImage(SpSlider slider) {
        return slider.rightImage;
    }

    public static void setValue(SpSlider slider, int value) {
        slider.value = value;
    }

    public static void setRightDst(SpSlider slider, Rect rightDst) {
        slider.rightDst = rightDst;
    }

    public static Bitmap getThumbImage(SpSlider slider) {
        return slider.thumbImage;
    }

    public static void setThumbSrc(SpSlider slider, Rect thumbSrc) {
        slider.thumbSrc = thumbSrc;
    }

    public static int getMinWidth(SpSlider slider) {
        return slider.minWidth;
    }

    public static void setThumbDst(SpSlider slider, Rect thumbDst) {
        slider.thumbDst = thumbDst;
    }

    public static long getNativeRef(SpSlider slider) {
        return slider.nativeRef;
    }

    public static int getImageTint(SpSlider slider) {
        return slider.imageTint;
    }

    public static Paint getThumbPaint(SpSlider slider) {
        return slider.thumbPaint;
    }

    public static Paint getLeftPaint(SpSlider slider) {
        return slider.leftPaint;
    }

    public static Paint getRightPaint(SpSlider slider) {
        return slider.rightPaint;
    }

    public static int getMaxValue(SpSlider slider) {
        return slider.maxValue;
    }

    @Override
    public void draw(Canvas canvas) {

        // maxValue is the span above minValue, so value - minValue runs from 0 to maxValue. E.g.
        // value 30, minValue 10, maxValue 40, width 400 gives xPos 200. A maxValue of 0 (no range
        // yet, or min equal to max) puts the thumb at the left edge.
        int xPos = maxValue != 0 ? ((value - minValue) * (getWidth())) / (maxValue) : 0;

        // The left bitmap is stretched from leftDst.left to xPos and centred vertically. A height
        // of 40 and an image 10 tall give top 15 and bottom 25.
        if (leftImage != null) {
            leftDst.right = xPos;
            leftDst.top = ((getHeight()) - leftImage.getHeight()) / 2;
            leftDst.bottom = leftDst.top + leftImage.getHeight();
            canvas.drawBitmap(leftImage, leftSrc, leftDst, bitmapPaint);
        } else if (leftPaint != null) {

            // diff is half the bar thickness. With thumbSize 64, diff is 8, so the bar is 16 px
            // tall around the vertical centre.
            int diff = (thumbSize / 8);
            float top = (getHeight() / 2) - diff;
            float bottom = (getHeight() / 2) + diff;

            // Sweeping 180 degrees from 90 fills the left half of a 2*diff square, giving a round
            // cap; the rectangle starts at diff to meet its flat side.
            canvas.drawArc(new RectF(0, top, diff * 2, bottom), 90, 180, true, leftPaint);
            canvas.drawRect(diff, top, xPos, bottom, leftPaint);

        }

        if (rightImage != null) {
            rightDst.right = getWidth();
            rightDst.left = xPos;
            rightDst.top = ((getHeight()) - rightImage.getHeight()) / 2;
            rightDst.bottom = rightDst.top + rightImage.getHeight();
            canvas.drawBitmap(rightImage, rightSrc, rightDst, bitmapPaint);
        } else if (rightPaint != null) {
            int diff = (thumbSize / 8);
            float top = (getHeight() / 2) - diff;
            float bottom = (getHeight() / 2) + diff;

            // Sweeping from 270 fills the right half, capping the bar's right end.
            canvas.drawArc(new RectF(getWidth() - diff * 2, top, getWidth(), bottom), 270, 180, true, rightPaint);
            canvas.drawRect(xPos, top, getWidth() - diff, bottom, rightPaint);

        }

        if (thumbVisible) {

            if (thumbImage != null) {

                // The thumb takes half of thumbSrc.right on each side of xPos, and its own height
                // centred vertically.
                thumbDst.left = xPos - thumbSrc.right / 2;
                thumbDst.right = xPos + thumbSrc.right / 2;
                thumbDst.top = (getHeight() - thumbImage.getHeight()) / 2;
                thumbDst.bottom = thumbDst.top + thumbImage.getHeight();


                // Edge clamping happens only when the thumb is narrower than the view; otherwise
                // it stays centred on xPos and spills past the edges.
                if (thumbImage.getWidth() < getWidth()) {
                    if (thumbDst.left < 0) {
                        thumbDst.left = 0;
                        thumbDst.right = thumbImage.getWidth();
                    } else if (thumbDst.right > getWidth()) {
                        thumbDst.left = getWidth() - thumbImage.getWidth();
                        thumbDst.right = getWidth();
                    }
                }

                canvas.drawBitmap(thumbImage, thumbSrc, thumbDst, bitmapPaint);
            } else {

                // A thumbSize circle centred on xPos and the vertical middle. xPos 10 with
                // thumbSize 64 gives left -22, which the clamp below moves to 0..64.
                thumbRect.left = xPos - thumbSize / 2;
                thumbRect.top = (getHeight() / 2) - thumbSize / 2;
                thumbRect.right = xPos + thumbSize / 2;
                thumbRect.bottom = (getHeight() / 2) + thumbSize / 2;

                if (thumbRect.left < 0) {
                    thumbRect.left = 0f;
                    thumbRect.right = thumbSize;
                } else if (thumbRect.right > getWidth()) {
                    thumbRect.left = getWidth() - thumbSize;
                    thumbRect.right = getWidth();
                }

                // A full 360 degree sweep with useCenter draws the whole disc.
                canvas.drawArc(thumbRect, 0, 360, true, thumbPaint);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (touchEnabled && touchArmed) {
            int eventaction = event.getAction();

            // Thumb width in pixels, or 0 when the thumb is hidden, so the full track is usable.
            int width = thumbVisible ? (thumbImage == null ? thumbSize : thumbImage.getWidth()) : 0;
            // Shifts the touch so that 0 is the farthest left the thumb centre can go.
            float x = event.getX() - padding - width / 2;
            // Fraction of the usable track times maxValue. Width 400, padding 2 and thumb 64 give
            // a track of 332; a touch at 200 gives x 166, half of 332, so maxValue 40 yields 20.
            int newValue = Math.round((x / (getWidth() - padding * 2 - width)) * maxValue);

            // Ignore touch events outside of the thumb
            if (thumbVisible && eventaction == MotionEvent.ACTION_DOWN) {
                // Thumb bounds come from the last draw.
                float thumbLeft = thumbImage != null ? thumbDst.left : thumbRect.left;
                float thumbRight = thumbImage != null ? thumbDst.right : thumbRect.right;
                float leeway = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                // A down touch is accepted from a full leeway left of the thumb to half a leeway
                // right of it; returning false refuses the gesture, so no value change happens.
                if (x > thumbRight + (leeway / 2) || x < thumbLeft - leeway) {
                    return false;
                }
            }
            // Clamping to 0..maxValue keeps value between minValue and minValue + maxValue, the
            // range draw expects.
            if (newValue < 0) {
                newValue = 0;
            }

            if (newValue > maxValue) {
                newValue = maxValue;
            }
            value = minValue + newValue;

            invalidate();

            // With releaseMode set, event 14 fires only on up. Otherwise it fires on every down
            // and move. A cancel sends nothing.
            if (eventaction == MotionEvent.ACTION_DOWN || eventaction == MotionEvent.ACTION_MOVE) {
                if (eventId != 0 && !releaseMode) {
                    activity.sendEvent(14, eventId);
                }

            } else if (eventaction == MotionEvent.ACTION_UP) {
                if (eventId != 0 && releaseMode) {
                    activity.sendEvent(14, eventId);
                }
            }

            // The super result is ignored; returning true keeps the move and up events of this
            // gesture arriving here.
            super.onTouchEvent(event);

            return true;
        } else {
            // Disabled or unarmed touch returns false so the event passes on to other views.
            return false;
        }
    }

    // -- Native interface functions --

    @Override
    public void setVisible__N(boolean visible, boolean enabled, boolean noEvents) {
        AndroidUI.setEnabledState(this, visible, enabled, noEvents);
    }

    public void setNativeObjectRef__N(long ref) {
        this.nativeRef = ref;
    }

    public native void notifyHeight(long ref, int height);

    @Override
    public void enableTouch__N(boolean touchEnabled, boolean touchArmed) {
        this.touchArmed = touchArmed;
        this.touchEnabled = touchEnabled;
        // The helper receives the combined flag, matching the check in onTouchEvent.
        eventBinding = AndroidUI.setupTouchHandler(this, eventBinding, touchEnabled && touchArmed);
    }

    @Override
    public void setPosition__N(int x, int y, int width, int height, int alignX, int alignY) {
        // The raw height is stored first, then the laid-out height is raised to at least minWidth
        // and thumbSize. Height 20, minWidth 30 and thumbSize 64 give 64.
        position = height;
        lastPosition = height;
        height = height < minWidth ? minWidth : height;
        height = height < thumbSize ? thumbSize : height;
        AndroidUI.setAbsolutePosition(SpSlider.this, x, y, width, height);
    }

    @Override
    public void setImages__N(float alpha, int x, int y, String thumbPath, String leftPath, String rightPath, String image4, boolean skipImages, int composite) {
        // Alpha clamped to 0..255 and shifted into the top byte. 0.5 gives 127, so 0x7F000000;
        // below 0.002 gives 0.
        imageTint = (alpha < 0.002F ? 0 : (alpha > 1 ? 255 : (int) (alpha * 255))) << 24;

        // The images are applied later on the main thread, not during this call.
        SpratAndroidActivity.runOnMainThread(new ImageUpdate(this, imageTint, thumbPath, leftPath, rightPath));
    }

    public void setProperties__N(int min, int max, int val, int width, int thumbVisibility, int renderMode, boolean enableTouch, boolean touchArmed) {
        // Fields change only when the runnable runs on the main thread, so a read right after this
        // call can still see the old values.
        SpratAndroidActivity.runOnMainThread(new PropertiesUpdate(this, touchArmed, renderMode, width, thumbVisibility, min, max, enableTouch));
    }

    public void setValue__N(int val) {
        // getValue__N reads the field directly, so until this runnable runs it returns the
        // previous value or one set by touch.
        SpratAndroidActivity.runOnMainThread(new ValueUpdate(this, val));
    }

    @Override
    public void animate__N(final long objectId, final String id, final String color, final int hash, final int ease, final long duration) {
        AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
    }

    public int getValue__N() {
        return value;
    }

    @Override
    public void enableEvent__N(long eventId, int type) {
        // Type 45 registers the id that touch handling reports value changes with
        if (type == 45) {
            // Other types go to the shared touch handler, whose binding replaces the current one.
            this.eventId = eventId;
        } else {
            eventBinding = AndroidUI.handleTouch(activity, this, eventBinding, eventId, type);
        }
    }
}

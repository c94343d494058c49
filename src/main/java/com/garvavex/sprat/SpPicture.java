/*
 * Shows one bitmap in an ImageView inside a FrameLayout, lets the user drag and pinch-zoom it
 * within minZoom and maxZoom, and turns flings, pinches and taps into events that the activity
 * sends with eventRef. setImages__N passes image requests to a DeferredPageLoader. showImage
 * either loads the bitmap at once or starts an ImageLoadTask when a temp_adwnMx_ or repeat-box
 * image isn't cached yet. fitMatrix builds the base matrix for the fit and align modes and records
 * its translation and scale, and onTouchEvent uses these as the baseline for dragging and for
 * computing zoomLevel. Native calls keyed by nativeRef report zoom changes and handle reloads and
 * cancellation, while the static accessors at the end give helper runnables access to the private
 * state.
 */
package com.garvavex.sprat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeferredPageLoader;
import unnamed.FadeInRunnable;
import unnamed.GestureDescriptor;
import unnamed.GestureSetupRunnable;
import unnamed.ImageLoadTask;
import unnamed.PanAnimator;
import unnamed.PictureResizeRunnable;
import unnamed.RepeatBoxItem;
import unnamed.TouchHandler;

public class SpPicture extends FrameLayout implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, AndroidUI.WithEvents, AndroidUI.WithBitmap, AndroidUI.WithGesture, AndroidUI.WithAnimatable, AndroidUI.WithGeometry, AndroidUI.WithWeakHolder, RepeatBoxItem {

    private SpratAndroidActivity activity;
    /**
     * Event reference sent with every event posted by this view; enableEvent__N stores it, and -1
     * means no touch handler is set up.
     */
    public long eventRef;
    private ImageView imageView;
    /**
     * onTouchEvent acts only when touchAllowed and touchRequested are both true; scrollEnabled and
     * zoomEnabled then gate dragging and pinch-zooming separately.
     */
    private boolean touchAllowed, touchRequested, zoomEnabled, scrollEnabled;
    /**
     * -1 until showImage runs; fitMatrix does nothing while either mode is still -1.
     */
    private int fitMode = -1, alignMode = -1;
    private boolean inRepeatBox = false;
    /**
     * zoomLevel is measured against baseScaleX, the scale fitMatrix produced, so 1.0 means the
     * fitted size and is kept within [minZoom, maxZoom].
     */
    private double minZoom = 0.1, maxZoom = 5, zoomLevel = 1.0;
    private long nativeRef = 0;
    private int viewHeight;
    private int viewWidth;
    private int changingAnimation = -1;
    /**
     * Baseline taken from the fitted matrix; a drag is applied only when the image is zoomed past
     * baseZoom or has moved away from transX/transY.
     */
    private float baseZoom = 1, transX = 0, transY = 0, baseScaleX = 1, baseScaleY = 1;
    private int imageWidth = 0, imageHeight = 0;
    private boolean fitXy = false;
    private VelocityTracker velocityTracker = null;
    /**
     * Swipe distances and fling limits are in pixels and the minimum velocity is in pixels per
     * second; onFling drops flings that travel further than the limits on either axis.
     */
    private int swipeMinDistX = 100, swipeMinDistY = 100, flingXLimit = 1000, flingYLimit = 1000, flingMinVelocity = 200;
    /**
     * velocityRecycled is true after ACTION_CANCEL recycles the tracker, until the next touch-down
     * gets a new one.
     */
    private boolean updateSuppressed = false, velocityRecycled = false, pinchEnabled = false;
    private Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();
    /**
     * Time of the last event consumed by a fling or a scale; onTouchEvent skips the click event
     * for an ACTION_UP that has this same time.
     */
    public long lastEventTime = -1;
    private Bitmap bitmap;
    /**
     * True while the shown image comes from a temp_adwnMx_ path or an async load; reset clears the
     * drawable only in that case.
     */
    private boolean loadingTemp = false;
    private String imagePath;
    /**
     * Encoded geometry from the last setPosition__N call, used to drop repeated calls with
     * identical geometry.
     */
    private String positionKey = "";
    private TouchHandler touchHandler;
    private ImageLoadTask imageTask;
    private int repeatBoxRow;
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Creates the ImageView filling the frame with short fading edges; tapDetector and
     * scaleDetector are assigned later by GestureSetupRunnable on the UI thread, so they may still
     * be null just after construction.
     */
    public SpPicture(SpratAndroidActivity activity) {
        super(activity);

        imageView = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(params);
        imageView.setVerticalFadingEdgeEnabled(true);
        imageView.setHorizontalFadingEdgeEnabled(true);
        imageView.setFadingEdgeLength(5);
        this.activity = activity;
        imagePath = null;

        addView(imageView);

        // Gesture detectors are created on the UI thread.
        activity.runOnUiThread(new GestureSetupRunnable(this, activity));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean retVal;

        if (!scrollEnabled && !zoomEnabled && ((touchAllowed && touchRequested) || inRepeatBox)) {
            retVal = super.onInterceptTouchEvent(ev);
        } else {
            if (touchAllowed && touchRequested) {
                getParent().requestDisallowInterceptTouchEvent(true);
                retVal = super.onInterceptTouchEvent(ev);
            } else {
                retVal = super.onInterceptTouchEvent(ev);
            }
        }

        return retVal;
    }

    @Override
    public void addGesture__N(String gestureId, String gestureType, String gestureDirection, int fingerCount, int tapCount) {
        removeGesture__N(gestureId);
        gestures.add(new GestureDescriptor(gestureId, gestureType, gestureDirection, fingerCount, tapCount));
        if (gestures.size() > 0) {
            // Gets or updates the touch handler with a zero event reference and mask -1 so that
            // gesture handling can be switched on even when no events are enabled.
            touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0L, -1);
            touchHandler.enableGestures();
            // A pinch gesture turns on pinchEnabled, which lets onScaleBegin accept scales and
            // lets onTouchEvent feed the scale detector.
            if (gestureType.equals("pinch"))
                pinchEnabled = true;
        }
    }

    @Override
    public void animate__N(long objectId, String id, String color, int hash, int ease, long duration) {
        AndroidUI.queueColorUpdate(this, objectId, id, color, hash, ease, duration);
    }

    public final void cancelNativeTask()  {
        cancelTask(nativeRef);
    }

    @Override
    public Object getWeaksObjectFromTag__N() {
        return getTag(R.id.weakObjRef);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY) {
        int swipeLeft = -1, swipeRight = -1, swipeUp = -1, swipeDown = -1;
        boolean left = false, right = false, up = false, down = false;
        try {
            // A fling that travels further than flingYLimit or flingXLimit is ignored, e.g. a 1200
            // px horizontal fling with the default limit of 1000.
            if (Math.abs(evt1.getY() - evt2.getY()) > flingYLimit)
                return false;
            if (Math.abs(evt1.getX() - evt2.getX()) > flingXLimit)
                return false;

            // Collect the registered swipe directions
            for (int i = 0; i < gestures.size(); i++) {
                if (!gestures.get(i).type.contentEquals("swipe"))
                    continue;
                if (gestures.get(i).direction.contentEquals("left")) {
                    left = true;
                    swipeLeft = i;
                } else if (gestures.get(i).direction.contentEquals("right")) {
                    right = true;
                    swipeRight = i;
                } else if (gestures.get(i).direction.contentEquals("up")) {
                    up = true;
                    swipeUp = i;
                } else if (gestures.get(i).direction.contentEquals("down")) {
                    down = true;
                    swipeDown = i;
                }
            }

            float diffX = Math.abs(evt1.getX() - evt2.getX());
            float diffY = Math.abs(evt1.getY() - evt2.getY());
            // Only the dominant axis may match: a move of 300 px in x and 50 px in y can only
            // count as left or right. When the distances are equal, both axes stay possible.
            if (diffX > diffY) {
                up = false;
                down = false;
            } else if (diffY > diffX) {
                left = false;
                right = false;
            }

            // Each direction needs its minimum distance along the axis, a speed above
            // flingMinVelocity on that axis, and a registered swipe. The event payload is the
            // descriptor's string under a per-direction key, and lastEventTime marks the up event
            // so that no click follows it.
            if (evt1.getX() - evt2.getX() > swipeMinDistX && Math.abs(velocityX) > flingMinVelocity && left) {
                JSONObject data = new JSONObject();
                data.put("swipe_left", gestures.get(swipeLeft).toString());
                activity.sendEventWithData(504, data.toString(), eventRef);
                lastEventTime = evt2.getEventTime();
                return false;
            } else if (evt2.getX() - evt1.getX() > swipeMinDistX && Math.abs(velocityX) > flingMinVelocity && right) {
                JSONObject data = new JSONObject();
                data.put("swipe_right", gestures.get(swipeRight).toString());
                activity.sendEventWithData(502, data.toString(), eventRef);
                lastEventTime = evt2.getEventTime();
                return false;
            } else if (evt1.getY() - evt2.getY() > swipeMinDistY && Math.abs(velocityY) > flingMinVelocity && up) {
                JSONObject data = new JSONObject();
                data.put("swipe_up", gestures.get(swipeUp).toString());
                activity.sendEventWithData(501, data.toString(), eventRef);
                lastEventTime = evt2.getEventTime();
                return false;
            } else if (evt2.getY() - evt1.getY() > swipeMinDistY && Math.abs(velocityY) > flingMinVelocity && down) {
                JSONObject data = new JSONObject();
                data.put("swipe_down", gestures.get(swipeDown).toString());
                activity.sendEventWithData(503, data.toString(), eventRef);
                lastEventTime = evt2.getEventTime();
                return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    Matrix lastMatrix;
    /**
     * Runs only on API 12 and up. A pending skipNextFade is used up here without fading; otherwise
     * the fade runs only when changingAnimation is 1. On API 16 and up the view is set to alpha 0
     * at once, and FadeInRunnable then runs with the target opacity stored under the fadeIn tag,
     * which defaults to 1.
     */
    private void applyFadeIn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (fadeSkipped) {
                fadeSkipped = false;
                return;
            } else if (changingAnimation != 1)
                return;
            float dest = 1;
            if (getTag(R.id.fadeIn) != null)
                dest = (Float)getTag(R.id.fadeIn);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animate()
                        .alpha(0f)
                        .setDuration(0)
                        .withEndAction(new FadeInRunnable(this, dest))
                        .start();
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float velocity = 0;
        if (!velocityRecycled && velocityTracker != null) {
            velocity = (float)Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2));
        }
        JSONObject data = new JSONObject();
        try {
            data.put("velocity", velocity);
            data.put("scale", detector.getScaleFactor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sendEventWithData(516, data.toString(), eventRef);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here makes the detector ignore the gesture, so no pinch events are sent
        // unless a pinch gesture is registered.
        return pinchEnabled;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Records the end time so that the ACTION_UP which ends a pinch isn't also reported as a
        // click.
        lastEventTime = detector.getEventTime();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public final void setUpdateSuppressed(boolean val) {
        updateSuppressed = val;
    }

    /** Unless updates are suppressed (a fling), asks the engine to reload a missing image. */
    public final void refresh() {
        if (!updateSuppressed)
            reloadIfBitmapMissing();
    }

    /**
     * Distance between the first two pointers; callers use it only for multi-pointer events. For
     * example, pointers at (0,0) and (30,40) give 50.
     */
    private static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void enableEvent__N(long enable, int mask) {
        eventRef = enable;
        if (eventRef != -1)
            touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, enable, mask);
    }

    public void enableScroll__N(boolean enable) {
        // FIT_XY is used only when neither scrolling nor zooming is on and the fit mode asked for
        // it; otherwise MATRIX keeps the pan/zoom matrix in effect.
        scrollEnabled = enable;

        if (!scrollEnabled && !zoomEnabled && fitXy)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void enableTouch__N(boolean enable, boolean note) {
        touchRequested = note;
        touchAllowed = enable;

        touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, enable && note);
    }

    /**
     * Same scale-type rule as enableScroll__N, so the order in which the two are called doesn't
     * change the result.
     */
    public void enableZoom__N(boolean enable) {
        zoomEnabled = enable;
        if (!zoomEnabled && !scrollEnabled && fitXy)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Returns true when the bitmap was missing and a native reload was requested for this object.
     */
    public final boolean reloadIfBitmapMissing() {
        if (bitmap == null) {
            reloadForRepeatBox(nativeRef);
            return true;
        }

        return false;
    }

    public final void reset() {
        // Abort pending operations and cancel the image loading as it's not needed anymore.
        if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageTask.cancel(true);
        }
        imageTask = null;
        bitmap = null;
        imagePath = null;
        cancelTask(nativeRef);

        if (loadingTemp) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void removeGesture__N(String gestureId) {
        if (gestureId == null || gestureId.length() == 0)
            return;

        int idToRemove = -1;
        for (int i = 0; i < gestures.size(); i++) {
            if (gestureId.contentEquals(gestures.get(i).id)) {
                idToRemove = i;
                break;
            }
        }

        if (idToRemove != -1) {
            // pinchEnabled is cleared when a pinch is removed and then set again if another pinch
            // descriptor remains.
            if (gestures.get(idToRemove).type.equals("pinch"))
                pinchEnabled = false;

            gestures.remove(idToRemove);
            // Pinch handling stays on while another pinch gesture remains.
            if (GestureDescriptor.hasPinch(gestures))
                pinchEnabled = true;
        }

        // This runs even when no matching id was found, so calling it on an empty list still
        // disables gestures on the handler.
        if (gestures.size() == 0) {
            touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0L, -1);
            touchHandler.disableGestures();
        }
    }

    void setChangingAnimation__N(int chAnimation) {
        changingAnimation = chAnimation;
    }

    @Override
    public void setImages__N(float bg_opacity, int fitMode,
                             int alignMode, String imagePath, String imageHoverPath,
                             String imagePressPath, String imageDisabledPath, boolean skipLoadAnimation, int foundIndex) {
        SpratAndroidActivity.submitTask(new DeferredPageLoader(
                this, foundIndex, bg_opacity, fitMode, alignMode, imagePath, skipLoadAnimation));
    }

    public void setInRepeatBox__N(boolean val) {
        inRepeatBox = val;
    }

    public void setNativeObjectRef__N(long nativeRef) {
        // A zero reference also sets the refToClean tag to 0.
        if (nativeRef == 0)
            setTag(R.id.refToClean, 0);
        this.nativeRef = nativeRef;
    }

    @Override
    public void setPosition__N(int xPos, int yPos, int width, int height, int maxWidth, int maxHeight) {
        String posKey = "";
        posKey += xPos >>> 0 | xPos << 32;
        posKey += ",";
        posKey += yPos >>> 8 | yPos << 24;
        posKey += ",";
        posKey += width >>> 16 | width << 16;
        posKey += ",";
        posKey += height >>> 24 | height << 8;
        posKey += ",";
        posKey += maxWidth >>> 0 | maxWidth << 32;
        posKey += ",";
        posKey += maxHeight >>> 16 | maxHeight << 16;
        posKey += ",";
        // Skip the update when the geometry hasn't changed
        if (positionKey.contentEquals(posKey))
            return;
        positionKey = posKey;

        SpratAndroidActivity.submitTask(new PictureResizeRunnable(this, xPos, yPos, width, height, maxWidth, maxHeight));
    }

    public void setRepeatBoxContainedRowIndex__N(int p) {
        // A recycled row may ask for a different image, so any pending load is cancelled without
        // interruption and forgotten.
        repeatBoxRow = p;

        if (imageTask != null) {
            imageTask.cancel(false);
            imageTask = null;
        }
    }

    @Override
    public void setVisible__N(boolean visible, boolean enabled, boolean noEvents) {
        AndroidUI.setEnabledState(this, visible, enabled, noEvents);
    }

    /**
     * fitMode 32 sets fitXy. The opacity is stored under the fadeIn tag for applyFadeIn, and a
     * pending skipNextFade forces this image to skip its load animation.
     */
    public final void showImage(float bg_opacity, int fitMode,
                        int alignMode, String imagePath,
                        boolean skipLoadAnimation, int repeatBoxIndex) {
        fitXy = (fitMode == 32);
        this.fitMode = fitMode;
        this.alignMode = alignMode;

        setTag(R.id.fadeIn, new Float(bg_opacity));
        // A pending skipNextFade skips this image's fade only, and is cleared here.
        if (fadeSkipped) {
            skipLoadAnimation = true;
            fadeSkipped = false;
        }
        String basePath = imagePath;

        if (imageTask != null) {
            if (imageTask.getStatus() == AsyncTask.Status.RUNNING) {
                imageTask.cancel(true);
            }
        }

        // Keeps only the last path segment, e.g. "a/b/temp_adwnMx_1.png" becomes
        // "temp_adwnMx_1.png", so the prefix test looks only at the file name.
        if (imagePath != null) {
            while (basePath.contains("/"))
                basePath = basePath.substring(basePath.indexOf("/")+1);
        }

        if (imagePath != null && imagePath.length() != 0) {
            // Temporary or repeat box images that aren't cached yet are loaded in the background.
            if(skipLoadAnimation || SpBitmapRef.isCached(imagePath) ||
                    !(basePath.startsWith("temp_adwnMx_") || repeatBoxIndex != -1)) {

                if (basePath.startsWith("temp_adwnMx_")) {
                    loadingTemp = true;
                } else {
                    loadingTemp = false;
                }

                // The bitmap is decoded only when the path changed, at the current viewWidth and
                // viewHeight; the same path reuses the existing bitmap.
                if (!SpPicture.safeEquals(this.imagePath, imagePath)) {
                    bitmap = activity.loadBitmap(imagePath, viewWidth, viewHeight);
                    this.imagePath = imagePath;
                }

                BitmapDrawable toUse = AndroidUI.createBitmapDrawable(activity.getResources(), bg_opacity, fitMode, alignMode, bitmap);

                // From API 11 the EXIF rotation is set on the view itself before the drawable.
                // Older versions instead get a rotation matrix after the drawable is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    applyExifRotation(imageView, imagePath);

                imageView.setImageDrawable(toUse);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    applyExifMatrixImpl(imageView, imagePath);

                if (!zoomEnabled && !scrollEnabled && fitXy)
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                else {
                    // Fresh matrices drop any pan or zoom from the previous image before fitMatrix
                    // sets the base placement.
                    matrix = new Matrix();
                    savedMatrix = new Matrix();
                    fitMatrix(fitMode, alignMode);
                }

                if (!skipLoadAnimation && this.isShown()) {
                    applyFadeIn();
                }
            } else {
                loadingTemp = true;

                // In a repeat box, a previous image is cleared before a temp_adwnMx_ image loads,
                // so the recycled view doesn't show the old row's picture.
                if (inRepeatBox && this.imagePath != null && basePath.startsWith("temp_adwnMx_")) {
                    imageView.setImageDrawable(null);
                }
                this.imageTask = new ImageLoadTask(this, this);
                this.imageTask.execute(imagePath);
            }
        } else {
            // An empty or null path clears the view and stores "" rather than null as the current
            // path.
            loadingTemp = false;
            this.imagePath = "";
            bitmap = null;
            imageView.setImageDrawable(null);
        }
    }

    public void setZoomLevel__N(double zoom) {
        // Clamps the request to [minZoom, maxZoom] and scales the matrix by the ratio to the
        // current level about the last pinch midpoint. For example, at zoomLevel 2 a request for 8
        // with a max of 5 scales by 2.5 and stores 5.
        float scale;
        if (zoom > maxZoom) {
            scale = (float)(maxZoom / zoomLevel);
            zoomLevel = maxZoom;
        } else if (zoom < minZoom) {
            scale = (float)(minZoom / zoomLevel);
            zoomLevel = minZoom;
        } else {
            scale = (float)(zoom / zoomLevel);
            zoomLevel = zoom;
        }

        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        notifyZoomLevel(nativeRef, zoomLevel);
        imageView.setImageMatrix(matrix);
    }

    public void updateMinMaxZoomLevels__N(double minZoom, double maxZoom) {
        // Re-applying the current level clamps it to the new bounds. For example, with zoomLevel 4
        // and a new max of 3, the matrix scales by 0.75.
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;

        setZoomLevel__N(zoomLevel);
    }

    /**
     * Builds the image matrix for the given fit and alignment modes and records
     * the resulting base translation, scale and image size.
     */
    private void fitMatrix(int fitMode, int alignMode) {
        // Without both modes and a bitmap, the matrix is left as identity and the recorded
        // baseline values are not changed.
        matrix.reset();

        if ((fitMode == -1 || alignMode == -1) || bitmap == null) {
            return;
        }

        float otherZoomY = 0, otherZoomX = 0;
        if (fitMode != 32) {
            // fitMode 2 centres and then stretches each axis to the view about its centre. For
            // example, a 200x100 bitmap in a 400x200 view is moved by (100,50) and scaled 2x2
            // about (200,100).
            if (fitMode == 2) {
                otherZoomY = 0;
                otherZoomX = 0;
                matrix.postTranslate((viewWidth - bitmap.getWidth()) / 2, (viewHeight - bitmap.getHeight())/2);
                matrix.postScale((float)viewWidth / (float)bitmap.getWidth(), (float)viewHeight / (float)bitmap.getHeight(), viewWidth / 2.0f, viewHeight / 2.0f);
            } else if (alignMode == 3) {
                otherZoomX = 0; otherZoomY = 0;
            } else if (alignMode == 7) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()) / 2.0f, 0);
                otherZoomX = viewWidth / 2.0f;
                otherZoomY = 0;
            } else if (alignMode == 6) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()), 0);
                otherZoomX = viewWidth;
                otherZoomY = 0;
            } else if (alignMode == 11) {
                matrix.postTranslate(0, (viewHeight - bitmap.getHeight()) / 2.0f);
                otherZoomX = 0;
                otherZoomY = viewHeight / 2.0f;
            } else if (alignMode == 15) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()) / 2.0f, (viewHeight - bitmap.getHeight()) / 2.0f);
                otherZoomX = viewWidth / 2.0f;
                otherZoomY = viewHeight / 2.0f;
            } else if (alignMode == 14) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()), (viewHeight - bitmap.getHeight()) / 2.0f);
                otherZoomX = viewWidth;
                otherZoomY = viewHeight / 2.0f;
            } else if (alignMode == 9) {
                matrix.postTranslate(0, (viewHeight - bitmap.getHeight()));
                otherZoomX = 0; otherZoomY = viewHeight;
            } else if (alignMode == 13) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()) / 2.0f, (viewHeight - bitmap.getHeight()));
                otherZoomX = viewWidth / 2.0f;
                otherZoomY = viewHeight;
            } else if (alignMode == 12) {
                matrix.postTranslate((viewWidth - bitmap.getWidth()), (viewHeight - bitmap.getHeight()));
                otherZoomX = viewWidth; otherZoomY = viewHeight;
            } else {
                matrix.postTranslate((viewWidth - bitmap.getWidth()) / 2.0f, (viewHeight - bitmap.getHeight()) / 2.0f);
                otherZoomX = viewWidth / 2.0f;
                otherZoomY = viewHeight / 2.0f;
            }
        }

        // Uniform scale by the smaller ratio, so the whole bitmap fits. For example, an 800x400
        // bitmap in a 400x300 view gets ratios 0.5 and 0.75 and scale 0.5; when centred, it ends
        // up 400x200 at (0,50).
        if (fitMode == 64) {
            float scaleX = (float)viewWidth / (float)bitmap.getWidth();
            float scaleY = (float)viewHeight / (float)bitmap.getHeight();
            float fittingScale;
            if (scaleY < scaleX) {
                fittingScale = scaleY;
            } else {
                fittingScale = scaleX;
            }
            matrix.postScale(fittingScale, fittingScale, otherZoomX, otherZoomY);
        }
        imageView.setImageMatrix(matrix);
        float values[] = new float[9];
        matrix.getValues(values);
        // The fitted translation and scale become the baseline that drags compare against and that
        // zoom levels are divided by.
        transX = values[2];
        transY = values[5];
        baseScaleX = values[0];
        baseScaleY = values[4];
        lastMatrix = new Matrix(matrix);

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * Only the three rotation orientations are handled; a missing tag reads as normal and flips
     * are ignored. Any other orientation, or a file whose EXIF cannot be read, shows upright.
     */
    private static void applyExifRotation(ImageView image, String file) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation)  {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    image.setRotation(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    image.setRotation(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    image.setRotation(90);
                    break;
                default:
                    image.setRotation(0);
                    break;
            }
        } catch (IOException e) {
            image.setRotation(0);
        }
    }

    private static boolean safeEquals(final String a, final String b) {
        return (a == b || (a != null && a.equals(b)));
    }

    /**
     * Rotates the image matrix about the origin instead of rotating the view. Other orientations
     * leave the scale type and matrix as they were, and read failures are ignored.
     */
    private static void applyExifMatrixImpl(ImageView image, String file) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation)  {
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    Matrix matrix = new Matrix();
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    matrix.postRotate(270);
                    image.setImageMatrix(matrix);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    Matrix matrix = new Matrix();
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    matrix.postRotate(180);
                    image.setImageMatrix(matrix);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    Matrix matrix = new Matrix();
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    matrix.postRotate(90);
                    image.setImageMatrix(matrix);
                    break;
                }
                default:
                    break;
            }
        } catch (IOException e) {
            // We don't have to worry about this.
        }
    }

    private boolean fadeSkipped;

    /**
     * Affects only the next showImage or applyFadeIn, whichever runs first, since each clears the
     * flag when it sees it.
     */
    public final void skipNextFade() {
        fadeSkipped = true;
    }

    private native static void notifyZoomLevel(long nativeRef, double zoomLevel);
    private native static void reloadForRepeatBox(long nativeRef);
    private native static void cancelTask(long nativeRef);

    /**
     * savedMatrix is the snapshot taken at touch-down or second-finger-down. Each pinch move
     * rebuilds from it, so the scale is not compounded across moves.
     */
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    int touchMode = 0;   // 0 None, 1 Drag, 2 Zoom
    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();

    /**
     * Finger spacing when the second pointer went down; pinches start only when this exceeds 10
     * px.
     */
    float pinchSpacing = 1f;

    public static SpratAndroidActivity getActivity(SpPicture instance) {
        return instance.activity;
    }

    /**
     * Reports zoom 1.0 to the native side for the given reference without touching any view.
     */
    public static void resetNativeZoom(long nativeRef) {
        notifyZoomLevel(nativeRef, 1.0);
    }

    /**
     * Public entry to the setRotation-based EXIF handling, which needs API 11.
     */
    public static void applyExif(ImageView image, String file) {
        applyExifRotation(image, file);
    }

    /**
     * fitMatrix reads viewWidth and viewHeight, so these must be set before fitMatrixFor for the
     * placement to match the new size.
     */
    public static void setViewHeight(SpPicture instance, int viewHeight) {
        instance.viewHeight = viewHeight;
    }

    public static void fitMatrixFor(SpPicture instance, int fitMode, int alignMode) {
        instance.fitMatrix(fitMode, alignMode);
    }

    public static void setBitmap(SpPicture instance, Bitmap bitmap) {
        instance.bitmap = bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAllowed && touchRequested) {
            boolean newGesture = false;
            // Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // ACTION_DOWN when you first touch the screen.
                // ACTION_UP when you stopped touching the screen.
                // ACTION_POINTER_DOWN when there are more than one finger on the screen
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down snapshots the matrix, records where the drag starts, and
                    // starts or resets velocity tracking for onScale.
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    lastPoint.set(event.getX(), event.getY());
                    touchMode = 1; // drag
                    velocityRecycled = false;
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Once the tracker is recycled, velocityRecycled makes onScale report a
                    // velocity of 0 until the next touch-down obtains a new one.
                    if (!velocityRecycled) {
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                            velocityRecycled = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Two pointers closer than 10 px are ignored, so they don't produce a huge
                    // scale from a tiny starting spacing.
                    pinchSpacing = pointerSpacing(event);
                    if (pinchSpacing > 10f) {
                        savedMatrix.set(matrix);
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        touchMode = 2; // zoom
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1 && scrollEnabled && bitmap != null) { // movement of 1 finger
                        float values[] = new float[9];
                        matrix.getValues(values);

                        // If zooming bitmap may draw outside the borders
                        int bitmapWidth = (int)(bitmap.getWidth() * values[Matrix.MSCALE_X]);
                        int bitmapHeight = (int)(bitmap.getHeight() * values[Matrix.MSCALE_Y]);

                        int outerWidth = getWidth();
                        int outerHeight = getHeight();

                        boolean scrollRight = event.getX() - lastPoint.x < 0;
                        boolean scrollLeft = event.getX() - lastPoint.x > 0;
                        boolean scrollUp = event.getY() - lastPoint.y < 0;
                        boolean scrollDown = event.getY() - lastPoint.y > 0;

                        // When the scaled bitmap is wider than the view, the first edge found with
                        // a gap allows only moves that close it. For example, a positive x
                        // translation leaves a gap on the left, so only a leftward finger move is
                        // applied.
                        boolean landscape = outerWidth < bitmapWidth;
                        boolean scroll = false;
                        if (landscape) {
                            boolean stopLeft = outerWidth - values[Matrix.MTRANS_X] > bitmapWidth;
                            boolean stopRight = values[Matrix.MTRANS_X] > 0;
                            boolean stopUp = values[Matrix.MTRANS_Y] > 0;
                            boolean stopDown = outerHeight + -values[Matrix.MTRANS_Y] > bitmapHeight;

                            if (stopRight) {
                                scroll = scrollRight;
                            } else if (stopLeft) {
                                scroll = scrollLeft;
                            } else if (stopUp) {
                                scroll = scrollUp;
                            } else if (stopDown) {
                                scroll = scrollDown;
                            } else {
                                scroll = true;
                            }
                        } else { // portrait
                            // When the image is not wider than the view, the edges are tested
                            // against viewWidth and viewHeight, and the total movement since
                            // touch-down decides whether a drag is allowed on each axis. Both axes
                            // must allow it.
                            boolean stopLeft = -values[Matrix.MTRANS_X] + viewWidth > bitmapWidth;
                            boolean stopRight = values[Matrix.MTRANS_X] > 0;
                            boolean stopUp = -values[Matrix.MTRANS_Y] + viewHeight > bitmapHeight;
                            boolean stopDown = values[Matrix.MTRANS_Y] > 0;
                            boolean scrollHorizontal = ((stopRight && stopLeft) || (!stopRight && stopLeft && event.getX() - startPoint.x >= 0) || (stopRight && !stopLeft && event.getX() - startPoint.x <= 0));
                            boolean scrollVertical = ((stopUp && stopDown) || (!stopUp && stopDown && event.getY() - startPoint.y <= 0) || (stopUp && !stopDown && event.getY() - startPoint.y >= 0));

                            scroll = scrollHorizontal && scrollVertical;
                        }

                        // At the fitted zoom, an image still sitting at its fitted translation
                        // isn't dragged; it moves only once zoomed in or already displaced.
                        if (scroll && (zoomLevel > baseZoom || transX != values[Matrix.MTRANS_X] || transY != values[Matrix.MTRANS_Y])) {
                            matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        }
                        // Updated on every move, so each translation is just the step since the
                        // previous event.
                        lastPoint.set(event.getX(), event.getY());
                    }
                    else if (touchMode == 2 && zoomEnabled) { // pinch zooming
                        float newSpacing = pointerSpacing(event);
                        if (newSpacing > 10f) {
                            matrix.set(savedMatrix);
                            // The scale is measured from the snapshot. For example, fingers 100 px
                            // apart at pointer-down and 150 px now give 1.5.
                            float scale = newSpacing / pinchSpacing;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        newGesture = true;
                    }
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, the velocity onScale reports.
                    velocityTracker.computeCurrentVelocity(1000);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    touchMode = 0;

                    float values[] = new float[9];
                    matrix.getValues(values);
                    // If the image was released past maxZoom times the fitted scale, a PanAnimator
                    // is posted to ease it back. Its duration is the scale ratio times 100 ms,
                    // e.g. 600 ms for 6x.
                    if (values[0] / baseScaleX > maxZoom) {
                        float startValues[] = new float[9];
                        float endValues[] = new float[9];
                        final Matrix currentMatrix = new Matrix();
                        matrix.getValues(startValues);
                        matrix.invert(currentMatrix);
                        final float scale = startValues[0];
                        float scaleDest = (float) (maxZoom * baseScaleX);
                        float ratio = scale < baseScaleX ? baseScaleX / scale : scale / baseScaleX;
                        long duration = (long) (ratio * 100);

                        // With the array all zeros, each pair becomes the image-space point
                        // currently under the view's top-left corner.
                        currentMatrix.mapPoints(endValues);

                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        final long startTime = System.currentTimeMillis();

                        boolean panX = true, panY = true;
                        if (bitmap.getWidth() + startValues[Matrix.MTRANS_X] > viewWidth) {
                            panX = bitmap.getWidth() > viewWidth;
                        }
                        if (bitmap.getHeight() + startValues[Matrix.MTRANS_Y] > viewHeight) {
                            panY = bitmap.getHeight() > viewHeight;
                        }

                        imageView.post(new PanAnimator(this, startTime, duration, interpolator, scale, scaleDest, endValues));
                    }
                    break;
                }

                default:
                    break;
            }

            if (zoomEnabled) {
                float values[] = new float[9];
                matrix.getValues(values);
                // Below minZoom the matrix is scaled back up about the midpoint. For example, with
                // baseScaleX 0.5 and a current scale of 0.025, the level is 0.05, so the matrix is
                // scaled by 2. Above maxZoom zoomLevel is left unchanged, and the release
                // animation handles it.
                double scale = values[Matrix.MSCALE_X] / baseScaleX;
                if (scale < minZoom) {
                    float afterScale = (float)(minZoom / scale);
                    matrix.postScale(afterScale, afterScale, midPoint.x, midPoint.y);
                    zoomLevel = minZoom;
                } else if (!(scale > maxZoom)) {
                    zoomLevel = scale;
                }
                // Only pinch moves notify the native zoom level and send event 94.
                if (newGesture) {
                    notifyZoomLevel(nativeRef, zoomLevel);
                    activity.sendEvent(94, eventRef);
                }
                imageView.setImageMatrix(matrix);
                matrix.getValues(values);
            }

            boolean scaleHandled = false;
            boolean gestureHandled = false;
            // Detectors are fed only when gestures are registered, and the scale detector only
            // when a pinch gesture exists.
            if (gestures.size() > 0){
                gestureHandled = tapDetector.onTouchEvent(event);
                if (pinchEnabled)
                    scaleHandled = scaleDetector.onTouchEvent(event);
            }

            boolean handled = super.onTouchEvent(event);
            if (touchHandler != null && touchHandler.hasClickEvent()) {
                // A click is posted on ACTION_UP unless that same event already ended a fling or a
                // scale, which set lastEventTime to its time.
                if (event.getAction() == MotionEvent.ACTION_UP && lastEventTime != event.getEventTime()) {
                    activity.postEvent(90, eventRef);
                }
            }

            return scaleHandled || handled || gestureHandled;
        }
        return false;
    }

    public static String getImagePath(SpPicture instance) {
        return instance.imagePath;
    }

    /**
     * Forgets the load task without cancelling it.
     */
    public static void clearImageTask(SpPicture instance) {
        instance.imageTask = null;
    }

    /**
     * Lets helpers start the fade under the same skip and changingAnimation rules as applyFadeIn.
     */
    public static void triggerFadeIn(SpPicture instance) {
        instance.applyFadeIn();
    }

    public static boolean isZoomEnabled(SpPicture instance) {
        return instance.zoomEnabled;
    }

    public static boolean isScrollEnabled(SpPicture instance) {
        return instance.scrollEnabled;
    }

    public static long getNativeRef(SpPicture instance) {
        return instance.nativeRef;
    }

    public static ImageLoadTask getImageTask(SpPicture instance) {
        return instance.imageTask;
    }

    public static ImageView getImageView(SpPicture instance) {
        return instance.imageView;
    }

    public static boolean isFitXy(SpPicture instance) {
        return instance.fitXy;
    }

    public static Vector<GestureDescriptor> getGestures(SpPicture instance) {
        return instance.gestures;
    }

    public static GestureDetector getTapDetector(SpPicture instance) {
        return instance.tapDetector;
    }

    public static boolean isTouchAllowed(SpPicture instance) {
        return instance.touchAllowed;
    }

    public static boolean isTouchRequested(SpPicture instance) {
        return instance.touchRequested;
    }

    public static boolean isInRepeatBox(SpPicture instance) {
        return instance.inRepeatBox;
    }

    public static float getTransX(SpPicture instance) {
        return instance.transX;
    }

    public static float getTransY(SpPicture instance) {
        return instance.transY;
    }

    public static float getBaseScaleX(SpPicture instance) {
        return instance.baseScaleX;
    }

    public static int getRepeatBoxRow(SpPicture instance) {
        return instance.repeatBoxRow;
    }

    public static void setSwipeMinDistX(SpPicture instance, int swipeMinDistX) {
        instance.swipeMinDistX = swipeMinDistX;
    }

    public static void setSwipeMinDistY(SpPicture instance, int swipeMinDistY) {
        instance.swipeMinDistY = swipeMinDistY;
    }

    public static int getFitMode(SpPicture instance) {
        return instance.fitMode;
    }

    public static int getAlignMode(SpPicture instance) {
        return instance.alignMode;
    }

    public static void setFlingXLimit(SpPicture instance, int flingXLimit) {
        instance.flingXLimit = flingXLimit;
    }

    public static void setFlingYLimit(SpPicture instance, int flingYLimit) {
        instance.flingYLimit = flingYLimit;
    }

    public static void setTapDetector(SpPicture instance, GestureDetector tapDetector) {
        instance.tapDetector = tapDetector;
    }

    public static void setScaleDetector(SpPicture instance, ScaleGestureDetector scaleDetector) {
        instance.scaleDetector = scaleDetector;
    }

    /**
     * Sets the current path directly, without loading, so a later showImage with the same path
     * won't decode the bitmap again.
     */
    public static void setImagePath(SpPicture instance, String imagePath) {
        instance.imagePath = imagePath;
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean equalStrings(String a, String b) {
        return safeEquals(a, b);
    }

    public static int getViewWidth(SpPicture instance) {
        return instance.viewWidth;
    }

    public static void setViewWidth(SpPicture instance, int viewWidth) {
        instance.viewWidth = viewWidth;
    }

    public static Bitmap getBitmap(SpPicture instance) {
        return instance.bitmap;
    }

    public static int getViewHeight(SpPicture instance) {
        return instance.viewHeight;
    }

    /**
     * Public entry to the matrix-based EXIF rotation used before API 11.
     */
    public static void applyExifMatrix(ImageView image, String file) {
        applyExifMatrixImpl(image, file);
    }
}

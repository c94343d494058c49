/*
 * Acts as one app page: a white AbsoluteLayout holding a full-size content layer, a 1x1 focus sink
 * and, while other pages are shown over it, an overlay container that stacks those OverlayLayout
 * pages. showPage pushes a page onto pageStack and animates it in, and removePage pops pages with
 * optional exit animations. Both are usually reached through postShowPage and postSwitchPage,
 * which defer them to the UI thread. Touches feed a velocity tracker and gesture and scale
 * detectors, and key, menu, swipe, pinch and tap input reach the activity as JSON events tagged
 * with eventId. A snapshot bitmap, drawn from two static buffers shared by every instance, can
 * stand in for a page's drawing until its animation ends.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.R;
import com.garvavex.sprat.SpEditText;
import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpRepeatBoxNew;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interfaces are the contracts AndroidUI uses to drive the page: the __N methods below
 * implement them, and GestureDetector and ScaleGestureDetector call back into the On*Listener
 * methods.
 */
public class OverlayLayout extends AbsoluteLayout implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, AndroidUI.HasDrawOrder, AndroidUI.WithAnimatable, AndroidUI.WithBackground, AndroidUI.WithBitmap, AndroidUI.WithEffect, AndroidUI.WithEvents, AndroidUI.WithGeometry, AndroidUI.WithGesture
{
   /**
    * Static, so the 1x0 SurfaceView is added at most once per process, when the second instance is
    * constructed.
    */
   private static boolean surfaceAdded = false;
   /**
    * Counts every construction across all instances and is only ever incremented here.
    */
   private static int instanceCount = 0;

   /**
    * The two canvas/bitmap pairs belong to captureBitmap and are shared by all instances.
    */
   private static Canvas firstCanvas;
   private static Canvas secondCanvas;
   private static Bitmap firstBitmap;
   private static Bitmap secondBitmap;

   /**
    * Starts false, so the first capture goes into the second buffer. It flips after each capture
    * of a view with a non-zero size.
    */
   private static boolean useFirstBuffer = false;

   /**
    * While non-null, draw paints this bitmap instead of the children. loadingStarted__N sets it on
    * the current page and onAnimationEnd clears it.
    */
   private Bitmap snapshot = null;

   SpratAndroidActivity activity;
   /**
    * Records each child added through addView or insertViewAt__N, except the overlay container.
    */
   private AndroidUI.DrawOrder drawOrder = new AndroidUI.DrawOrder();

   /**
    * showPage hands it to ConditionalTouchListener, and removal sets it to true.
    */
   boolean parentAccessible;
   /**
    * Pages shown over this one, in the order they were shown. The last element is the top page and
    * duplicates are refused by showPage.
    */
   Vector<OverlayLayout> pageStack = new Vector<OverlayLayout>();
   /**
    * overlayContainer is created lazily by showPage and is null again once removePage empties it.
    */
   AbsoluteLayout contentLayer, overlayContainer;

   /**
    * Present only while gestures are registered and a touch is in progress, and it is recycled on
    * ACTION_CANCEL.
    */
   private VelocityTracker velocityTracker = null;
   /**
    * The defaults apply until setPosition__N replaces them with 20% and 110% of the page size.
    */
   private int swipeMinX = 100;
   private int swipeMinY = 100;
   private int swipeMaxX = 1000;
   private int swipeMaxY = 1000;
   /**
    * Compared with the absolute fling velocity, in pixels per second as GestureDetector reports
    * it.
    */
   private int swipeMinVelocity = 200;
   /**
    * Set by ACTION_CANCEL and cleared by the next ACTION_DOWN. While it is set, onScale reports
    * velocity 0.
    */
   private boolean velocityCancelled = false;
   /**
    * Follows whether a "pinch" gesture is registered. It gates feeding scaleDetector and
    * onScaleBegin.
    */
   private boolean pinchEnabled = false;
   Vector<GestureDescriptor> gestures = new Vector<GestureDescriptor>();
   GestureDetector gestureDetector;
   ScaleGestureDetector scaleDetector;
   /**
    * Event time of the last swipe sent or pinch ended. An ACTION_UP with the same time sends no
    * tap event.
    */
   long lastEventTime = -1;

   /**
    * Sent with every event passed to the activity. enableEvent__N stores it even when it is -1.
    */
   long eventId;
   private TouchHandler touchHandler;

   SpPicture foregroundPicture, backgroundPicture;
   /**
    * The last values given to setPosition__N.
    */
   int posLeft, posTop, posWidth, posHeight;
   private int initialOrientation;
   /**
    * Codes 10, 0, 1 and 2 map to requested orientations in updateOrientation. Any other value
    * leaves the request unchanged.
    */
   int orientation;
   boolean showStatusBar;
   boolean opaque = false;
   boolean modal = false;

   /**
    * The last ActionMenuView added as a direct child. sendEvent needs it for the menu event.
    */
   private ActionMenuView menuView;

   /**
    * False until the task posted from the first setPosition__N runs.
    */
   public boolean active = false;
   private boolean touchEnabled;
   /**
    * Ensures the activation task is posted only on the first setPosition__N call.
    */
   private boolean layoutPosted = false;
   private LinearLayout focusSink;

   public OverlayLayout(SpratAndroidActivity context)
   {
      super(context);

      // The count is static, so only the second page ever built in the process gets the 1x0
      // SurfaceView, and surfaceAdded blocks it for every later one.
      instanceCount++;
      if (!surfaceAdded && instanceCount == 2)
      {
         SurfaceView temp = new SurfaceView(context);
         temp.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 0, 0, 0));
         this.addView(temp);
         surfaceAdded = true;
      }
      
      this.initialOrientation = context.getResources().getConfiguration().orientation;

      activity = context;
      // Added before the other children, so it sits at the bottom of the child order and later
      // children draw over it.
      contentLayer = new AbsoluteLayout(context);
      LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
      contentLayer.setLayoutParams(params);

      addView(contentLayer);

      // Opaque white by default. setImages__N may later clear the background drawable.
      this.setBackgroundColor(0xffffffff);
      // The layout itself takes focus only when no descendant wants it.
      this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

      // The 1x1 focusable-in-touch-mode sink is handed to every SpEditText added here, so focus
      // has a place to go inside this layout (from API level 28 a view without size takes none).
      focusSink = new LinearLayout(activity);
      focusSink.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
      focusSink.setFocusableInTouchMode(true);
      addView(focusSink);

      // Builds both detectors with the layout as their listener. GestureDetector needs a thread
      // with a Looper, which is one reason to create detectors on the UI thread.
      class PinchInit implements Runnable
      {
         PinchInit(OverlayLayout layout)
         {
            this.layout = layout;
         }
         
         OverlayLayout layout;
         
         public void run()
         {
            layout.scaleDetector = new ScaleGestureDetector(activity, layout);
            layout.gestureDetector = new GestureDetector(activity, layout);
         }
      }
      // runOnUiThread runs the task at once when the constructor is already on the UI thread, and
      // otherwise queues it.
      activity.runOnUiThread(new GestureSetupTask(this));
   }

   /**
    * Draws a view into one of the two static RGB_565 buffers and returns that buffer. It returns
    * null for a view with zero width or height, or when drawing throws. The result is overwritten
    * two captures later, so callers hold it only briefly.
    */
   private static Bitmap captureBitmap(View v)
   { 
      try
      {
         Bitmap retval = null;
         Bitmap bm = null;
         Canvas c = null;
         // A view not yet laid out has size 0, so the capture is skipped and the buffer toggle is
         // not flipped.
         int w = v.getWidth();
         int h = v.getHeight();

         if (w > 0 && h > 0)
         {
            // Two static buffers alternate between calls, so the bitmap returned last time is not
            // drawn over by the next capture. Each buffer is created at the size of the view
            // captured into it and reused until a capture of another size replaces it.
            if (useFirstBuffer)
            {
               if (firstBitmap == null || firstBitmap.getWidth() != w || firstBitmap.getHeight() != h)
               {
                  // RGB_565 has no alpha and uses 2 bytes per pixel: a 1080x1920 view needs 1080 ×
                  // 1920 × 2 = 4,147,200 bytes per buffer.
                  firstBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                  firstCanvas = new Canvas(firstBitmap);
               }
               c = firstCanvas;
               bm = firstBitmap;
            }
            else
            {
               if (secondBitmap == null || secondBitmap.getWidth() != w || secondBitmap.getHeight() != h)
               {
                  secondBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                  secondCanvas = new Canvas(secondBitmap);
               }
               c = secondCanvas;
               bm = secondBitmap;
            }

            if (c != null)
            {
               // Places the view at the origin with its own size so its drawing lands at the
               // bitmap's top-left corner. This also moves the view within its parent until the
               // next layout pass.
               v.layout(0, 0, w, h);
               v.draw(c);
               retval = bm;
            }
            
            // Flipped only after a real capture, so two consecutive captures always use different
            // buffers.
            useFirstBuffer = !useFirstBuffer;
         }
         
         return retval;
      }
      catch(Exception e)
      {
         // On failure the caller receives null, so draw falls back to normal drawing.
         e.printStackTrace();
      }
      
      return null;
   }

   /**
    * Pushes a page over this one. It creates the overlay container if needed, moves the container
    * to the top of the child order, attaches the page's media children and starts the entry
    * transition or finishes at once. It must run on the UI thread because it changes the view
    * tree. postShowPage is the deferred entry point.
    */
   void showPage(View newPage, int transition, int direction, int animationDuration)
   {
      // Identity comparison: showing a page that is already on the stack does nothing.
      for (int i = 0; i < pageStack.size(); i++)
      {
         if (pageStack.get(i) == newPage)
            return;
      }

      // The page must be an OverlayLayout, or the cast throws ClassCastException before anything
      // changes.
      final OverlayLayout page = (OverlayLayout) newPage;
      pageStack.add(page);
      // Created but not yet added. The addView further down places it.
      if (overlayContainer == null)
      {
         overlayContainer = new AbsoluteLayout(activity);
         LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
         overlayContainer.setLayoutParams(params);
      }
      // The listener is replaced on each show, so the topmost page's parentAccessible flag decides
      // whether touches on the container are consumed.
      // Pages below stay untouchable until the page releases them
      overlayContainer.setOnTouchListener(new ConditionalTouchListener(this, page));
      overlayContainer.setBackgroundColor(0);

      // Runs synchronously on the calling thread, before the animation is built.
      new UiThreadPoster(this, page).run();

      // Built with the full display size. true is passed here, where removePage passes false.
      Animation anim = SpratAndroidActivity.createTransition(transition, true, activity.getWindowManager().getDefaultDisplay().getWidth(),
                                                             activity.getWindowManager().getDefaultDisplay().getHeight());
      if (anim != null)
      {
         // Keeps the final transform after the animation ends, until onAnimationEnd's reset clears
         // it.
         anim.setFillAfter(true);
         // Directions 1–4 pick accelerate, decelerate, linear or accelerate-decelerate. Any other
         // value keeps the interpolator createTransition chose.
         switch(direction)
         {
            case 1:
               anim.setInterpolator(new AccelerateInterpolator());
               break;

            case 2:
               anim.setInterpolator(new DecelerateInterpolator());
               break;

            case 3:
               anim.setInterpolator(new LinearInterpolator());
               break;

            case 4:
               anim.setInterpolator(new AccelerateDecelerateInterpolator());
               break;
         }
         anim.setAnimationListener(new AnimationEndListener(this, page));
      }

      page.attachChildren(page);
      // Removing and re-adding the container makes it the last child, so it draws above the
      // content layer and every other child. Because of the overlayContainer check, addView does
      // not record it in drawOrder.
      overlayContainer.addView(page);
      if (overlayContainer.getParent() != null)
         ((ViewGroup) overlayContainer.getParent()).removeView(overlayContainer);
      addView(overlayContainer);

      // With no animation or a duration of 0 or less, the end-of-show step goes to postToUi, which
      // runs it at once here on the UI thread.
      if (anim != null && animationDuration > 0)
      {
         anim.setDuration(animationDuration);
         page.startAnimation(anim);
      }
      else
         SpratAndroidActivity.postToUi(new ResetTask(page));
   }

   /**
    * Depth-first over all descendants. A repeat box has its caches cleared and is not descended
    * into, and other view groups are searched recursively.
    */
   final void releaseRepeatBoxes(ViewGroup root)
   {
      for (int i = 0; i < root.getChildCount(); i++)
      {
         View child = root.getChildAt(i);
         if (child instanceof SpRepeatBoxNew)
         {
            ((SpRepeatBoxNew) child).clearCaches__N();
            ((SpRepeatBoxNew) child).setThisUnusefulObject__N();
         }
         else if (child instanceof ViewGroup)
            releaseRepeatBoxes((ViewGroup) child);
      }
   }

   /** A page that is removed or replaced: its native views detach and its videos pause. */
   static void stopNestedAnimations(ViewGroup root)
   {
      // Only direct children are visited. Native views and videos nested deeper are left as they are.
      for (int i = 0; i < root.getChildCount(); i++)
      {
         View child = root.getChildAt(i);
         if (child instanceof NativeViewHolder)
         {
            ((NativeViewHolder) child).nativeView.detach();
         }
         else if (child instanceof PageView)
            ((PageView) child).pause();
      }
   }

   /**
    * Posts the orientation and status-bar update to the UI thread. It takes effect only when this
    * layout is the activity's current page at the time the task runs.
    */
   private void updateOrientation()
   {
      class OrientationUpdater implements Runnable 
      {
         OverlayLayout layout;
         SpratAndroidActivity activity;

         OrientationUpdater(OverlayLayout layout)
         {
            this.layout = layout;
            this.activity = layout.activity;
         }

         public void run()
         {
            // Because layout and currentPage are the same object here, the modal clause holds
            // whenever the first one does.
            if (layout == activity.currentPage && (layout.modal || !activity.currentPage.modal))
            {
               if (layout.orientation == 10) // predetermined
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
               else if (layout.orientation == 0) // all
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
               else if (layout.orientation == 1) // portrait
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               else if (layout.orientation == 2) // landscape
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

               // On API 16 and later the status bar is shown or hidden with system UI flags on
               // this view.
               if (!layout.showStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                  layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
               else if (layout.showStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                  layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

               // Below API 16 only the window's FLAG_FULLSCREEN bit changes: the mask limits
               // setFlags to it, and the value is 0 to show the bar.
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                  activity.getWindow().setFlags(layout.showStatusBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
         }
      }
      // Deferred, so fields set just before by setOrientation__N are in place when the task reads
      // them.
      SpratAndroidActivity.postToUi(new OrientationUpdateTask(this));
   }

   @Override
   public final AndroidUI.DrawOrder getDrawOrder()
   {
      return drawOrder;
   }

   /**
    * Key events go to the top overlay page when one exists, so the page the user sees receives
    * them as event 30.
    */
   public final void sendKeyEvent(int keyCode)
   {
      if (this.hasPages())
         this.pageStack.lastElement().sendEvent(30, keyCode);
      else
         this.sendEvent(30, keyCode);
   }

   /**
    * Routes by event type: the menu event opens the action menu, a key event sends JSON to the
    * activity, and anything else goes to the touch handler if present.
    */
   public final void sendEvent(int eventType, int position)
   {
      // The menu opens only when an options menu exists and the touch handler does not claim the
      // event. This relies on an ActionMenuView having been added.
      if (eventType == 27678 && activity.optionsMenu != null && (touchHandler == null || !touchHandler.handlesEvent(eventType)))
         menuView.showMenu__N(null, null, 3);
      else if (eventType == 30)
      {
         // For event 30 the position argument carries the key code. For example, keyCode 4 sends
         // {"keyCode":4}.
         JSONObject eventJSON = new JSONObject();
         try {
            eventJSON.put("keyCode", position);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         activity.sendEvent(eventType, eventJSON.toString(), eventId);
      }
      else if (touchHandler != null)
         touchHandler.dispatch(eventType);
   }

   public final void notifyPageChanged(long feHandle)
   {
      activity.pageHasChanged(feHandle);
   }

   /**
    * Queues showPage through postToUi with the arguments copied into a task, so callers off the UI
    * thread can show a page.
    */
   public final void postShowPage(View newPage, int transition, int direction, int animationDuration)
   {
      class DeferredPlace implements Runnable 
      {
         OverlayLayout layout;
         View newPage;
         int animationDuration;
         int transition;
         int direction;

         DeferredPlace(OverlayLayout layout, View newPage, int transition, int direction, int animationDuration)
         {
            this.layout = layout;
            this.newPage = newPage;
            this.animationDuration = animationDuration;
            this.transition = transition;
            this.direction = direction;
         }

         public void run()
         {
            layout.showPage(newPage, transition, direction, animationDuration);
         }
      }
      SpratAndroidActivity.postToUi(new DeferredPlace(this, newPage, transition, direction, animationDuration));
   }

   /**
    * Forces pending animation-end callbacks: any view tagged with R.id.animTag has its stored
    * listener called with its current animation, which may be null. This happens without waiting
    * for the animation to run.
    */
   public final void endAnimations(ViewGroup root)
   {
      // Each group's own listener runs when the recursion reaches it as root.
      if (root.getTag(R.id.animTag) != null)
      {
         Animation anim = root.getAnimation();
         ((Animation.AnimationListener)root.getTag(R.id.animTag)).onAnimationEnd(anim);
      }

      for (int i = 0; i < root.getChildCount(); i++)
      {
         View child = root.getChildAt(i);
         Animation anim = child.getAnimation();
         // A view group's own listener runs in the recursive call below, so only once.
         if (!(child instanceof ViewGroup) && child.getTag(R.id.animTag) != null)
         {
            ((Animation.AnimationListener)child.getTag(R.id.animTag)).onAnimationEnd(anim);
         }
         if (child instanceof ViewGroup)
            endAnimations((ViewGroup) child);
      }
   }

   /**
    * The end-of-show step, run on the page just shown (not a hiding, whatever the name): its
    * orientation applies, and its videos, maps and text fields learn that the show is over.
    */
   public final void hideChildren(ViewGroup root, boolean recurse)
   {
      // Only the outermost call applies the orientation. The recursive calls below pass true.
      if (!recurse)
         updateOrientation();

      for (int i = 0; i < root.getChildCount(); i++)
      {
         View child = root.getChildAt(i);
         // PageView and MapLayout children are handled directly and not descended into. GL
         // surfaces stay attached.
         if (child instanceof PageView)
            ((PageView)child).detach();
         else if (child instanceof GlSurfaceContainerView)
            ; // GL surfaces are left as they are
         else if (child instanceof MapLayout)
            ((MapLayout)child).mapView.pause();
         else if (child instanceof ViewGroup)
            hideChildren((ViewGroup)child, true);
         else if (child instanceof SpEditText)
            ((SpEditText)child).onHide();
      }
      if (!recurse)
      {
         OverlayLayout current = activity.currentPage;
      }
   }

   /**
    * Queues removePage through postToUi. The task takes nextPage before current, while removePage
    * takes current first.
    */
   public final void postSwitchPage(final boolean current, final View nextPage, final int transition, final int direction, final int animationDuration, final boolean onTop)
   {
      class DeferredVTask implements Runnable 
      {
         OverlayLayout layout;
         View nextPage;
         boolean current;
         boolean onTop;
         int animationDuration;
         int transition;
         int direction;
         DeferredVTask(OverlayLayout layout, View nextPage, boolean current, int transition, int direction, int animationDuration, boolean onTop)
         {
            this.layout = layout;
            this.nextPage = nextPage;
            this.current = current;
            this.onTop = onTop;
            this.transition = transition;
            this.direction = direction;
            this.animationDuration = animationDuration;
         }

         public void run()
         {
            layout.removePage(current, nextPage, transition, direction, animationDuration, onTop);
         }   
      }
      SpratAndroidActivity.postToUi(new DeferredViewTask(this, nextPage, current, transition, direction, animationDuration, onTop));
   }

   /**
    * Registers a gesture under id, replacing any gesture with the same id, and turns on gesture
    * handling in the touch handler.
    */
   @Override
   public void addGesture__N(String id, String type, String direction, int touches, int taps)
   {
      // Removing first keeps ids unique, so registering "g1" twice leaves one entry.
      this.removeGesture__N(id);
      gestures.add(new GestureDescriptor(id, type, direction, touches, taps));            
      if (gestures.size() > 0)
      {
         // With eventId 0 and type -1 the existing handler is reused or a new one is created by
         // AndroidUI.
         touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
         touchHandler.enableGestures();
         // Only this check turns pinch on when adding. removeGesture__N recomputes it on removal.
         if (type.equals("pinch"))
            pinchEnabled = true;
      }
   }

   /**
    * Detaches the child from any current parent first, because ViewGroup.addView throws
    * IllegalStateException for a child that already has one. It then attaches videos, GL surfaces,
    * maps and native views, gives text fields the focus sink, and remembers an action menu.
    */
   @Override
   public void addView(View child)
   {
      // A child moved between two OverlayLayouts goes through the other layout's removeView. For
      // other parents a failing removal is only logged.
      if (child.getParent() != null)
      {
         ViewParent parent = child.getParent();
         if (parent instanceof OverlayLayout)
            ((OverlayLayout)parent).removeView(child);
         else
         {
            try   { ((ViewGroup)parent).removeView(child); }
            catch (Exception e)     { e.printStackTrace(); }
         }
      }

      super.addView(child);
      if (child instanceof PageView)
         ((PageView) child).attach();
      else if (child instanceof GlSurfaceContainerView)
         ((GlSurfaceContainerView) child).attach();
      else if (child instanceof SpEditText)
      {
         SpEditText val = (SpEditText)child;
         val.setFocusSink(focusSink);
      }
      else if (child instanceof ActionMenuView)
      {
         menuView = (ActionMenuView)child;
      }
      else if (child instanceof MapLayout)
         ((MapLayout) child).attach();
      else if (child instanceof NativeViewHolder)
         ((NativeViewHolder) child).nativeView.attach();

      // Every child except the overlay container enters drawOrder, including the content layer,
      // focus sink and SurfaceView.
      if (overlayContainer != child)
      {
         drawOrder.addView(child);
      }            
   }
   
   /**
    * Colour animation is queued in AndroidUI with the start time, offset and id unchanged.
    */
   @Override
   public void animate__N(long started, String a, String b, int duration, int timeOffsetMs, long id)
   {
      AndroidUI.queueColorUpdate(this, started, a, b, duration, timeOffsetMs, id);
   }

   /**
    * Returns the last pushed page, or null when no page is shown over this one.
    */
   public final View topPage()
   {
      View retval = null;
      if (pageStack.size() > 0)
         retval = pageStack.get(pageStack.size() - 1);
      return retval;
   }

   /**
    * Depth-first walk that prepares a page for display. Videos, GL surfaces, maps, repeat boxes
    * and native views are handled and not descended into, and other groups are searched
    * recursively.
    */
   public final void attachChildren(ViewGroup root)
   {
      for (int i = 0; i < root.getChildCount(); i++)
      {
         View child = root.getChildAt(i);
         if (child instanceof PageView)
            ((PageView)child).attach();
         else if (child instanceof GlSurfaceContainerView)
         {
            ((GlSurfaceContainerView)child).attach();
         }
         else if (child instanceof MapLayout)
            ((MapLayout)child).attach();
         else if (child instanceof SpRepeatBoxNew)
         {
            // Tests the modal flag of the layout this method is called on. showPage calls it on
            // the page itself, so a modal page keeps its repeat-box caches.
            if (!this.modal)
               ((SpRepeatBoxNew)child).clearCaches__N();
         }
         else if (child instanceof NativeViewHolder)
            ((NativeViewHolder)child).nativeView.attach();
         else if (child instanceof ViewGroup)
            this.attachChildren((ViewGroup)child);
      }
   }

   /**
    * Removes overlay pages. With current true it pops from the bottom of the stack until the stack
    * is empty. Otherwise it removes nextPage, or a page matched by its parentTag. Each removed
    * page is either removed at once or animated out, and its native views and videos are stopped.
    */
   public synchronized final void removePage(boolean current, View nextPage, int transition, int direction, int animationDuration, boolean isOnTop)
   {
      OverlayLayout deadPage;

      // With no pages, any leftover container is emptied and dropped, so the next showPage builds
      // a fresh one.
      if (pageStack.size() == 0)
      {
         if (overlayContainer != null)
         {
            overlayContainer.removeAllViews();
            if (overlayContainer.getParent() != null)
               removeView(overlayContainer);
            overlayContainer = null;
         }
         return;
      }

      // The do-while runs once unless current is true. For example, a stack [A, B] removes A and
      // then B, each with its own exit animation.
      do
      {
         // current takes firstElement, the page shown earliest, not the top page.
         if (current)
         {
            deadPage = this.pageStack.firstElement();
            this.pageStack.remove(0);
         }
         else
         {
            // A page on the stack is removed by identity and then continues to the exit transition
            // below.
            if (pageStack.indexOf(nextPage) != -1)
            {
               deadPage = (OverlayLayout)nextPage;
               this.pageStack.remove(deadPage);
            }
            else
            {
               // The tag's string form is parsed as an int, and a missing tag counts as 0, which
               // never matches. The first container child and the first stack page with the same
               // id are removed at once without animation. A non-numeric tag makes parseInt throw
               // NumberFormatException.
               int parentId = Integer.parseInt(nextPage.getTag(R.id.parentTag) == null ? "0" : nextPage.getTag(R.id.parentTag).toString());
               for (int i = 0 ; i < this.overlayContainer.getChildCount();i++)
               {
                  View temp = overlayContainer.getChildAt(i);
                  int myId = Integer.parseInt(temp.getTag(R.id.parentTag) == null ? "0" : temp.getTag(R.id.parentTag).toString());
                  if (parentId != 0 && parentId == myId)
                  {
                     this.overlayContainer.removeView(temp);            
                     break;
                  }
               }

               for (int i = 0 ; i < this.pageStack.size();i++)
               {
                  View temp = this.pageStack.get(i);
                  int myId = Integer.parseInt(temp.getTag(R.id.parentTag) == null ? "0" : temp.getTag(R.id.parentTag).toString());
                  if (parentId != 0 && parentId == myId)
                  {
                     this.pageStack.remove(temp);            
                     break;
                  }
               }

               // This early return skips the transition and stopNestedAnimations for the matched
               // page.
               if (overlayContainer.getChildCount() == 0)
               {
                  this.removeView(overlayContainer);
                  overlayContainer = null;
               }
               return;
            }
         }

         Animation anim = SpratAndroidActivity.createTransition(transition, false, activity.getWindowManager().getDefaultDisplay().getWidth(),
                                                                activity.getWindowManager().getDefaultDisplay().getHeight());
         if (anim != null)
         {
            switch(direction)
            {
               case 1:
                  anim.setInterpolator(new AccelerateInterpolator());
                  break;

               case 2:
                  anim.setInterpolator(new DecelerateInterpolator());
                  break;

               case 3:
                  anim.setInterpolator(new LinearInterpolator());
                  break;

               case 4:
                  anim.setInterpolator(new AccelerateDecelerateInterpolator());
                  break;
            }
         }
         // Removal is immediate when there is no animation, the duration is 0 or less, or
         // transition 0 is used for a page that is not on top.
         if (anim == null || animationDuration <= 0 || (transition == 0 && !isOnTop))
         {
            // Runs the same cleanup as the end of an animated removal: the page becomes
            // parent-accessible, repeat boxes are released and pending animation listeners fire.
            deadPage.setParentAccessible__N(true);
            this.releaseRepeatBoxes(deadPage);
            endAnimations(deadPage);
            if (overlayContainer != null)
            {
               overlayContainer.removeView(deadPage);
               // Removes container children whose parentTag matches no page left on the stack. For
               // example, children tagged 5 and 7 with only a page tagged 7 left on the stack lose
               // the child tagged 5. Untagged children stay.
               for (int i = 0 ; i < this.overlayContainer.getChildCount();i++)
               {
                  View child = overlayContainer.getChildAt(i);
                  if (child.getTag(R.id.parentTag) != null)
                  {
                     // This sweep casts tags to Integer directly, unlike the parseInt lookup
                     // above, which uses their string form.
                     int childTag = (Integer) child.getTag(R.id.parentTag);
                     boolean found = false;
                     for (int idx = 0; idx < this.pageStack.size(); idx++)
                     {
                        View temp = this.pageStack.get(idx);
                        if (temp.getTag(R.id.parentTag) != null && (Integer) temp.getTag(R.id.parentTag) == childTag)
                        {
                           found = true;
                           break;
                        }
                     }
                     if (!found)
                     {
                        // Stepping back one index keeps the loop on the child that slid into the
                        // removed position.
                        i--;
                        this.overlayContainer.removeView(child);
                     }
                  }
               }
            }

            // With the stack empty, every container child goes, tagged or not.
            if (pageStack.size() == 0)
            {
               if (overlayContainer != null)
                  overlayContainer.removeAllViews();
            }
            // Dropping the empty container makes the next showPage create one and add it on top.
            if (overlayContainer != null)
            {
               if (overlayContainer.getChildCount() == 0)
               {
                  this.removeView(overlayContainer);
                  overlayContainer = null;
               }
            }
         }
         else
         {
            if (isOnTop)
               anim.setDuration(animationDuration);
            else
               anim.setDuration(animationDuration);

            final OverlayLayout layout = deadPage;
            Animation.AnimationListener replayListener;

            replayListener = new Animation.AnimationListener()
            {
               @Override
               public void onAnimationEnd(Animation animation)
               {
                  layout.setParentAccessible__N(true);
                  releaseRepeatBoxes(layout);
                  endAnimations(layout);
                  if (overlayContainer != null)
                     overlayContainer.removeView(layout);

                  if (pageStack.size() == 0)
                  {
                     if (overlayContainer != null)
                        overlayContainer.removeAllViews();
                  }
                  if (overlayContainer != null && overlayContainer.getChildCount() == 0)
                  {
                     OverlayLayout.this.removeView(overlayContainer);
                     overlayContainer = null;
                  }
               }

               @Override
               public void onAnimationRepeat(Animation animation)
               {
               }

               @Override
               public void onAnimationStart(Animation animation)
               {
               }
            };
            // RemoveViewAnimationListener receives this layout and the dying page, and handles the
            // page when the exit animation ends.
            anim.setAnimationListener(new RemoveViewAnimationListener(this, deadPage));

            Animation localAnim = anim;
            // A page removed from the top also fades out. The set is built with a shared
            // interpolator, and the fade is fixed at 500 ms whatever animationDuration is. For
            // example, with 300 ms the set keeps running 200 ms after the transition part ends.
            if (isOnTop && anim != null)
            {
               AnimationSet set = new AnimationSet(true);
               set.addAnimation(localAnim);
               AlphaAnimation alpha= new AlphaAnimation(1.0f, 0.0f);
               alpha.setInterpolator(localAnim.getInterpolator());
               alpha.setDuration(500);
               set.addAnimation(alpha);
               localAnim = set;
            }
            
            deadPage.startAnimation(localAnim);
         }
         // Native views detach and videos pause right away, even while the exit animation is still
         // running.
         stopNestedAnimations(deadPage);
      }
      while(current && this.pageStack.size() != 0);
   }

   /** The overlay container was emptied and removed: lay out again. */
   final void notifyLayoutChanged()
   {
      requestLayout();
      invalidate();
   }

   public final ActionMenuView getMenu()
   {
      return menuView;
   }
   
   /**
    * Each overlay page is invalidated in a task posted to this view, so the method can be called
    * from any thread. The redraw happens on the UI thread.
    */
   public final void refreshPages()
   {
      for (int i = 0; i < pageStack.size(); i++)
      {
         final OverlayLayout temp = pageStack.get(i);
         this.post(new Runnable() 
         {
            public void run() 
            {
               temp.invalidate();
            }
         });
      }
   }   

   /**
    * While a snapshot exists, the page shows that frozen image at the origin and its children are
    * not drawn. Any exception falls back to normal drawing.
    */
   @Override
   public void draw(Canvas canvas)
   {
      try
      {
         if (snapshot != null)
            canvas.drawBitmap(snapshot, 0, 0, null);
         else
            super.draw(canvas);
      }
      catch(Exception e)
      {
         super.draw(canvas);
      }
   }

   public final int getPosLeft()
   {
      return posLeft;
   }

   /**
    * The id is stored even when it is -1. A touch handler is only set up for other ids.
    */
   @Override
   public void enableEvent__N(long eventId, int type)
   {
      this.eventId = eventId;
      // -1 leaves any existing touch handler as it was.
      if (eventId != -1)
      {
         this.touchHandler = AndroidUI.handleTouch(this.activity, this, touchHandler, eventId, type);
      }
   }

   /**
    * touchEnabled alone decides whether onTouchEvent does anything. The handler receives the
    * combined flag, so a disabled item also disables it.
    */
   @Override
   public void enableTouch__N(boolean touchEnabled, boolean itemEnabled)
   {
      this.touchEnabled = touchEnabled;
      touchHandler = AndroidUI.setupTouchHandler(this, touchHandler, touchEnabled && itemEnabled);
   }

   public final int getPosTop()
   {
      return posTop;
   }

   public final int getPosWidth()
   {
      return posWidth;
   }

   public final int getPosHeight()
   {
      return posHeight;
   }

   public final boolean hasPages()
   {
      return (this.pageStack.size() > 0);
   }

   /**
    * Like addView, but inserts at idx. The same idx goes to the view list and to drawOrder, except
    * for the overlay container.
    */
   public void insertViewAt__N(View child, int idx)
   {
      if (child.getParent() != null)
      {
         ViewParent parent = child.getParent();
         if (parent instanceof OverlayLayout)
            ((OverlayLayout)parent).removeView(child);
         else
         {
            try   { ((ViewGroup)parent).removeView(child); }
            catch (Exception e)     { e.printStackTrace(); }
         }
      }

      // ViewGroup.addView throws IndexOutOfBoundsException for an idx beyond the child count.
      super.addView(child, idx);
      if (child instanceof PageView)
         ((PageView)child).attach();
      else if (child instanceof GlSurfaceContainerView)
         ((GlSurfaceContainerView)child).attach();
      else if (child instanceof SpEditText)
      {
         SpEditText val = (SpEditText)child;
         val.setFocusSink(focusSink);
      }
      else if (child instanceof ActionMenuView)
      {
         menuView = (ActionMenuView)child;
      }
      else if (child instanceof MapLayout)
         ((MapLayout)child).attach();
      else if (child instanceof NativeViewHolder)
         ((NativeViewHolder)child).nativeView.attach();

      if (overlayContainer != child)
      {
         drawOrder.insertView(child, idx);
      }
   }

   public final boolean isModal()
   {
      return modal;
   }

   /**
    * Freezes the activity's current page, which may be another layout than this one, as a bitmap.
    * This is done only when neither this layout nor the current page is modal. The page then draws
    * the image until its own onAnimationEnd clears it.
    */
   public void loadingStarted__N()
   {
      if (activity.currentPage != null && !modal && !activity.currentPage.modal)
      {
         // A view without a size yields null, so the page keeps drawing live.
         activity.currentPage.snapshot = captureBitmap(activity.currentPage);
      }
   }

   /**
    * Runs when an animation on this page ends. It stops the snapshot, schedules a reset of the
    * page's position and animation, tells the activity, and notifies GL surfaces that are direct
    * children of the current page.
    */
   @Override
   protected void onAnimationEnd()
   {
      // Cleared before anything else, so the next draw is live.
      snapshot = null;
      super.onAnimationEnd();

      // new Handler() binds to the current thread's Looper, so Reset runs after this callback
      // returns. It clears the final transform kept by setFillAfter and returns the page to x 0, y
      // 0.
      class Reset implements Runnable 
      {
         OverlayLayout layout;
         Reset(OverlayLayout l)
         {
            layout = l;
         }
         
         public void run()
         {
            layout.setX(0);
            layout.setY(0);
            layout.clearAnimation();
            layout.invalidate();
            layout.requestLayout();
         }
      }
      (new Handler()).post(new Reset(this));

      (activity).onPageAnimationEnd();
      // GL containers are told only when this page is not modal, and only direct children of the
      // current page are checked.
      if (activity.currentPage != null && !modal)
      {
         for (int i = 0; i < activity.currentPage.getChildCount(); i++)
         {
            View temp = activity.currentPage.getChildAt(i);
            if (temp instanceof GlSurfaceContainerView)
            {
               ((GlSurfaceContainerView)temp).onPageShown();
            }
         }
      }
   }

   @Override
   protected void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);      
   }

   @Override
   public boolean onDown(MotionEvent e)
   {
      return false;
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
   }

   /**
    * Turns a fling into at most one swipe event. The direction must be registered, the movement
    * must stay within the max thresholds, and both distance and velocity must exceed the minimums.
    * Returning false leaves the touch unconsumed. Any exception, including a JSON failure, ends
    * the method silently.
    */
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
   {
      JSONObject retval = new JSONObject();
      boolean sendSwipeLeft = false;
      boolean sendSwipeRight = false;
      boolean sendSwipeUp = false;
      boolean sendSwipeDown = false;
      int swipeLeftIdx = -1;
      int swipeRightIdx = -1;
      int swipeUpIdx = -1;
      int swipeDownIdx = -1;

      try
      {
         // A fling longer than 110% of the page on either axis is ignored.
         if (Math.abs(e1.getY() - e2.getY()) > this.swipeMaxY || Math.abs(e1.getX() - e2.getX()) > this.swipeMaxX)
            return false;

         // Finds which swipe directions are registered. With two gestures for one direction, the
         // later index wins.
         for (int i = 0; i < gestures.size(); i++)
         {
            if (gestures.get(i).type.contentEquals("swipe"))
            {
               if (gestures.get(i).direction.contentEquals("left"))
               {
                  sendSwipeLeft = true;
                  swipeLeftIdx = i;
               }
               else if (gestures.get(i).direction.contentEquals("right"))
               {
                  sendSwipeRight = true;
                  swipeRightIdx = i;
               }
               else if (gestures.get(i).direction.contentEquals("up"))
               {
                  sendSwipeUp = true;
                  swipeUpIdx = i;
               }
               else if (gestures.get(i).direction.contentEquals("down"))
               {
                  sendSwipeDown = true;
                  swipeDownIdx = i;
               }
            }
         }
         // Only the dominant axis stays eligible. When xDiff equals yDiff, all four directions
         // stay eligible.
         float xDiff = Math.abs(e1.getX() - e2.getX());
         float yDiff = Math.abs(e1.getY() - e2.getY());
         if (xDiff > yDiff)
            sendSwipeUp = sendSwipeDown = false;
         else if (yDiff > xDiff)
            sendSwipeLeft = sendSwipeRight = false;

         // Checked in the order left, right, up, down. With width 1000, swipeMinX is 200: a fling
         // from x 800 to 500, with y changing by 50 and velocityX -900, passes 300 > 200 and 900 >
         // 200 and sends swipe_left as event 504.
         if (e1.getX() - e2.getX() > swipeMinX && Math.abs(velocityX) > swipeMinVelocity && sendSwipeLeft)
         {
            retval.put("swipe_left", gestures.get(swipeLeftIdx).toString());
            activity.sendEvent(504, retval.toString(), eventId);
            // Recording the up event's time stops onTouchEvent from sending a tap for the same
            // release.
            lastEventTime = e2.getEventTime();
         }
         else if (e2.getX() - e1.getX() > swipeMinX && Math.abs(velocityX) > swipeMinVelocity && sendSwipeRight)
         {
            retval.put("swipe_right", gestures.get(swipeRightIdx).toString());
            activity.sendEvent(502, retval.toString(), eventId);
            lastEventTime = e2.getEventTime();
         }
         else if (e1.getY() - e2.getY() > swipeMinY && Math.abs(velocityY) > swipeMinVelocity && sendSwipeUp)
         {
            retval.put("swipe_up", gestures.get(swipeUpIdx).toString());
            activity.sendEvent(501, retval.toString(), eventId);
            lastEventTime = e2.getEventTime();
         }
         else if (e2.getY() - e1.getY() > swipeMinY && Math.abs(velocityY) > swipeMinVelocity && sendSwipeDown)
         {
            retval.put("swipe_down", gestures.get(swipeDownIdx).toString());
            activity.sendEvent(503, retval.toString(), eventId);
            lastEventTime = e2.getEventTime();
         }
      }
      catch (Exception e)
      {
         // Fall thru
      }
      // The fling is never reported as consumed, so the gesture detector's return value does not
      // decide retval in onTouchEvent.
      return false;
   }

   @Override
   public void onLongPress(MotionEvent e)
   {
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Sends event 516 with speed and scale. Returning false tells ScaleGestureDetector the event
    * was not handled, so the scale factor builds up from the start of the pinch. For example,
    * spans 200, 300 and 400 report 1.5 and then 2.0.
    */
   @Override
   public boolean onScale(ScaleGestureDetector detector)
   {
      float velocity = 0;

      if (!velocityCancelled)
      {
         // The velocity is the speed magnitude. For example, vx 300 and vy 400 give 500. After a
         // cancel it stays 0 until the next touch-down.
         if (velocityTracker != null)
            velocity = (float) Math.sqrt(Math.pow(velocityTracker.getXVelocity(), 2) + Math.pow(velocityTracker.getYVelocity(), 2));
      }

      JSONObject map = new JSONObject();
      try
      {
         map.put("velocity",  velocity);
         // The velocity read above comes from the last computeCurrentVelocity(1000) call, so it is
         // in pixels per second.
         map.put("scale",  detector.getScaleFactor());
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
      activity.sendEvent(516, map.toString(), eventId);
      return false;
   }

   /**
    * Returning false when no pinch gesture is registered stops the detector from calling onScale
    * for this pinch.
    */
   @Override
   public boolean onScaleBegin(ScaleGestureDetector detector)
   {
      return pinchEnabled;
   }

   /**
    * The ACTION_UP ending the pinch, if it carries the same event time, sends no tap.
    */
   @Override
   public void onScaleEnd(ScaleGestureDetector detector)
   {
      this.lastEventTime = detector.getEventTime();
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
   {
      return false;
   }

   @Override
   public void onShowPress(MotionEvent e)
   {
   }

   @Override
   public boolean onSingleTapUp(MotionEvent e)
   {
      return false;
   }

   /**
    * Feeds the velocity tracker and detectors when gestures are registered, and sends tap event 90
    * on release unless a swipe or pinch just used that event. It returns true if any detector or
    * the base view consumed the touch, and false for every event while touch is disabled.
    */
   @Override
   public boolean onTouchEvent(MotionEvent ev)
   {
      boolean retval = false;
      final int action = ev.getAction();
      // With touch disabled nothing is tracked or sent, and the event is not consumed.
      if (touchEnabled)
      {
         final float y = ev.getY();
         switch (action)
         {
            // A cancel frees the tracker and marks the velocity as invalid until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_CANCEL:
            {
               if (!this.velocityCancelled)
               {
                  if (this.velocityTracker != null)
                  {
                     this.velocityTracker.recycle();
                     this.velocityTracker = null;
                     this.velocityCancelled = true;
                  }
               }
               break;
            }

            // Each touch-down starts a fresh velocity history. Without gestures no tracker is
            // created.
            case MotionEvent.ACTION_DOWN:
            {
               this.velocityCancelled = false;
               if (this.velocityTracker == null && gestures.size() > 0)
                  this.velocityTracker = VelocityTracker.obtain();
               else if (gestures.size() > 0)
                  this.velocityTracker.clear();

               if (gestures.size() > 0)
                  this.velocityTracker.addMovement(ev);
               break;
            }

            case MotionEvent.ACTION_MOVE:
            {
               if (gestures.size() > 0)
               {
                  if (this.velocityTracker == null)
                     this.velocityTracker = VelocityTracker.obtain();
                  this.velocityTracker.addMovement(ev);

                  // Units of 1000 give velocities in pixels per second, as onScale reads them.
                  velocityTracker.computeCurrentVelocity(1000);
               }
               break;
            }
         }

         boolean a = false, b = false, c = false;

         // The detectors run before the tap check below, so a fling or pinch end on this same
         // ACTION_UP has already set lastEventTime. This order is what suppresses the tap.
         if (gestures.size() > 0)
         {
            a = gestureDetector.onTouchEvent(ev);
            if (pinchEnabled)
               b = scaleDetector.onTouchEvent(ev);
         }
         c = super.onTouchEvent(ev);

         // Only ACTION_UP counts, compared on the unmasked action.
         if (touchHandler != null && touchHandler.isTouchEnabled() 
               && ev.getAction() == MotionEvent.ACTION_UP 
               && lastEventTime != ev.getEventTime())
         {
            activity.sendSimpleEvent(90, eventId);
         }
         
         // Any consumer keeps the event stream coming to this view.
         if (a || b || c)
            retval = true;
      }
      return retval;
   }

   /**
    * Removes the first gesture with this id, recomputes pinchEnabled from the gestures left, and
    * turns gesture handling off when none remain. A null or empty id does nothing.
    */
   @Override
   public void removeGesture__N(String id)
   {
      if (id == null || id.length() == 0)
         return;

      int removeIdx = -1;
      for (int i = 0; i < gestures.size(); i++)
      {
         if (id.contentEquals(gestures.get(i).id))
         {
            removeIdx = i;
            break;
         }
      }
      if (removeIdx != -1)
      {
         if (gestures.get(removeIdx).type.equals("pinch"))
            pinchEnabled = false;
         gestures.remove(removeIdx);
         // Pinch handling stays on while another pinch gesture remains.
         if (GestureDescriptor.hasPinch(gestures))
            pinchEnabled = true;
      }
      // Runs even when no id matched, so removing from an empty list disables gestures again.
      if (gestures.size() == 0)
      {
         touchHandler = AndroidUI.handleTouch(activity, this, touchHandler, 0, -1);
         touchHandler.disableGestures();
      }
   }

   /**
    * Background colours and animation settings are queued in AndroidUI. selPadding and aniDuration
    * do not reach it.
    */
   @Override
   public void setBackground__N(boolean animate, float a, float b, float c, int bgColor, int bgSelColor, int selPadding, int aniDuration, int aniDelay, int picAlpha)
   {
      AndroidUI.queueBackground(this, bgColor, bgSelColor, animate, a, b, c, aniDelay, picAlpha);
   }

   @Override
   public void setEffect__N(int effectType, int amount)
   {
   }   
   
   /**
    * All work is done by SetImagesTask, posted through postToUi so it runs on the UI thread.
    */
   @Override
   public void setImages__N(float scale, int tiling, int alignment, String selImageChecksum, String path, String transform, String imageType, boolean animate, int paletteColor)
   {
      class SetImagesDeferred implements Runnable 
      {
         OverlayLayout layout;
         String path;
         private int tiling;
         private int paletteColor;
         private String selImageChecksum;
         private boolean animate;
         private int alignment;
         private float scale; 

         SetImagesDeferred(OverlayLayout layout, String path, float scale, int tiling, int alignment, boolean animate, int paletteColor, String selImageChecksum)
         {
            this.layout = layout;
            this.path = path;
            this.scale = scale;
            this.tiling = tiling;
            this.alignment = alignment;
            this.animate = animate;
            this.paletteColor = paletteColor;
            this.selImageChecksum = selImageChecksum;
         }

         public void run()
         {
            if (path.length() == 0)
               layout.setBackgroundDrawable(null);
            if (layout.overlayContainer != null)
               layout.overlayContainer.setBackgroundDrawable(null);
         }
      }
      SpratAndroidActivity.postToUi(new SetImagesTask(this, selImageChecksum, scale, tiling, alignment, animate, paletteColor, path));
   }

   /**
    * Stores the page's display settings and then requests the orientation update, which applies
    * only if this layout is the current page.
    */
   public void setOrientation__N(int orientation, boolean hasOpaqueBG, boolean showStatusBar, boolean modal)
   {
      this.orientation = orientation;
      this.opaque = hasOpaqueBG;
      this.modal = modal;
      this.showStatusBar = showStatusBar;

      // Runs after all four fields are set, because the posted task reads them.
      updateOrientation();
   }
   
   public void setParentAccessible__N(boolean accessible)
   {
      this.parentAccessible = accessible;
   }

   /**
    * Records the geometry and derives the swipe thresholds from it. Only a modal page also moves
    * itself. The first call also posts the activation task.
    */
   @Override
   public void setPosition__N(int x, int y, int width, int height, int visibleState, int validity)
   {
      // Non-modal pages keep their layout position. Only the stored values change.
      if (modal)
         AndroidUI.setAbsolutePosition(this, x, y, width, height);
      posLeft = x;
      posTop = y;
      posWidth = width;
      posHeight = height;

      // active is set once, 1500 ms after the first positioning.
      if (!layoutPosted)
      {
         layoutPosted = true;
         class DelayedEnable implements Runnable
         {
            OverlayLayout layout;
            DelayedEnable(OverlayLayout layout)
            {
               this.layout = layout;
            }
            
            public void run()
            {
               layout.active = true;
            }
         }
         activity.runOnUiThread(new DelayedEnableRunnable(this));
      }
      // Thresholds are in the same units as width and height, and onFling compares them with
      // MotionEvent coordinates. For example, 720 × 1280 gives swipeMinX 144, swipeMinY 256,
      // swipeMaxX 792 and swipeMaxY 1408.
      this.swipeMinX = (int) (width  * 0.2);
      this.swipeMinY = (int) (height * 0.2);
      this.swipeMaxX = (int) (width  * 1.1);
      this.swipeMaxY = (int) (height * 1.1);
   }

   /**
    * Only stored. It takes effect at the next updateOrientation, for example through
    * setOrientation__N or the end-of-show step.
    */
   void setShowStatusBar__N(boolean show)
   {
      this.showStatusBar = show;
   }

   @Override
   public void setVisible__N(boolean state, boolean force, boolean animate)
   {
   }
}

/*
 * A horizontal bar of SegmentButton children that acts as a segmented selector. setSegments__N
 * builds the buttons on the main thread through SegmentBuilderTask. That task reads this layout's
 * alpha, color, mode and height, so the values set before it runs are the ones it draws with. The
 * buttons read selectedIndex, touchable, clickable and pendingId back from here, and queue event
 * 14 with pendingId when the selection changes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

import java.util.ArrayList;

public final class SegmentBarLayout extends LinearLayout implements AndroidUI.WithAnimatable,
    AndroidUI.WithBackground,
    AndroidUI.WithEvents,
    AndroidUI.WithGeometry
{
  SpratAndroidActivity activity;
  boolean clickable;
  boolean touchable;
  private TouchHandler handle;
  /**
   * Buttons in display order; after a build, each button's index field equals its position here.
   */
  ArrayList<SegmentButton> segments;
  /**
   * Multiplied by 255 to give the alpha byte of the segment gradients, so 1.0 is opaque.
   */
  float alpha;
  /**
   * The current segment, set by setIndex__N, by setProperties__N's spacing argument, and by button
   * presses.
   */
  int selectedIndex;
  /**
   * Event id for selection changes, set only when enableEvent__N receives type 14.
   */
  long pendingId;
  private RectF bounds;
  /**
   * Set from setProperties__N's first argument. Values 0 and 1 select the fixed grey gradient with
   * larger corners, and 1 also makes the dividers black.
   */
  int mode;
  /**
   * Its RGB bytes feed the gradients and the press tint; only its alpha byte goes into the press
   * filter.
   */
  int color;
  /**
   * The last height passed to setPosition__N; the builder uses it for text size and corner radius.
   */
  int height;
  private boolean rounded;
  /**
   * Paints the divider lines between buttons; grey unless mode 1 is set.
   */
  Paint strokePaint = new Paint();

  public SegmentBarLayout(SpratAndroidActivity activity) {
    super(activity);
    this.activity = activity;
    this.segments = new ArrayList<SegmentButton>();
    this.bounds = new RectF();
    this.strokePaint.setColor( android.graphics.Color.GRAY );
    this.strokePaint.setStyle( Paint.Style.FILL );
  }

 
public final int getIndex__N() {
    return this.selectedIndex;
  }

 @Override
public final void setVisible__N(boolean visible, boolean opaque, boolean animated) {
	  AndroidUI.setEnabledState( this, visible, opaque, animated );
  }

  public final void setIndex__N(int index) {
    this.selectedIndex = index;
    // postInvalidate can be called from any thread. It only schedules a redraw and does not
    // rebuild segment backgrounds.
    postInvalidate();
  }


  public final void setSegments__N(String[] titles, String[] images, boolean[] selected, int[] xpos, int[] colors) {
    // Building is deferred to the main thread because it creates views and adds them to this
    // layout.
    SpratAndroidActivity.runOnMainThread( new SegmentBuilderTask( this,titles,images,selected,xpos,colors ) );
  }


  public final void setProperties__N(int minWidth, int spacing, int selectColor, boolean align) {
    this.mode = minWidth;
    this.selectedIndex = spacing;
    this.color = selectColor;
    this.rounded = align;
    if ( minWidth == 1 ) {
      this.strokePaint.setColor( android.graphics.Color.BLACK );
    }
  }


  public final void setBackground__N ( boolean hasColor, float alpha, float red, float green, int width, int height, int stroke, int corners, int image, int imageMode )  {
    // Only the alpha argument is kept from the background settings.
    this.alpha = alpha;
  }


@Override
public final void setPosition__N(int left, int top, int width, int height,int minimumWidth,int maximumWidth) {
	AndroidUI.setAbsolutePosition( this, left, top, width, height);
    // Stored so the builder can size text and corners from it.
    this.height=height;
	}


  @Override
public final void enableTouch__N ( boolean enable, boolean userInteractionAllowed ) {
	  this.clickable = userInteractionAllowed;
	    this.touchable = enable;
	    // Only touchable decides the touch handler; clickable is checked separately by the
	    // buttons.
	    this.handle = AndroidUI.setupTouchHandler( this,  this.handle, this.touchable );
  }

  @Override
public final void enableEvent__N ( long eventId, int eventType ) {
    // Type 14 selection events are queued by the buttons themselves, so the id is stored here
    // instead of hooking a touch handler.
    if ( eventType == 14 ) {
        pendingId = eventId;
      } else {
        handle = AndroidUI.handleTouch( this.activity, this, handle, eventId, eventType );
      }
  }

 @Override
public final void animate__N ( long eventId, String before, String after, int durationMillis, int curve, long delay ) {
	 AndroidUI.queueColorUpdate( this,
			  eventId,
			  before,
			  after,
			  durationMillis,
			  curve,
			  delay );
  }

}

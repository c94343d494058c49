/*
 * One segment of a segment bar: a text view that draws a divider on its right edge unless it is
 * last, and switches the selection when pressed. A press on a segment whose selected flag is set
 * and that is not yet current first rebuilds the previous segment's plain background (image or
 * gradient, using the same rule as SegmentBuilderTask). It then darkens its own background with a
 * multiply filter, makes itself current and queues event 14 with the bar's pendingId. All touches
 * are ignored unless the bar is both touchable and clickable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

final class SegmentButton extends TextView {
  /**
   * The owning bar, whose activity, colours, selectedIndex and segments are read and changed from
   * here.
   */
  final SegmentBarLayout parent;
  String text;
  String iconName;
  boolean selected;
  boolean last;
  boolean first;
  int tint;
  int style;
  /**
   * Position in the parent's segments list, compared with the parent's selectedIndex.
   */
  int index;

  SegmentButton(SegmentBarLayout outerClassInstance) {
    super(outerClassInstance.activity);
    this.parent = outerClassInstance;
  }

  protected final void onDraw(Canvas c) {
    super.onDraw(c);
    
    if (!last){
    	// The line sits at x = width-1 so it stays inside the view's bounds. The last segment
    	// draws none because the bar ends there.
    	c.drawLine(getWidth()-1, 0 , getWidth()-1 , getHeight(), this.parent.strokePaint);
    }
  }

  public final boolean onTouchEvent(MotionEvent evt) {
    boolean result;
    if ( !this.parent.touchable || !this.parent.clickable ) {
      // Returning false skips TextView handling and leaves the touch unconsumed.
      result=false;
    }
    else{
    	// Only ACTION_DOWN changes the selection, so one press makes one switch; up and move
    	// events go straight to TextView.
    	if ( this.selected && this.parent.selectedIndex != this.index &&  evt.getAction() == MotionEvent.ACTION_DOWN ) {
    	      // An index outside segments (-1 when nothing was current) has no background to restore.
    	      if ( this.parent.selectedIndex >= 0 && this.parent.selectedIndex < this.parent.segments.size() ) {
    	    	  
    	        SegmentBarLayout parent = this.parent;
    	        // The previous segment gets a newly built drawable, which drops any press filter
    	        // that was set on its old background.
    	        final SegmentButton segmentButton= parent.segments.get( parent.selectedIndex );
    	        Bitmap image = null;
    	        boolean hasImage = false;
    	        if( segmentButton.iconName.length() > 0 ) {
    	          image = parent.activity.loadBitmap( segmentButton.iconName );
    	          if( image != null ) {
    	              BitmapDrawable backroundDrawable= new BitmapDrawable( this.parent.activity.getResources(), image );
    	              backroundDrawable.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL | Gravity.FILL_VERTICAL | Gravity.FILL_HORIZONTAL);
    	              segmentButton.setBackgroundDrawable( backroundDrawable );
    	              hasImage = true;
    	          }
    	        }
    	        if( !hasImage ) {
    	          // Calculate gradient
    	          int baseColor = (int)( this.parent.alpha * 255 ) << 24 | 0xFFFFFF & this.parent.color;
    	          int alphaPart = Color.alpha( baseColor ) << 24;
    	          // Uses the previous segment's own selected flag, so its restored gradient
    	          // matches what the builder gave it.
    	          int colorHigh = alphaPart | Math.min(255, Color.red( baseColor) + ( segmentButton.selected ? 32 : 64 ) ) << 16;
    	          colorHigh |= Math.min(255, Color.green(baseColor) + ( segmentButton.selected ? 32 : 64 ) ) << 8;
    	          colorHigh |= Math.min(255, Color.blue(baseColor) + ( segmentButton.selected ? 32 : 64 ) );
    	          int colorLow = Color.alpha( baseColor ) << 24;
    	          colorLow |= Math.min(255, Math.max(0, Color.red( baseColor ) - ( segmentButton.selected ? 32 : -32 ) )) << 16;
    	          colorLow |= Math.min(255, Math.max(0, Color.green( baseColor ) - ( segmentButton.selected ? 32 : -32 ) )) << 8;
    	          colorLow |= Math.min(255, Math.max(0, Color.blue( baseColor ) - ( segmentButton.selected ? 32 : -32 ) ));
    	          // Example: a bar height of 60 gives radius 12, or 20 in modes 0 and 1.
    	          int topRadius = this.parent.height / 5;
    	          if( this.parent.mode == 0 || this.parent.mode == 1 ) {
       					 topRadius = this.parent.height/3;
       					 colorHigh = alphaPart | 0x858585;
       					 colorLow = alphaPart | 0xFAFAFA;
       				} 
    	          GradientDrawable drawable;
    	          if( this.parent.segments.size() == 1 ) {
    	            drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
    	            drawable.setCornerRadius(topRadius);
    	          } else if( segmentButton.index == 0 ) {
    					float[] radii = new float[]{ topRadius, topRadius, 0, 0, 0, 0, topRadius, topRadius };
    					drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
    				    drawable.setCornerRadii(radii);
    				}  else if( segmentButton.index == this.parent.segments.size() - 1 ) {
    					float[] radii = new float[]{ 0, 0, topRadius, topRadius, topRadius, topRadius, 0, 0 };
    					drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
    					drawable.setCornerRadii(radii);
    				} else {
    	            drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ colorHigh, colorLow } );
    	          }
    	          segmentButton.setBackgroundDrawable(drawable);
    	        }
    	      }
    	      // The filter goes onto this button's current background, whether it is an image or a
    	      // gradient.
    	      Drawable bgOver = this.getBackground();
    	      if( bgOver != null ) {
    	    	  // Modes 0 and 1 multiply by the fixed RGB 0x2020FF together with the alpha byte
    	    	  // of color.
    	    	  int colorAlphaOver = Color.alpha( this.parent.color ) << 24;
    	        if( this.parent.mode == 0 || this.parent.mode == 1) {
    	          bgOver.setColorFilter( colorAlphaOver | 0x200000 | 0x002000 | 0x0000FF, PorterDuff.Mode.MULTIPLY );
    	        } else {
    	          // Other modes multiply by color darkened by 32 per channel, floored at 0: red
    	          // 200 becomes 168 and red 20 becomes 0.
    	          int colorOverHigh = Math.max(0, Color.red( this.parent.color ) - 32 ) << 16;
    	          colorOverHigh |= Math.max(0, Color.green( this.parent.color ) - 32 ) << 8;
    	          colorOverHigh |= Math.max(0, Color.blue( this.parent.color ) - 32 );
    	          bgOver.setColorFilter( colorAlphaOver | colorOverHigh, PorterDuff.Mode.MULTIPLY );
    	        }
    	        this.setBackgroundDrawable( bgOver );
    	       
    	      }
    	      // The index is updated before the event is queued, so anything reading it afterwards
    	      // sees the new segment.
    	      this.parent.selectedIndex = this.index;
    	      this.parent.activity.queueEvent( 14, this.parent.pendingId );
    	 }
    	// TextView still receives every accepted event, and its result decides whether the touch
    	// is consumed.
    	result=super.onTouchEvent( evt );	 
    }
 
    return result;
  }

}

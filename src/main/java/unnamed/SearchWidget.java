/*
 * Wraps a platform SearchView in a frame layout so it can be driven through the AndroidUI
 * interfaces. Text changes and submits are posted as events 141 and 143 with the id last given to
 * enableEvent__N. Visibility, position, colour animation and touch setup are handed to AndroidUI
 * helpers. The search field starts expanded and fills the frame.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.SearchView;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpratAndroidActivity;

public final class SearchWidget extends FrameLayout implements SearchView.OnQueryTextListener, AndroidUI.WithAnimatable,
		AndroidUI.WithEvents,			
    AndroidUI.WithGeometry
{
  private TouchHandler nativeHandle;
  private SearchView searchView;
  private SpratAndroidActivity activity;
  private long eventId;

  public SearchWidget(SpratAndroidActivity activity) {
    super(activity);
    this.activity = activity;
    searchView = new SearchView( this.activity );
    // Without this the widget starts as an icon, and the text field appears only after a tap.
    searchView.setIconifiedByDefault(false);
    searchView.setOnQueryTextListener( this );
    addView( searchView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
  }

  public final boolean onQueryTextChange(String newText) {
    // Signal text changed
    activity.postEvent( 141, eventId );
    // Returning true tells SearchView the listener handled the change.
    return true;
  }

  public final boolean onQueryTextSubmit(String query) {
    // Signal text submit
    activity.postEvent( 143, eventId );
    // Returning true stops SearchView from running its own default submit action.
    return true;
  }

  @Override
public final void setVisible__N ( boolean visible, boolean opaque, boolean animated ) {
	  AndroidUI.setEnabledState( this, visible, opaque, animated );
  }

  /**
   * Setting an icon has no effect on this widget.
   */
  public final void setIcon__N(String iconId) {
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

  public final void setPlaceHolderString__N(String placeHolder) {
    if ( this.searchView != null ) {
      this.searchView.setQueryHint( placeHolder );
    }
  }

  public final void setQueryText__N(String text) {
    if ( this.searchView != null ) {
      // Passing false sets the text without submitting it, so no submit event is posted.
      this.searchView.setQuery(text, false);
    }
  }

  @Override
public final void enableTouch__N ( boolean enable, boolean userInteractionAllowed ) {
	  // Touch stays on only when both flags are true, and the returned handler replaces the stored
	  // one.
	  this.nativeHandle = AndroidUI.setupTouchHandler( this, this.nativeHandle, enable && userInteractionAllowed );
  }

  @Override
public final void enableEvent__N ( long eventId, int eventType ) {
    // The id is kept even when it is -1; only the touch hookup is skipped for -1.
    this.eventId = eventId;
    if ( eventId != -1 ) {
      this.nativeHandle = AndroidUI.handleTouch( this.activity, this, this.nativeHandle, eventId, eventType );
    }
  }

@Override
public final void setPosition__N ( int left,int top,int width,int height,int minimumWidth,int maximumWidth ) {
	AndroidUI.setAbsolutePosition( this, left, top, width, height);
	}
}

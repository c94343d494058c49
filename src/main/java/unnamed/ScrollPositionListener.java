/*
 * Passes each position change, unchanged, to the owner's notifyScrollPosition.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class ScrollPositionListener implements PositionListener {
	final SpRepeatBoxNew owner;

	public ScrollPositionListener(SpRepeatBoxNew owner) {		
		this.owner = owner;
	}
	
	@Override
	public final void onPositionChanged(int position) {
		SpRepeatBoxNew.notifyScrollPosition(this.owner, position);
	}
}

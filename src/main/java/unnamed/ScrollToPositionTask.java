/*
 * Runnable that scrolls the list to a row plus a percentage offset, then records the resulting
 * position and pixel offset on the owner. Negative positions are clamped to 0.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class ScrollToPositionTask implements Runnable {
	final SpRepeatBoxNew owner;
	private final int offset;
	private final int position;

	public ScrollToPositionTask(SpRepeatBoxNew owner, int position, int offset) {
		this.owner = owner;				
		this.position = position;
		this.offset = offset;
	}
	
	@Override
	public final void run() {
		int position = this.position;
		int offset = this.offset;
		
		if (position < 0)
			position = 0;
		
		// an offset of 100 percent means the next row starts at the top
		if (offset == 100) {
			position++;
			offset = 0;
		}
		else {
			// Any other offset is turned into pixels using row style 1's height. For example, with
			// a height of 80 and an offset of 25, pixels is 0.75 × 80 = 60, and the top offset is
			// -(80 + 60) = -140.
			float percent = (float)(100 - offset) / 100.0f;				
			int pixels = (int)(SpRepeatBoxNew.getRowStyles(this.owner)[1].height * percent);
			offset = -(SpRepeatBoxNew.getRowStyles(this.owner)[1].height + pixels);					
		}
		
		SpRepeatBoxNew.getListView(this.owner).setSelectionFromTop(position, offset);
		
		SpRepeatBoxNew.setScrollPosition(this.owner, position);
		SpRepeatBoxNew.setScrollOffset(this.owner, offset);		
		SpRepeatBoxNew.storeScrollPosition(this.owner);
	}
}

/*
 * Runnable that applies the owner's settings to its list. It picks the pull-to-refresh mode from
 * the load-more and pull-to-refresh flags, draws the border and dividers in the given color, then
 * stores the given scroll position and offset and asks the owner to restore them. The mode is set
 * twice: first from the flags alone, then corrected once the measured height of the shown children
 * is known.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;

import com.garvavex.sprat.AndroidUI;
import com.garvavex.sprat.SpRepeatBoxNew;

public final class LayoutUpdateTask implements Runnable {
	final SpRepeatBoxNew owner;
	private final int scrollOffset;
	private final int scrollPosition;
	private final int backgroundColor;

	public LayoutUpdateTask(SpRepeatBoxNew owner, int backgroundColor, int scrollPosition, int scrollOffset) {
		this.owner = owner;		
		this.backgroundColor = backgroundColor;
		this.scrollPosition = scrollPosition;
		this.scrollOffset = scrollOffset;
	}
	
	@Override
	public final void run() {
		if ((SpRepeatBoxNew.isLoadMoreEnabled(this.owner) && SpRepeatBoxNew.isPullToRefreshEnabled(this.owner)))
			SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.BOTH);
		else if (SpRepeatBoxNew.isLoadMoreEnabled(this.owner))
			SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.PULL_FROM_END);
		else if (SpRepeatBoxNew.isPullToRefreshEnabled(this.owner))
			SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.PULL_FROM_START);
		else
			SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.DISABLED);
		
		// Sums the heights of the list's current children, and adds the height of row style 5 when
		// load more is on.
		int heights = 0;
		for (int i=0; i<SpRepeatBoxNew.getListView(this.owner).getChildCount(); i++) {
			heights = heights + SpRepeatBoxNew.getListView(this.owner).getChildAt(i).getHeight();
		}	
		if (SpRepeatBoxNew.isLoadMoreEnabled(this.owner)) heights = heights + SpRepeatBoxNew.getRowStyles(this.owner)[5].height;
				
		// The end pull is dropped when load more is on and either there are no rows, or the summed
		// height is below the owner's height while there are fewer rows than children. For
		// example, with 2 rows, 3 children, a summed height of 400 and an owner 600 pixels high,
		// only the start pull remains, and only if pull to refresh is enabled.
		if ((SpRepeatBoxNew.isLoadMoreEnabled(this.owner) && SpRepeatBoxNew.getRowCount(this.owner) == 0) || (SpRepeatBoxNew.isLoadMoreEnabled(this.owner) && heights < this.owner.getHeight() && SpRepeatBoxNew.getRowCount(this.owner) < SpRepeatBoxNew.getListView(this.owner).getChildCount()))
		{
			if (SpRepeatBoxNew.isPullToRefreshEnabled(this.owner))
				SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.PULL_FROM_START);
			else SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.DISABLED);
		}
		else {
			if (SpRepeatBoxNew.isLoadMoreEnabled(this.owner)) {
				if (SpRepeatBoxNew.isPullToRefreshEnabled(this.owner))
					SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.BOTH);					
				else SpRepeatBoxNew.getRefreshView(this.owner).setMode(RefreshMode.PULL_FROM_END);
			}
		}

		SpRepeatBoxNew.setSelectionDrawable(this.owner, new ColorDrawable(this.backgroundColor));
		
		// The corner radius, truncated to whole pixels, also serves as the padding passed to the
		// border style.
		int padding = (int)SpRepeatBoxNew.getCornerRadius(this.owner);
		AndroidUI.applyBorderStyle(this.owner, 0, backgroundColor, true, 1.0f, SpRepeatBoxNew.getCornerRadius(this.owner), SpRepeatBoxNew.getBorderWidth(this.owner), padding, padding);		
			
		SpRepeatBoxNew.getListView(this.owner).setDivider(SpRepeatBoxNew.getSelectionDrawable(this.owner));
	    SpRepeatBoxNew.getListView(this.owner).setDividerHeight(SpRepeatBoxNew.getBorderWidth(this.owner));	 
	    // With square corners that padding is 0, so the owner is padded by the border width on all
	    // four sides.
	    if (SpRepeatBoxNew.getCornerRadius(this.owner) == 0.0f) this.owner.setPadding(SpRepeatBoxNew.getBorderWidth(this.owner), SpRepeatBoxNew.getBorderWidth(this.owner), SpRepeatBoxNew.getBorderWidth(this.owner), SpRepeatBoxNew.getBorderWidth(this.owner)); 
	    
		// The given values become both the saved pair and the current scroll pair before they are
		// stored and restored.
		SpRepeatBoxNew.setSavedFirstVisible(this.owner, this.scrollPosition);
		SpRepeatBoxNew.setSavedScrollOffset(this.owner, this.scrollOffset);
		SpRepeatBoxNew.setScrollPosition(this.owner, SpRepeatBoxNew.getSavedFirstVisible(this.owner));
		SpRepeatBoxNew.setScrollOffset(this.owner, SpRepeatBoxNew.getSavedScrollOffset(this.owner));					
		SpRepeatBoxNew.storeScrollPosition(this.owner);
		
		this.owner.restoreScrollPosition__N(false);
	}
}

/*
 * Runnable that queues list rows for refreshing and then notifies the list adapter. With clearAll
 * set, the position of every shown child is queued, and the visible index list and the row view
 * cache are emptied. Otherwise each given position is queued, and its cached view is dropped only
 * when it lies in the visible range.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class VisibleRowsRefresher implements Runnable {
	final SpRepeatBoxNew owner;
	private final boolean clearAll;
	private final int [] positions;

	public VisibleRowsRefresher(SpRepeatBoxNew owner, boolean b, int[] is) {
		this.owner = owner;
		this.clearAll = b;
		this.positions = is;
	}

	@Override
	public final void run() {
		int first = SpRepeatBoxNew.getListView(this.owner).getFirstVisiblePosition();
		int last = SpRepeatBoxNew.getListView(this.owner).getLastVisiblePosition();

		// The refresh queue is emptied first, so it holds only this call's positions when the
		// adapter rebuilds the rows.
		SpRepeatBoxNew.getRowsToRefresh(this.owner).clear();
		if (this.clearAll) {
			for(int i=0; i<SpRepeatBoxNew.getListView(this.owner).getChildCount(); i++) {
				SpRepeatBoxNew.getRowsToRefresh(this.owner).add(Integer.valueOf(first + i)); 
			}
			
			this.owner.visibleRowIndexes.clear();
			SpRepeatBoxNew.getRowViewCache(this.owner).clear();
			SpRepeatBoxNew.getListAdapter(this.owner).notifyDataSetChanged();
		}
		else {	
			for (int i=0; i<this.positions.length; i++) {
				if (this.positions[i] >= first && this.positions[i] <= last) {
					if (SpRepeatBoxNew.getRowViewCache(this.owner).containsKey(this.positions[i]))
						SpRepeatBoxNew.getRowViewCache(this.owner).remove(Integer.valueOf(this.positions[i]));
				}
				
				SpRepeatBoxNew.getRowsToRefresh(this.owner).add(Integer.valueOf(this.positions[i]));
			}
			
			SpRepeatBoxNew.getListAdapter(this.owner).notifyDataSetChanged();
		}
	}
}

/*
 * Runnable that tells the owner's refresh view that its refresh is complete.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class RefreshCompleteTask implements Runnable {
	final SpRepeatBoxNew owner;

	public RefreshCompleteTask(SpRepeatBoxNew owner) {	
		this.owner = owner;
	}

	@Override
	public final void run() {		
		SpRepeatBoxNew.getRefreshView(this.owner).onRefreshComplete();
	}
}

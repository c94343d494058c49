package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Tells the refresh view that the current refresh has finished.
 */
public final class RefreshTask2 implements Runnable {
	final SpRepeatBoxNew owner;

	public RefreshTask2(SpRepeatBoxNew owner) {	
		this.owner = owner;
	}

	@Override
	public final void run() {		
		SpRepeatBoxNew.getRefreshView(this.owner).onRefreshComplete();
	}
}

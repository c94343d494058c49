/*
 * Runnable that, when the owner has a row background at index 0, sets that background drawable on
 * the owner's top row layout; otherwise it does nothing.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class BackgroundUpdateTask implements Runnable {
	final SpRepeatBoxNew owner;

	public BackgroundUpdateTask(SpRepeatBoxNew owner) {		
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		if (SpRepeatBoxNew.getRowBackground(this.owner, 0) != null) {
			SpRepeatBoxNew.getTopRowLayout(this.owner).setBackgroundDrawable(SpRepeatBoxNew.getRowBackground(this.owner, 0));
		}
	}
}

/*
 * Reacts to a pull on the refresh view. A pull from the start sets the owner's circular flag and
 * sends event 84, and a pull from the end sets the rows interactive and sends event 85; both
 * events carry the component id.
 */
package unnamed;

import android.widget.ListView;

import com.garvavex.sprat.SpRepeatBoxNew;

public final class PullRefreshListener implements OnRefreshListener <ListView> {
	final SpRepeatBoxNew owner;

	public PullRefreshListener(SpRepeatBoxNew owner) {		
		this.owner = owner;
	}
	
	@Override
	public final void onRefresh(PullRefreshView<ListView> refreshView) {
		if (refreshView.getCurrentMode() == RefreshMode.PULL_FROM_START) {
			SpRepeatBoxNew.setCircular(this.owner, true);
			SpRepeatBoxNew.getActivity(this.owner).sendEvent(84, SpRepeatBoxNew.getComponentId(this.owner));
		}
		
		if (refreshView.getCurrentMode() == RefreshMode.PULL_FROM_END) {
			SpRepeatBoxNew.setRowsInteractive(this.owner, true);
			SpRepeatBoxNew.getActivity(this.owner).sendEvent(85, SpRepeatBoxNew.getComponentId(this.owner));
		}
	}
}

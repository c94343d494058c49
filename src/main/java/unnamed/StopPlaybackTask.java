package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which ends the list wrapper's circular or interactive state if either is active.
 */
public final class StopPlaybackTask implements Runnable {

    final SpRepeatBoxNew box;

    public StopPlaybackTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        // Either state alone triggers this, and both flags are cleared together. The wrapper
        // refresh is cancelled rather than completed.
        if (SpRepeatBoxNew.isCircular(self) || SpRepeatBoxNew.isRowsInteractive(self)) {
            SpRepeatBoxNew.setCircular(self, false);
            SpRepeatBoxNew.setRowsInteractive(self, false);
            SpRepeatBoxNew.getListWrapper(self).cancelRefresh();
        }
    }

}

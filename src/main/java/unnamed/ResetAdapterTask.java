package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which resets the visible row count to zero and notifies the adapter in use of the data change.
 */
public final class ResetAdapterTask implements Runnable {

    final SpRepeatBoxNew box;

    public ResetAdapterTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        // The count is zeroed before notifying, so the adapter reports an empty list.
        SpRepeatBoxNew.setVisibleRowCount(self, 0);

        // The adapter is chosen by the same flag that SetAdapterTask sets.
        if (SpRepeatBoxNew.isUseCustomAdapter(self)) {
            SpRepeatBoxNew.getAltAdapter(self).notifyDataSetChanged();
        } else {
            SpRepeatBoxNew.getAdapter(self).notifyDataSetChanged();
        }
    }

}

package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which restores the saved scroll position of the list view, clamping it to the last row if it no longer
 * fits. When requested, it resets the position to the beginning of the list.
 */
public final class RestoreSelectionTask implements Runnable {

    final SpRepeatBoxNew box;
    private final boolean resetPosition;

    public RestoreSelectionTask(final SpRepeatBoxNew repeatBox, final boolean reset) {
        this.box = repeatBox;
        this.resetPosition = reset;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;

        // Nothing is restored for an empty list.
        if (SpRepeatBoxNew.getVisibleRowCount(self) > 0) {
            if (this.resetPosition) {
                SpRepeatBoxNew.setSavedFirstVisible(self, 0);
                SpRepeatBoxNew.setSavedScrollOffset(self, 0);
            }

            // The position is clamped to the last row when it lies past the end, or on the last
            // row with an offset. For example, 10 rows with saved 12, or with saved 9 and offset
            // 30, both become 9 with offset 0.
            if (SpRepeatBoxNew.getSavedFirstVisible(self) >= SpRepeatBoxNew.getVisibleRowCount(self)
                    || SpRepeatBoxNew.getSavedFirstVisible(self) == SpRepeatBoxNew.getVisibleRowCount(self) - 1
                    && SpRepeatBoxNew.getSavedScrollOffset(self) > 0) {
                SpRepeatBoxNew.setSavedFirstVisible(self, SpRepeatBoxNew.getVisibleRowCount(self) - 1);
                SpRepeatBoxNew.setSavedScrollOffset(self, 0);
            }

            SpRepeatBoxNew.getListView(self).setSelectionFromTop(SpRepeatBoxNew.getSavedFirstVisible(self),
                    SpRepeatBoxNew.getSavedScrollOffset(self));
        }
    }

}

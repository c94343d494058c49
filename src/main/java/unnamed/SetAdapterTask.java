/*
 * Records which adapter is in use. The alternative adapter is set every time, but the default one
 * only when the list view is not already showing it, so switching back does not reset an unchanged
 * list.
 */
package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which switches the list view between the default and the alternative adapter.
 */
public final class SetAdapterTask implements Runnable {

    final SpRepeatBoxNew box;
    private final boolean useAltAdapter;

    public SetAdapterTask(final SpRepeatBoxNew repeatBox, final boolean useAlt) {
        this.box = repeatBox;
        this.useAltAdapter = useAlt;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        SpRepeatBoxNew.setUseCustomAdapter(self, this.useAltAdapter);

        if (this.useAltAdapter) {
            SpRepeatBoxNew.getListView(self).setAdapter(SpRepeatBoxNew.getAltAdapter(self));
        } else if (SpRepeatBoxNew.getListView(self).getAdapter() != SpRepeatBoxNew.getAdapter(self)) {
            SpRepeatBoxNew.getListView(self).setAdapter(SpRepeatBoxNew.getAdapter(self));
        }
    }

}

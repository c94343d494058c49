package unnamed;

import com.garvavex.sprat.SpRepeatBoxNew;

/**
 * Runnable which asks SpRepeatBoxNew to clear its copied row objects on the main thread.
 */
public final class ClearCopiedTask implements Runnable {

    final SpRepeatBoxNew box;

    public ClearCopiedTask(final SpRepeatBoxNew repeatBox) {
        this.box = repeatBox;
    }

    @Override
    public final void run() {
        final SpRepeatBoxNew self = this.box;
        // The native handle ties the clearing to this box's rows.
        self.clearCopiedObjectsOnMainThread(SpRepeatBoxNew.getNativeHandle(self));
    }

}

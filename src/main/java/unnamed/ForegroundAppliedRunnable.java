package unnamed;

import com.garvavex.sprat.SpEditText;

/**
 * Runs after the queued font style: the field reports its changes to the engine again.
 */
public final class ForegroundAppliedRunnable implements Runnable {
    final SpEditText editText;

    public ForegroundAppliedRunnable(SpEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        SpEditText.clearForegroundPending(editText);
    }
}

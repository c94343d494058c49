package unnamed;

import android.view.View;

/**
 * Applies the flags of setVisible__N on the UI thread (AndroidUI.setEnabledState): shown or
 * hidden, and enabled or not. A view that is to get no events is not enabled either.
 */
public final class SetEnabledRunnable implements Runnable {
    private final View view;
    private final boolean visible;
    private final boolean enabled;
    final boolean noEvents;

    public SetEnabledRunnable(View view, boolean visible, boolean enabled, boolean noEvents) {
        this.view = view;
        this.visible = visible;
        this.enabled = enabled;
        this.noEvents = noEvents;
    }

    @Override
    public void run() {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        view.setEnabled(enabled && !noEvents);
    }
}

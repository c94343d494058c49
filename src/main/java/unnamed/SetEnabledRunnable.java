package unnamed;

import android.view.View;

/**
 * Applies the first two flags of setVisible__N on the UI thread (AndroidUI.setEnabledState): shown
 * or hidden, and enabled or not. The third flag is carried but nothing here reads it.
 */
public final class SetEnabledRunnable implements Runnable {
    private final View view;
    private final boolean visible;
    private final boolean enabled;
    final boolean third;

    public SetEnabledRunnable(View view, boolean visible, boolean enabled, boolean third) {
        this.view = view;
        this.visible = visible;
        this.enabled = enabled;
        this.third = third;
    }

    @Override
    public void run() {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        view.setEnabled(enabled);
    }
}

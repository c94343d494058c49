package unnamed;

import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Applies params to view when run, so the layout change happens on the thread that runs it.
 * AdBannerView and AndroidUI.setAbsolutePosition post it to the main thread.
 */
public final class LayoutParamsApplier implements Runnable {

    final AdBannerView owner;
    private final View view;
    private final AbsoluteLayout.LayoutParams params;

    public LayoutParamsApplier(View view, AbsoluteLayout.LayoutParams params) { this(null, view, params); }

    LayoutParamsApplier(AdBannerView owner, View view, AbsoluteLayout.LayoutParams params) {
        this.owner = owner;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        this.view.setLayoutParams(params);
    }
}

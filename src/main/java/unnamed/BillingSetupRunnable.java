/*
 * Creates a fresh BillingHelper for the activity from the given key and stores it through the
 * activity's static setter. It then binds to the Play Store in-app billing service through a
 * BillingServiceConnection that carries a BillingSetupListener, which records the setup result on
 * the activity.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.garvavex.sprat.SpratAndroidActivity;

public final class BillingSetupRunnable implements Runnable {
    final SpratAndroidActivity activity;
    private final String key;

    public BillingSetupRunnable(SpratAndroidActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        SpratAndroidActivity.setBillingHelper(this.activity, new BillingHelper(this.activity, this.key));
        BillingHelper helper = SpratAndroidActivity.getBillingHelper(this.activity);
        BillingSetupListener listener = new BillingSetupListener(this);
        // A helper that is already marked set up makes run throw IllegalStateException before any
        // bind is tried.
        if (helper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        helper.logDebug("Starting in-app billing setup.");
        helper.serviceConnection = new BillingServiceConnection(helper, listener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which Android requires for bindService.
        intent.setPackage("com.android.vending");
        // If the bind is refused, the only thing done here is to log an error under the helper's
        // debug tag.
        if (!helper.context.bindService(intent, helper.serviceConnection, 1)) {
            Log.e(helper.debugTag, "Failed to bind to Service with name com.android.vending.billing.InAppBillingService.BIND");
        }

    }
}

/*
 * The system calls onServiceConnected once binding succeeds, and the service is stored on the
 * helper before the support check. onServiceDisconnected clears it, so the helper's calls report
 * not set up afterwards.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.BillingService;

/**
 * Finishes billing setup once the billing service is bound: checks that it supports in-app
 * products, marks the helper set up and tells the listener.
 */
final class BillingServiceConnection implements ServiceConnection {
    final BillingHelper helper;
    private final OnSetupFinishedListener listener;

    BillingServiceConnection(BillingHelper helper, OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        helper.logDebug("Billing service connected.");
        helper.service = BillingService.asInterface(binder);
        int response = helper.service.isBillingSupported(helper.context.getPackageName(), BillingHelper.ITEM_TYPE_INAPP);
        // On a nonzero response, the listener gets the service's own code and setupDone stays
        // false.
        if (response != 0) {
            listener.onSetupFinished(new BillingResult(response, "Billing is not supported."));
            return;
        }
        // setupDone is set before the listener is told, so the listener may call the helper
        // straight away.
        helper.setupDone = true;
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        helper.service = null;
    }
}

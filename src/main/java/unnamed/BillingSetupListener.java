/*
 * Receives the result of the in-app billing setup started by BillingSetupRunnable and records it
 * on the owner's activity. Failure sets billingAvailable to false. Success sets it to true and
 * switches the activity's billing helper to debug logging under the tag "SpInAppPurchaseLog".
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

final class BillingSetupListener implements OnSetupFinishedListener {
    final BillingSetupRunnable owner;

    BillingSetupListener(BillingSetupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
            boolean isSuccess = false;
            if (!result.isSuccess()) {
            } else {
                isSuccess = true;
            }

        if (!isSuccess) {
            this.owner.activity.billingAvailable = false;
        } else {
            if (result.isSuccess()) {
                this.owner.activity.billingAvailable = true;
                BillingHelper helper = SpratAndroidActivity.getBillingHelper(this.owner.activity);
                helper.debugLog = true;
                helper.debugTag = "SpInAppPurchaseLog";
            }
        }
    }
}

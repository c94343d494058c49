/*
 * Handles the end of a purchase flow and reports it through the activity's br callback with the
 * start time, buyProductType and billingHandle. br gets either a data string or an error string,
 * and the other one is empty. On success the purchase's original JSON is passed on. On failure, or
 * on any exception, a {"message": ...} object goes to br, and the same message is also posted as
 * result 514.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class BuyProductListener implements OnPurchaseFinishedListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public BuyProductListener(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
                String errMess;
                JSONObject objectJson;
        try {
            if (result.isSuccess()) {
                // Parsing originalJson and serialising it again passes br a normalised copy.
                // Malformed JSON, or a null purchase, throws into the catch, which then reports an
                // error instead of success.
                JSONObject PurchaseData = new JSONObject(purchase.originalJson);
                this.activity.br(this.startTime, SpratAndroidActivity.buyProductType, PurchaseData.toString(), "", this.activity.billingHandle);
             } else {
                errMess = "Buy Product is failed.";
                JSONObject purchaseData = (new JSONObject()).put("message", errMess);
                this.activity.br(this.startTime, SpratAndroidActivity.buyProductType, "", purchaseData.toString(), this.activity.billingHandle);
                JSONObject dataJSon = new JSONObject();
                dataJSon.put("message", errMess);
                this.activity.postResultData(514, dataJSon.toString(), this.startTime);
            }

        } catch (Exception e) {
            try {
                JSONObject set = (new JSONObject()).put("message", e.getMessage());
                this.activity.br(this.startTime, SpratAndroidActivity.buyProductType, "", set.toString(), this.activity.billingHandle);
            } catch (JSONException ignored) {
            }

            // The 514 payload is built separately from the br payload, so result 514 is still
            // posted even if building the br payload failed.
            objectJson = new JSONObject();

            try {
                objectJson.put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            this.activity.postResultData(514, objectJson.toString(), this.startTime);
        }

    }
}

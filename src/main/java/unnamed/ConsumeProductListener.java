/*
 * Reports the end of a consume request through br with consumeProductType and billingHandle. On
 * success, br gets null as data and an empty error string. On failure, br gets {"message":
 * "Consume Product is failed."} as the error, and the same message is posted as result 514. Any
 * exception is reported the same two ways, using the exception's message.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConsumeProductListener implements OnConsumeFinishedListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public ConsumeProductListener(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onConsumeFinished(BillingResult result) {
                String errMsg;
                JSONObject objectJson;
        try {
            if (result.isSuccess()) {
                // Success posts no separate result code; br alone carries it.
                this.activity.br(this.startTime, SpratAndroidActivity.consumeProductType, null, "", this.activity.billingHandle);
            } else {
                errMsg = "Consume Product is failed.";
                JSONObject e = (new JSONObject()).put("message", errMsg);
                this.activity.br(this.startTime, SpratAndroidActivity.consumeProductType, "", e.toString(), this.activity.billingHandle);
                objectJson = new JSONObject();
                try {
                    objectJson.put("message", errMsg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                this.activity.postResultData(514, objectJson.toString(), this.startTime);
            }
        } catch (Exception ex) {
            try {
                // A null exception message makes put drop the key, so both the br and the 514
                // payloads can then be {}.
                JSONObject set = (new JSONObject()).put("message", ex.getMessage());
                this.activity.br(this.startTime, SpratAndroidActivity.consumeProductType, "", set.toString(), this.activity.billingHandle);
            } catch (JSONException ignored) {
            }

            objectJson = new JSONObject();

            try {
                objectJson.put("message", ex.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            this.activity.postResultData(514, objectJson.toString(), this.startTime);
        }

    }
}

/*
 * Collects the owned purchases from an inventory query and passes them to br with
 * retrievePurchasesType and billingHandle. On success, each Purchase in purchaseMap is parsed from
 * its original JSON and added to a JSON array, which is sent as data. A failed query sends
 * {"message": "Retrieve Purchase is failed."} to br as the error and posts it as result 514. Any
 * exception is reported the same way with the exception's message.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RetrievePurchasesListener implements OnQueryInventoryFinishedListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public RetrievePurchasesListener(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            String set = "Retrieve Purchase is failed.";

            try {
                if (result.isSuccess()) {
                    // The array follows the iteration order of purchaseMap's values. With no
                    // purchases it is empty, and br gets "[]".
                    List jsonArray = new ArrayList(inventory.purchaseMap.values());
                    JSONArray jsonArray1 = new JSONArray();

                    Purchase plist;
                    // The loop body reads the next purchase, then the update clause parses it and
                    // appends it, so each purchase is added once. A malformed originalJson throws
                    // before br is reached, so no partial success is sent.
                    for (Iterator iter = ((List)jsonArray).iterator(); iter.hasNext(); jsonArray1.put(new JSONObject(plist.originalJson))) {
                        plist = (Purchase)iter.next();
                    }

                    this.activity.br(this.startTime, SpratAndroidActivity.retrievePurchasesType, jsonArray1.toString(), "", this.activity.billingHandle);
                } else {
                    JSONObject result1 = (new JSONObject()).put("message", set);
                    this.activity.br(this.startTime, SpratAndroidActivity.retrievePurchasesType, "", result1.toString(), this.activity.billingHandle);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message", set);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    this.activity.postResultData(514, jsonObject.toString(), this.startTime);
                }

            } catch (Exception ex) {
                // A null exception message leaves {} as the payload for both br and result 514.
                try {
                    JSONObject set1 = (new JSONObject()).put("message", ex.getMessage());
                    this.activity.br(this.startTime, SpratAndroidActivity.retrievePurchasesType, "", set1.toString(), this.activity.billingHandle);
                } catch (JSONException ignored) {
                }

                JSONObject set2 = new JSONObject();

                try {
                    set2.put("message", ex.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                this.activity.postResultData(514, set2.toString(), this.startTime);
            }
    }
}

/*
 * Turns an inventory query result into the product list that is given to br with queryProductsType
 * and billingHandle. For each requested product id, the SkuDetails found in the inventory's skuMap
 * adds its title, description, price and type to a JSON array. A failed query sends {"message":
 * "Request product is fail."} to br as the error and posts the same message as result 514. A
 * JSONException is reported the same way, using its own message.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryProductsListener implements OnQueryInventoryFinishedListener {
    final SpratAndroidActivity activity;
    private final Vector productIds;
    private final long startTime;

    public QueryProductsListener(SpratAndroidActivity activity, Vector productIds, long startTime) {
        this.activity = activity;
        this.productIds = productIds;
        this.startTime = startTime;
    }

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            String description;
            JSONObject set;
        try {
            if (result.isSuccess()) {
                JSONArray jsonArray = new JSONArray();

                // Iterating productIds rather than skuMap keeps the caller's order and leaves out
                // any SKUs the inventory holds that were not asked for.
                Iterator iter = this.productIds.iterator();
                SkuDetails skuDetails;
                while (iter.hasNext()) {
                    String skuString = (String)iter.next();

                    skuDetails = (SkuDetails)inventory.skuMap.get(skuString);
                    // Ids missing from skuMap are skipped without an error. For example, three ids
                    // of which one is unknown give an array of two entries, and no matches give
                    // "[]".
                    if (skuDetails != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", skuDetails.title);
                        jsonObject.put("description", skuDetails.description);
                        jsonObject.put("price", skuDetails.price);
                        jsonObject.put("type", skuDetails.type);
                        jsonArray.put(jsonObject);
                    }
                }

                // Returning here keeps the failure reporting below from also running after a
                // successful query.
                this.activity.br(this.startTime, SpratAndroidActivity.queryProductsType, jsonArray.toString(), "", this.activity.billingHandle);
                return;
            }

            description = "Request product is fail.";
            JSONObject failJson = (new JSONObject()).put("message", description);
            this.activity.br(this.startTime, SpratAndroidActivity.queryProductsType, "", failJson.toString(), this.activity.billingHandle);
            set = new JSONObject();
            try {
                set.put("message", description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.activity.postResultData(514, set.toString(), this.startTime);
        } catch (JSONException e) {
            e.printStackTrace();

            try {
                JSONObject set1 = (new JSONObject()).put("message", e.getMessage());
                this.activity.br(this.startTime, SpratAndroidActivity.queryProductsType, "", set1.toString(), this.activity.billingHandle);
            } catch (JSONException ignored) {
            }

            set = new JSONObject();

            try {
                set.put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            this.activity.postResultData(514, set.toString(), this.startTime);
        }

    }
}

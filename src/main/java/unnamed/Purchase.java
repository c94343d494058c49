package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product as the billing service reports it: its JSON, as received, and its signature.
 */
public final class Purchase {
    public final String originalJson;
    final String signature;
    final String sku;
    final String token;

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
    }
}

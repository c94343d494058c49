/*
 * Parses one catalogue entry's JSON text into five string fields. The JSONObject constructor
 * throws JSONException when the text is not a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from the billing service's catalogue.
 */
public final class SkuDetails {
    final String sku;
    final String title;
    final String description;
    final String price;
    final String type;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // optString gives an empty string for a missing key, so an absent field never fails the
        // parse.
        this.sku = o.optString("productId");
        this.title = o.optString("title");
        this.description = o.optString("description");
        this.price = o.optString("price");
        this.type = o.optString("type");
    }
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query found: product details by product id, and owned purchases by product id.
 */
public final class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
}

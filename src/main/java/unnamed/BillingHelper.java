/*
 * launchPurchaseFlow, consume and the public queryInventory all answer through their listener with
 * a BillingResult. Until BillingServiceConnection has stored the service and set setupDone, they
 * report not set up. The private queryInventory gathers owned purchases that pass verify into
 * purchaseMap by product id and, when asked, product details into skuMap. consume relies on it to
 * find the purchase token it needs.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.BillingService;
import com.garvavex.sprat.SpratAndroidActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing over the billing service: setup (BillingSetupRunnable binds the service,
 * BillingServiceConnection checks it), buy, consume and queries. Every purchase the service
 * reports must carry a valid signature under the app's public key, else it is refused.
 */
public final class BillingHelper {
    static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * These local error codes are negative. Success is 0, and the other codes come from the
     * billing service.
     */
    static final int ERROR_NOT_SET_UP = -1008;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;

    /**
     * BillingServiceConnection sets this once the service reports in-app support. Each call also
     * needs service to be non-null, and service is cleared on disconnect.
     */
    public boolean setupDone;
    public boolean debugLog;
    public String debugTag = "BillingHelper";
    public Context context;
    public ServiceConnection serviceConnection;
    BillingService service;
    private final String publicKey;

    public BillingHelper(SpratAndroidActivity activity, String key) {
        // Only the package name is read from this context, both here and by
        // BillingServiceConnection.
        this.context = activity.getApplicationContext();
        this.publicKey = key;
    }

    public void logDebug(String message) {
        if (debugLog)
            Log.d(debugTag, message);
    }

    public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
        if (!setupDone || service == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        logDebug("Buying " + sku);
        String[] bought = service.purchase(context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        // A null answer from the service is reported as the user cancelling the purchase.
        if (bought == null) {
            listener.onPurchaseFinished(new BillingResult(BillingService.RESULT_USER_CANCELED, "Purchase not completed."), null);
            return;
        }
        Purchase purchase;
        try {
            // Purchase parses the service's two strings; if the JSON is malformed, the caller gets
            // a bad-response result.
            purchase = new Purchase(bought[0], bought[1]);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data."), null);
            return;
        }
        // An unverified purchase is never handed to the listener; it gets null with the failure
        // code.
        if (!verify(purchase)) {
            listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed."), null);
            return;
        }
        listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
    }

    /** Consumes the owned purchase of this product. */
    public void consume(String sku, OnConsumeFinishedListener listener) {
        // Without setup, or when the inventory JSON is bad, inventory stays null, so the product
        // is reported as not owned.
        Inventory inventory = setupDone && service != null ? queryInventory(false, null) : null;
        Purchase purchase = inventory == null ? null : inventory.purchaseMap.get(sku);
        if (purchase == null) {
            listener.onConsumeFinished(new BillingResult(BillingService.RESULT_ITEM_NOT_OWNED, "Item not owned: " + sku));
            return;
        }
        // The service's response code is passed through unchanged, and 0 means the purchase was
        // consumed.
        int response = service.consumePurchase(context.getPackageName(), purchase.token);
        listener.onConsumeFinished(new BillingResult(response, response == 0 ? "Consumed " + sku : "Error consuming " + sku));
    }

    /** Reports the owned purchases, and the details of the given products when asked. */
    public void queryInventory(boolean querySkuDetails, List<String> skus, OnQueryInventoryFinishedListener listener) {
        if (!setupDone || service == null) {
            listener.onQueryInventoryFinished(new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        Inventory inventory = queryInventory(querySkuDetails, skus);
        // A null inventory here can only come from malformed JSON.
        if (inventory == null)
            listener.onQueryInventoryFinished(new BillingResult(ERROR_BAD_RESPONSE, "Bad inventory data."), null);
        else
            listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> skus) {
        Inventory inventory = new Inventory();
        String packageName = context.getPackageName();
        try {
            // Purchases that fail verification are logged and left out, so they are neither listed
            // nor consumable. One malformed entry aborts the whole query with null. A later
            // purchase with the same product id replaces an earlier one.
            for (String[] owned : service.getPurchases(packageName, ITEM_TYPE_INAPP)) {
                Purchase purchase = new Purchase(owned[0], owned[1]);
                if (verify(purchase))
                    inventory.purchaseMap.put(purchase.sku, purchase);
                else
                    Log.w(debugTag, "Purchase signature verification failed: " + purchase.sku);
            }
            // Product details are fetched only when asked and when the product list is non-empty;
            // otherwise skuMap stays empty.
            if (querySkuDetails && skus != null && !skus.isEmpty()) {
                for (String details : service.getSkuDetails(packageName, ITEM_TYPE_INAPP, skus)) {
                    SkuDetails sku = new SkuDetails(details);
                    inventory.skuMap.put(sku.sku, sku);
                }
            }
        } catch (JSONException e) {
            Log.e(debugTag, "Bad billing data", e);
            return null;
        }
        return inventory;
    }

    /** True when the purchase's signature is valid under the app's public key. */
    private boolean verify(Purchase purchase) {
        // A missing key or an empty signature fails at once, without any crypto work.
        if (publicKey == null || purchase.signature == null || purchase.signature.length() == 0)
            return false;
        try {
            // The key is a Base64-encoded X.509 RSA public key and is parsed again on each check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchase.originalJson.getBytes("UTF-8"));
            // The signature must be SHA1withRSA over the UTF-8 bytes of the exact JSON string the
            // service sent. Any exception, such as bad Base64 or a bad key, counts as a failed
            // check.
            return sig.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(debugTag, "Purchase signature check failed", e);
            return false;
        }
    }
}

package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service, which these machines lack. It answers
 * unpaid: billing is there, the product catalogue is empty, a buy is never completed, so nothing
 * is ever owned. It keeps the purchases it holds (none, unless a subclass completes a buy) and
 * consumes them for real. A test alone may bind a subclass that completes buys.
 */
public class BillingService extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.android.vending.billing.BillingService";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Purchases held, by purchase token: {purchase JSON, signature}. */
    protected final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    public BillingService() {
        attachInterface(this, DESCRIPTOR);
    }

    /** The service behind a binder; where the host has none (no Play Store), this stand-in. */
    public static BillingService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof BillingService ? (BillingService) local : new BillingService();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public int isBillingSupported(String packageName, String type) {
        return RESULT_OK;
    }

    /** The details JSON of each requested product the catalogue holds: none here. */
    public List<String> getSkuDetails(String packageName, String type, List<String> skus) {
        return new ArrayList<String>();
    }

    /** Buys a product: returns {purchase JSON, signature}, or null when the buy is not completed. */
    public String[] purchase(String packageName, String sku, String type, String payload) {
        return null;
    }

    /** The purchases held, each {purchase JSON, signature}. */
    public synchronized List<String[]> getPurchases(String packageName, String type) {
        return new ArrayList<String[]>(owned.values());
    }

    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}

package unnamed;

/** Told when a buy ends; the purchase is null unless it succeeded. */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}

package unnamed;

/** Told when a query of products and purchases ends; the inventory is null on failure. */
public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}

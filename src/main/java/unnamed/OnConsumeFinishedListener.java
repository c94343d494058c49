package unnamed;

/** Told when consuming a purchase ends. */
public interface OnConsumeFinishedListener {
    void onConsumeFinished(BillingResult result);
}

package unnamed;

/** Told when billing setup ends. */
public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}

package unnamed;

/**
 * The outcome of a billing step: the billing service's response code (0 is success) and a message.
 */
public final class BillingResult {
    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}

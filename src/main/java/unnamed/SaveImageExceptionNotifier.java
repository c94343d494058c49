/*
 * Posted to the UI thread when SaveImageTask fails with an exception. It posts result 33 with the
 * request id read from the owner task's activity.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

final class SaveImageExceptionNotifier implements Runnable {
    final SaveImageTask owner;

    SaveImageExceptionNotifier(SaveImageTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SpratAndroidActivity.getInstance().postResult(33, SpratAndroidActivity.getRequestId(owner.activity));
    }
}

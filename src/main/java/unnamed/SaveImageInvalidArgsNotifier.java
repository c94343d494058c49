/*
 * Posted when SaveImageTask gets a null key or name. It posts result 33, the same code as the
 * exception path, with the activity's request id.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

final class SaveImageInvalidArgsNotifier implements Runnable {
    final SaveImageTask owner;

    SaveImageInvalidArgsNotifier(SaveImageTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SpratAndroidActivity.getInstance().postResult(33, SpratAndroidActivity.getRequestId(owner.activity));
    }
}

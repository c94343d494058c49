/*
 * Runs on the UI thread after a failed update check and passes the start time to the activity's
 * notifyUpdateCheckFailed.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

final class UpdateFailedNotifier implements Runnable {
    final UpdateCheckCallback owner;
    private final long startTime;

    UpdateFailedNotifier(UpdateCheckCallback owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        SpratAndroidActivity.notifyUpdateCheckFailed(this.owner.activity, this.startTime);
    }
}

/*
 * Runs on the UI thread after a successful update check. It sends result 3 with the update JSON,
 * tagged with the start time, through the activity's static sendResultData.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONObject;

final class UpdateInfoPublisher implements Runnable {
    final UpdateCheckCallback owner;
    private final JSONObject info;
    private final long startTime;

    UpdateInfoPublisher(UpdateCheckCallback owner, JSONObject info, long startTime) {
        this.owner = owner;
        this.info = info;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        SpratAndroidActivity.sendResultData(this.owner.activity, 3, this.info.toString(), this.startTime);
    }
}

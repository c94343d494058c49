/*
 * Receives the result of an update check and first waits until AnalyticsReporter leaves its
 * pending state. Non-null info is copied field by field into the activity through its static
 * setters. A JSON of the same six fields, read back through the getters, is then posted to the UI
 * thread in an UpdateInfoPublisher. Null info posts an UpdateFailedNotifier instead.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckCallback implements UpdateCheckListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public UpdateCheckCallback(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onUpdateChecked(UpdateInfo info) {
        // Polls every 50 ms with no time limit, blocking the calling thread until the state
        // changes. An interrupt is swallowed, and the loop keeps waiting.
        while(AnalyticsReporter.getState() == AnalyticsReporter.pendingState) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }

        if (info != null) {
            SpratAndroidActivity.setDownloadUrl(this.activity, info.downloadUrl);
            SpratAndroidActivity.setLatestVersion(this.activity, info.latestVersion);
            SpratAndroidActivity.setUpdateStatus(this.activity, info.status);
            SpratAndroidActivity.setMandatory(this.activity, info.isMandatory);
            SpratAndroidActivity.setUpdateCode(this.activity, info.code);
            SpratAndroidActivity.setCodeDescription(this.activity, info.codeDescription);
            JSONObject json = new JSONObject();

            try {
                // Values are read back from the activity rather than from info, so the JSON holds
                // what the activity actually stored.
                json.put("downloadUrl", SpratAndroidActivity.getDownloadUrl(this.activity));
                json.put("latestVersion", SpratAndroidActivity.getLatestVersion(this.activity));
                json.put("status", SpratAndroidActivity.getUpdateStatus(this.activity));
                json.put("isMandatory", SpratAndroidActivity.getMandatory(this.activity));
                json.put("code", SpratAndroidActivity.getUpdateCode(this.activity));
                json.put("codeDescription", SpratAndroidActivity.getCodeDescription(this.activity));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SpratAndroidActivity.postToUiThread(new UpdateInfoPublisher(this, json, this.startTime));
        } else {
            SpratAndroidActivity.postToUiThread(new UpdateFailedNotifier(this, this.startTime));
        }

    }
}

/*
 * Posted to the UI thread after SaveImageTask has written the file. It posts result 509 with the
 * {"name", "path"} JSON, tagged with the activity's request id.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONObject;

final class SaveImageSuccessNotifier implements Runnable {
    final SaveImageTask owner;
    private final JSONObject info;

    SaveImageSuccessNotifier(SaveImageTask owner, JSONObject info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        SpratAndroidActivity.getInstance().postResultData(509, this.info.toString(), SpratAndroidActivity.getRequestId(owner.activity));
    }
}

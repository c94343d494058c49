/*
 * One-shot receiver for the result of a sent SMS. It unregisters itself on the first broadcast it
 * gets. On RESULT_OK it logs a "Send SMS" event and posts result 3 with the start time; on any
 * other result code it posts result 4.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvavex.sprat.SpratAndroidActivity;

public final class SmsSentReceiver extends BroadcastReceiver {
    final SpratAndroidActivity activity;
    private final long startTime;

    public SmsSentReceiver(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unregistering first keeps later broadcasts from reaching this instance, so each receiver
        // posts at most one result.
        this.activity.unregisterReceiver(this);
        switch (this.getResultCode()) {
            // RESULT_OK is logged and reported as result 3. Every other code
            // reports 4.
            case Activity.RESULT_OK:
                this.activity.flurryLogEvent__N("Send SMS", false, null, null);
                this.activity.postResult(3, startTime);
                break;
            default:
                this.activity.postResult(4, startTime);
                break;
        }
    }
}

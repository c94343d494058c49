package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Cancel handler that dismisses the dialog and sends event 67 with the start time.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SpratAndroidActivity activity;
    private final long startTime;

    public DialogCancelListener(SpratAndroidActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.sendEvent(67, this.startTime);
    }
}

package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Cancel handler that dismisses the dialog and sends event 67 with the handle.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SpratAndroidActivity activity;
    private final long handle;

    public DialogCancelListener(SpratAndroidActivity activity, long handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.sendEvent(67, this.handle);
    }
}

/*
 * Handles a click on the alert's neutral button. It first marks the alert with this id as closing,
 * then fires event 69 on the activity with the same id.
 */
package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

final class AlertNeutralClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final AlertDialogRunnable parent;
    private final long id;

    AlertNeutralClickListener(AlertDialogRunnable parent, long id)
    {
        this.parent = parent;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        SpratAndroidActivity.setAlertIsClosing(id);
        parent.activity.fireEvent(69, id);
    }
}

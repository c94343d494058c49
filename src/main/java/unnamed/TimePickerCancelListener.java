/*
 * Reports a cancelled time picker. On cancel, it sends a null result to the activity for the
 * picker id, under the cancel mode that TimePickerRunnable passes in.
 */
package unnamed;

import android.content.DialogInterface;

import com.garvavex.sprat.SpratAndroidActivity;

final class TimePickerCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final TimePickerRunnable parent;
    private final long id;
    private final int mode;

    TimePickerCancelListener(TimePickerRunnable parent, long id, int mode)
    {
        this.parent = parent;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        SpratAndroidActivity.sendPickerResult(parent.activity, id, mode, null);
    }
}

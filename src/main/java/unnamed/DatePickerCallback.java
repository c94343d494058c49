/*
 * Receives the outcome of a calendar date picker and forwards it to the activity by picker id. A
 * cancel sends a null result under mode, and a chosen date sends a text result under index.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.Calendar;

final class DatePickerCallback
    implements DatePickListener
{
    final DatePickerRunnable parent;
    private final long id;
    private final int index;
    private final int mode;

    DatePickerCallback(DatePickerRunnable parent, long id, int index, int mode)
    {
        this.parent = parent;
        this.id = id;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final void onCancel()
    {
        SpratAndroidActivity.sendPickerResult(parent.activity, id, mode, null);
    }

    @Override
    public final void onDateSelected(Calendar calendar)
    {
        // The result is object-literal text holding epoch milliseconds. For example, a choice at
        // 1000000000000 ms gives "{ date:new Date(1000000000000) }".
        StringBuilder stringbuilder = new StringBuilder("{ date:new Date(");
        stringbuilder.append(calendar.getTimeInMillis()).append(")");
        stringbuilder.append(" }");
        SpratAndroidActivity.sendPickerResult(parent.activity, id, index, stringbuilder.toString());
    }
}

/*
 * When run, asks the activity for its available font list and stores that list back into the
 * activity, on the executing thread.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class FontListRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;

    public FontListRunnable(SpratAndroidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        SpratAndroidActivity.setAvailableFonts(activity, activity.getAvailableFontsList__N());
    }
}

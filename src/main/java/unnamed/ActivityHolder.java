/*
 * Holds the activity as an UpdateCheckHandler; the class adds no methods of its own.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActivityHolder implements UpdateCheckHandler {
    final SpratAndroidActivity activity;

    public ActivityHolder(SpratAndroidActivity activity) {
        this.activity = activity;
    }
}

package unnamed;

import android.view.View;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * A Thread whose only work is to post a ViewTransitionRunnable, carrying its captured view and
 * transition settings, to the activity's UI thread.
 */
public final class ViewTransitionThread extends Thread
{
    final SpratAndroidActivity activity;
    private final View targetView;
    private final int index;
    private final boolean animated;
    private final int posX;
    private final int posY;
    private final int duration;

    public ViewTransitionThread(SpratAndroidActivity activity, View targetView, int index, boolean animated, int posX, int posY, int duration)
    {
        super();
        this.activity = activity;
        this.targetView = targetView;
        this.index = index;
        this.animated = animated;
        this.posX = posX;
        this.posY = posY;
        this.duration = duration;
    }

    @Override
    public final void run()
    {
        // From this thread, runOnUiThread queues the task, so the switch happens later on the UI
        // thread and this thread ends right after posting. Calling run() directly on the UI thread
        // would switch at once.
        activity.runOnUiThread(new ViewTransitionRunnable(this, targetView, index, animated, posX, posY, duration));
    }
}

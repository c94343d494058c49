/*
 * When executed, makes the stored action handler run the action at the index fixed at
 * construction, so the call can be queued and carried out later on whichever thread runs it.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class ActionRunnable
    implements Runnable
{
    final SpratAndroidActivity activity;
    private final ActionHandler actionHandler;
    private final int index;

    public ActionRunnable(SpratAndroidActivity activity, ActionHandler actionHandler, int index)
    {
        this.activity = activity;
        this.actionHandler = actionHandler;
        this.index = index;
    }

    @Override
    public final void run()
    {
        actionHandler.runAction(index);
    }
}

package unnamed;

/** Work the engine hands over to be run on the UI thread by index (ActionRunnable). */
public interface ActionHandler
{
    void runAction(int index);
}

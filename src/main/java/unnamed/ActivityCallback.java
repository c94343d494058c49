package unnamed;

/** Told once the engine's main-thread work (MainThreadPerformer) has run. */
public interface ActivityCallback
{
    void onPerformed(long start, long end);
}

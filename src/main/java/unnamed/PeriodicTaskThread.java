package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Calls SpratAndroidActivity.onTimerTick every five seconds. Interrupts are swallowed, so the loop
 * never ends.
 */
public final class PeriodicTaskThread extends Thread {
    final SpratAndroidActivity activity;

    public PeriodicTaskThread(SpratAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        System.out.println("Staring Thread started:" + this);

        while(true) {
            SpratAndroidActivity.onTimerTick();

            try {
                Thread.sleep(5000L);
            } catch (Exception e) {}
        }
    }
}

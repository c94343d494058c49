package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

/**
 * Calls SpratAndroidActivity.onTimerTick every five seconds, until it is interrupted (the
 * activity's onDestroy does so).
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
            } catch (Exception e) { return; }
        }
    }
}

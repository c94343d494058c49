/*
 * Runnable that starts a BackgroundTask as an AsyncTask, passing itself and six strings captured
 * at construction. The public listener field is not set by the constructor, so it stays null until
 * the code that builds the starter assigns it.
 */
package unnamed;

import com.garvavex.sprat.SpratAndroidActivity;

public final class BackgroundStarter implements Runnable {
    final SpratAndroidActivity activity;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String fifth;
    private final String sixth;
    /** The callback of the update check this starter runs; the task answers through it. */
    public UpdateCheckListener listener;

    public BackgroundStarter(SpratAndroidActivity activity, String first, String second, String third, String fourth, String fifth, String sixth) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final void run() {
        // An AsyncTask instance can be executed only once, so each run builds a new task. The
        // empty Void array means doInBackground gets no params.
        new BackgroundTask(this, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth).execute(new Void[0]);
    }
}

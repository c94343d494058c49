/*
 * Runnable whose run does nothing; ViewShowRunnable posts it after a delay.
 */
package unnamed;

final class NoOpRunnable implements Runnable {
    final ViewShowRunnable owner;

    NoOpRunnable(ViewShowRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}

package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics crash reporter: sends an uncaught exception as a fatal
 * exception hit, dispatches, then hands the exception to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private final Context context;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = throwable.getClass().getSimpleName();
        if (throwable.getMessage() != null)
            description += ": " + throwable.getMessage();
        description += " {" + thread.getName() + "}";
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(true).build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
        if (originalHandler != null)
            originalHandler.uncaughtException(thread, throwable);
    }
}

package com.google.android.gms.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics, whose collection service no longer runs: the hits the trackers
 * send are queued here and, when dispatched, kept as sent (dry run drops them instead).
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Logger logger = new Logger();
    private final List<Map<String, String>> pendingHits = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> dispatchedHits = new ArrayList<Map<String, String>>();
    private boolean appOptOut;
    private boolean dryRun;
    private int localDispatchPeriod;

    private final Runnable periodicDispatch = new Runnable() {
        @Override
        public void run() {
            dispatchLocalHits();
            if (localDispatchPeriod > 0)
                handler.postDelayed(this, localDispatchPeriod * 1000L);
        }
    };

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** One instance for the application. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new GoogleAnalytics(app);
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Dispatches the queued hits every `seconds`; 0 or less leaves dispatch to dispatchLocalHits. */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
        handler.removeCallbacks(periodicDispatch);
        if (seconds > 0)
            handler.postDelayed(periodicDispatch, seconds * 1000L);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public synchronized void dispatchLocalHits() {
        if (!dryRun)
            dispatchedHits.addAll(pendingHits);
        pendingHits.clear();
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    /** Opting out also drops the hits not yet dispatched. */
    public synchronized void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
        if (optOut)
            pendingHits.clear();
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    synchronized void queueHit(Map<String, String> hit) {
        if (!appOptOut)
            pendingHits.add(hit);
    }

    public synchronized List<Map<String, String>> getPendingHits() {
        return new ArrayList<Map<String, String>>(pendingHits);
    }

    public synchronized List<Map<String, String>> getDispatchedHits() {
        return new ArrayList<Map<String, String>>(dispatchedHits);
    }
}

package com.garvavex.sprat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import unnamed.InitializeAfterSplashRunnable;
import unnamed.PeriodicTaskThread;
import unnamed.TouchInterceptViewAnimator;

/**
 * The runtime's activity. It opens the window, shows a splash, then starts the native engine,
 * which builds the pages and widgets and drives them through their __N methods. Events, results
 * and lifecycle changes go back to the engine through the native calls at the end.
 */
public class SpratAndroidActivity extends FragmentActivity {
    private static SpratAndroidActivity instance;
    private static Handler uiHandler;

    /** The page container: every page the engine shows is a child of this animator. */
    public TouchInterceptViewAnimator viewAnimator;
    public ImageView splashView;

    private int screenWidth;
    private int screenHeight;
    private int screenDpi;
    private int touchX;
    private int touchY;
    private boolean started;
    private PeriodicTaskThread timerThread;

    public static SpratAndroidActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        updateDisplayMetrics();
        viewAnimator = new TouchInterceptViewAnimator(this, this);
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashView.setImageResource(R.drawable.splash);
        setContentView(splashView);
        uiHandler.post(new InitializeAfterSplashRunnable(this));
    }

    /** Runs once the splash is up: starts the engine, then the timer that ticks it. */
    public void initializeAfterSplash() {
        if (started)
            return;
        started = true;
        nativeStart(getFilesDir().getAbsolutePath(), screenWidth, screenHeight, screenDpi);
        timerThread = new PeriodicTaskThread(this);
        timerThread.setDaemon(true);
        timerThread.start();
    }

    public void updateDisplayMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDpi = metrics.densityDpi;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (started)
            nativePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started)
            nativeResume();
    }

    @Override
    protected void onDestroy() {
        if (started)
            nativeDestroy();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    // Work for the UI thread: run at once when already there, else posted, in order.

    public static void postToUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            uiHandler.post(task);
    }

    public static void runOnMainThread(Runnable task) { postToUiThread(task); }

    public static void postToMainThread(Runnable task) { postToUiThread(task); }

    public static void postToUi(Runnable task) { postToUiThread(task); }

    public static void runOnUi(Runnable task) { postToUiThread(task); }

    public static void submitTask(Runnable task) { postToUiThread(task); }

    public static void postTask(Runnable task) { postToUiThread(task); }

    // Events and results to the engine: code, JSON (null when there is none) and handle.

    public void sendEvent(int code, String json, long handle) {
        nativeEvent(code, json, handle);
    }

    public void sendEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void sendEventWithData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public void sendEventData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public void postEventWithData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public void queueEventWithData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public void fireEventWithData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public void postResultData(int code, String json, long handle) { sendEvent(code, json, handle); }

    public static void sendResultData(SpratAndroidActivity a, int code, String json, long handle) { a.sendEvent(code, json, handle); }

    public void postEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void queueEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void fireEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void notifyEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void signalEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void sendEmptyEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void sendSimpleEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void sendNativeEvent(int code, long handle) { sendEvent(code, null, handle); }

    public void postResult(int code, long handle) { sendEvent(code, null, handle); }

    public static void setTouchX(SpratAndroidActivity a, int x) { a.touchX = x; }

    public static void setTouchY(SpratAndroidActivity a, int y) { a.touchY = y; }

    // Implemented by the engine.

    private native void nativeStart(String dataPath, int width, int height, int dpi);

    private native void nativePause();

    private native void nativeResume();

    private native void nativeDestroy();

    private native void nativeEvent(int code, String json, long handle);

    public static native void onTimerTick();
}

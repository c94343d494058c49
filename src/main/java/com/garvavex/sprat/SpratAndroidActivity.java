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
// imports: issue 3
// imports: issue 4
// imports: issue 5
// imports: issue 6
// imports: issue 7
// imports: issue 8
// imports: issue 9
// imports: issue 10
// imports: issue 11
// imports: issue 12
// imports: issue 13
// imports: issue 14
// imports: issue 15
// imports: issue 16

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

    // Screen and paths the widgets ask for.

    public int getScreenWidth() { return screenWidth; }

    public int getScreenHeight() { return screenHeight; }

    public void setScreenWidth(int width) { screenWidth = width; }

    public void setScreenHeight(int height) { screenHeight = height; }

    public int getScreenWidth__N() { return screenWidth; }

    public int getScreenHeight__N() { return screenHeight; }

    public int getScreenDpi__N() { return screenDpi; }

    public String getApplicationName__N() {
        return String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
    }

    public String getDbPath__N() {
        return getFilesDir().getAbsolutePath();
    }

    public String getUnsecureDbPath__N() {
        java.io.File dir = getExternalFilesDir(null);
        return (dir != null ? dir : getFilesDir()).getAbsolutePath();
    }

    public int generateViewId() { return android.view.View.generateViewId(); }

    public int nextViewId() { return generateViewId(); }

    public static boolean isStarted(SpratAndroidActivity a) { return a.started; }

    // ---- issue 3: touch, gestures, fonts, containers ----

    // ---- end issue 3 ----

    // ---- issue 4: text field and label ----

    // ---- end issue 4 ----

    // ---- issue 5: images, picture, save to gallery ----

    // ---- end issue 5 ----

    // ---- issue 6: canvas ----

    // ---- end issue 6 ----

    // ---- issue 7: scroll view ----

    // ---- end issue 7 ----

    // ---- issue 8: repeat box ----

    // ---- end issue 8 ----

    // ---- issue 9: page stack, transitions, orientation, pending events ----

    // ---- end issue 9 ----

    // ---- issue 10: form widgets and picker dialogs ----

    // ---- end issue 10 ----

    // ---- issue 11: alerts, dialogs, toasts, menus ----

    // ---- end issue 11 ----

    // ---- issue 12: map ----

    // ---- end issue 12 ----

    // ---- issue 13: media, device services, notifications, device tables ----

    // ---- end issue 13 ----

    // ---- issue 14: billing, update check, analytics, ads ----

    // ---- end issue 14 ----

    // ---- issue 15: plug-ins ----

    // ---- end issue 15 ----

    // ---- issue 16: barcode, +1 button ----

    // ---- end issue 16 ----

    // Implemented by the engine.

    private native void nativeStart(String dataPath, int width, int height, int dpi);

    private native void nativePause();

    private native void nativeResume();

    private native void nativeDestroy();

    private native void nativeEvent(int code, String json, long handle);

    public static native void onTimerTick();
}

package com.garvavex.sprat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import unnamed.ActionHandler;
import unnamed.ActionMenuView;
import unnamed.ActionRunnable;
import unnamed.ActivityCallback;
import unnamed.ActivityCloseRunnable;
import unnamed.ActivityEventRunnable;
import unnamed.ActivityLongEventRunnable;
import unnamed.ActivityOpenRunnable;
import unnamed.ActivityQueueRunnable;
import unnamed.ActivityThreadSetter;
import unnamed.ActivityUpdateRunnable;
import unnamed.AlertDialogRunnable;
import unnamed.AlertHolder;
import unnamed.AnalyticsReporter;
import unnamed.AudioCompletionListener;
import unnamed.AudioErrorListener;
import unnamed.BackgroundStarter;
import unnamed.BillingHelper;
import unnamed.BillingSetupRunnable;
import unnamed.BuyProductListener;
import unnamed.ConsumeProductListener;
import unnamed.CopyMenuItemListener;
import unnamed.DatabaseManager;
import unnamed.DatePickerRunnable;
import unnamed.DialogCancelListener;
import unnamed.DialogItemClickListener;
import unnamed.ExitDialogClickListener;
import unnamed.FlipAnimation;
import unnamed.FontListRunnable;
import unnamed.FontOverrideFactory;
import unnamed.BitmapRefLoadTask;
import unnamed.InitializeAfterSplashRunnable;
import unnamed.KeyboardHideRunnable;
import unnamed.LocationTracker;
import unnamed.MainThreadPerformer;
import unnamed.OpenOptionsMenuRunnable;
import unnamed.OrientationChangeRunnable;
import unnamed.OverlayLayout;
import unnamed.CutMenuItemListener;
import unnamed.PasteTextMenuItemListener;
import unnamed.PeriodicTaskThread;
import unnamed.PluginHost;
import unnamed.QueryProductsListener;
import unnamed.RetrievePurchasesListener;
import unnamed.RootCheckCommand;
import unnamed.SaveImageTask;
import unnamed.ScaledImageLoadTask;
import unnamed.ShakeDetector;
import unnamed.ShellCommandRunner;
import unnamed.SmsSentReceiver;
import unnamed.TimePickerRunnable;
import unnamed.ToastRunnable;
import unnamed.TouchInterceptViewAnimator;
import unnamed.UpdateCheckCallback;
import unnamed.ViewClearRunnable;
import unnamed.ViewReadyWaiter;
import unnamed.ViewTransitionThread;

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
        SpCanvas.setRenderingPaused(getWindow().getDecorView(), true);
        if (started)
            nativePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpCanvas.setRenderingPaused(getWindow().getDecorView(), false);
        if (started)
            nativeResume();
    }

    @Override
    protected void onDestroy() {
        if (started) {
            timerThread.interrupt();
            nativeDestroy();
        }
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

    // Touch, gestures, fonts, containers.

    // Fonts: files under assets/fonts (or a font file path given as the style), else the system
    // family; bold and italic are applied on top. Each combination is made once.
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();
    private String[] availableFonts;

    public Typeface getTypeface(String family, String style, boolean bold, boolean italic) {
        String key = family + "|" + style + "|" + bold + "|" + italic;
        synchronized (typefaces) {
            Typeface tf = typefaces.get(key);
            if (tf != null)
                return tf;
        }
        Typeface base = loadFontFile(style);
        if (base == null)
            base = loadFontFile(findFontAsset(family, style));
        int flags = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface tf = base != null ? Typeface.create(base, flags) : Typeface.create(family, flags);
        synchronized (typefaces) {
            typefaces.put(key, tf);
        }
        return tf;
    }

    public Typeface loadFont(String family, String style, boolean bold, boolean italic) { return getTypeface(family, style, bold, italic); }

    public Typeface loadTypeface(String family, String style, boolean bold, boolean italic) { return getTypeface(family, style, bold, italic); }

    public static SpratAndroidActivity getFontProvider() { return instance; }

    /** A path to a font file, or a font asset; null when it is neither. */
    private Typeface loadFontFile(String path) {
        if (path == null || !path.matches(".*\\.(ttf|otf|ttc|TTF|OTF|TTC)"))
            return null;
        try {
            if (new java.io.File(path).isFile())
                return Typeface.createFromFile(path);
            return Typeface.createFromAsset(getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The asset of the family, "Family-Style.ext" before "Family.ext"; null when there is none. */
    private String findFontAsset(String family, String style) {
        if (family == null)
            return null;
        if (availableFonts == null)
            new FontListRunnable(this).run();
        String found = null;
        for (String name : availableFonts) {
            int dot = name.lastIndexOf('.');
            String stem = dot > 0 ? name.substring(0, dot) : name;
            if (style != null && stem.equalsIgnoreCase(family + "-" + style))
                return "fonts/" + name;
            if (stem.equalsIgnoreCase(family))
                found = "fonts/" + name;
        }
        return found;
    }

    /** The font files under assets/fonts. */
    public String[] getAvailableFontsList__N() {
        try {
            String[] names = getAssets().list("fonts");
            return names != null ? names : new String[0];
        } catch (java.io.IOException e) {
            return new String[0];
        }
    }

    public static void setAvailableFonts(SpratAndroidActivity a, String[] fonts) { a.availableFonts = fonts; }

    // Text field and label.

    /** While a text field has the focus, it sees every touch: one outside it closes the keyboard. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View focus = getCurrentFocus();
        if (focus instanceof SpEditText)
            ((SpEditText) focus).touchListener.onTouch(focus, event);
        return super.dispatchTouchEvent(event);
    }

    /** The text field's menu (it registers itself while attached): copy, cut and paste. */
    void addEditTextMenu(ContextMenu menu, SpEditText editText) {
        menu.add(android.R.string.copy).setOnMenuItemClickListener(new CopyMenuItemListener(this, editText));
        menu.add(android.R.string.cut).setOnMenuItemClickListener(new CutMenuItemListener(this, editText));
        menu.add(android.R.string.paste).setOnMenuItemClickListener(new PasteTextMenuItemListener(this, editText));
    }

    private FontOverrideFactory menuFont;

    /**
     * Styles the menu items the window inflates from now on: size (sp) and colour (BGR) when
     * enabled, the font when a family is given.
     */
    public void setMenuFont__N(boolean textSizeEnabled, float textSize, boolean colorEnabled, int color, String fontFamily, String fontStyle, boolean bold, boolean italic) {
        menuFont = new FontOverrideFactory(textSizeEnabled, textSize, colorEnabled, color, fontFamily, fontStyle, bold, italic);
    }

    /** The window's inflater asks the activity for each view: the menu font takes its items. */
    @Override
    public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
        View view = menuFont != null ? menuFont.onCreateView(name, context, attrs) : null;
        return view != null ? view : super.onCreateView(name, context, attrs);
    }

    // Images, picture, save to gallery.

    private static volatile long requestId;
    private static String savedItemToGalleryData;
    private final List<String> imageKeys = Collections.synchronizedList(new ArrayList<String>());

    public Bitmap loadBitmap(String name) { return loadBitmap(name, 0, 0); }

    /**
     * Decodes a file, else an asset, of this path, sampled down by powers of two while it stays
     * at least reqWidth x reqHeight (both 0: full size). Null when it cannot be read. An image
     * decoded at full size is cached by path and served from there when the size asked is full size too.
     */
    public Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || path.length() == 0)
            return null;
        Bitmap cached = SpBitmapRef.get(path);
        if (cached != null && SpBitmapRef.sampleSize(cached.getWidth(), cached.getHeight(), reqWidth, reqHeight) == 1)
            return cached;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeImage(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;
            options.inJustDecodeBounds = false;
            options.inSampleSize = SpBitmapRef.sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            Bitmap bitmap = decodeImage(path, options);
            if (bitmap != null && options.inSampleSize == 1)
                SpBitmapRef.put(path, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decodeImage(String path, BitmapFactory.Options options) throws java.io.IOException {
        InputStream in = new File(path).isFile() ? new java.io.FileInputStream(path)
                : getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** As loadBitmap, then scaled to exactly width x height when both are above 0. */
    public Bitmap loadScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = loadBitmap(path, width, height);
        if (bitmap != null && width > 0 && height > 0)
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    /** The id of the request an image task works for; its results carry it. */
    public static void beginRequest(long id) { requestId = id; }

    public static long getRequestId(SpratAndroidActivity a) { return requestId; }

    /** The keys of the images prepared for the engine. */
    public static List<String> getImageKeys(SpratAndroidActivity a) { return a.imageKeys; }

    public static void setSavedItemToGalleryData(String json) { savedItemToGalleryData = json; }

    /** Prepares an image off the UI thread: result 3 {"image": key}, or 8 {"message"}. */
    public void loadImage__N(final long requestId, final String path, final int width, final int height, final int quality, final float scale) {
        postToUiThread(new Runnable() {
            public void run() { new BitmapRefLoadTask(SpratAndroidActivity.this, requestId, path, width, height, quality, scale).execute(); }
        });
    }

    public void loadScaledImage__N(final long requestId, final String path, final int width, final int height, final int quality, final int maxWidth, final int maxHeight, final float scale) {
        postToUiThread(new Runnable() {
            public void run() { new ScaledImageLoadTask(SpratAndroidActivity.this, requestId, path, width, height, quality, maxWidth, maxHeight, scale).execute(); }
        });
    }

    /** Saves the image of this key (or path) to the gallery as name.jpg: result 509, or 33. */
    public void saveImageToGallery__N(long requestId, String imageKey, String imageName) {
        beginRequest(requestId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveImageTask(this, imageKey, imageName));
    }

    // Page stack, transitions, orientation, pending events.

    /** The page the animator shows; sub-pages, dialogs and action sheets go over it. */
    public OverlayLayout currentPage;
    /** Page id tag (R.id.pageIdTag) of the page shown last. */
    public long activeTag;
    /** Handle of the activity's own events (93 pending event, 110 pending URL). */
    public long eventId;
    /** Configuration.orientation of the screen: 2 is landscape. */
    public int orientation;
    /** Portrait, upside-down portrait, landscape left, landscape right. */
    public boolean[] allowedOrientations = { true, true, true, true };
    private final Vector<OverlayLayout> overlayStack = new Vector<OverlayLayout>();
    private Object pendingContent;
    private long pendingViewId;
    private long pendingEventId;
    private String pendingEventData;
    private String pendingUrl;
    private String pendingUrlData;
    private Thread mainThread;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        noActionBar = getActionBar() == null;
        takePendingIntent(getIntent());
        postToUiThread(new ActivityThreadSetter(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takePendingIntent(intent);
        // A notification tapped while the app runs reaches the engine at once.
        if (started)
            new ActivityEventRunnable(this).run();
    }

    /**
     * A tapped notification (SpNotifications' extras) or a URL the app was opened with waits for
     * the next page shown; a notification tapped while the app runs goes at once (onNewIntent).
     */
    private void takePendingIntent(Intent intent) {
        if (intent == null)
            return;
        if (intent.hasExtra("notif_id") || intent.hasExtra("notif_data")) {
            try {
                pendingEventId = Long.parseLong(intent.getStringExtra("notif_id"));
            } catch (NumberFormatException e) {
                pendingEventId = 0;
            }
            pendingEventData = intent.getStringExtra("notif_data");
            if (pendingEventData == null)
                pendingEventData = "";
        }
        Uri uri = intent.getData();
        if (uri != null) {
            pendingUrl = uri.toString();
            pendingUrlData = uri.getQuery() != null ? uri.getQuery() : "";
        }
    }

    public static long getPendingEventId(SpratAndroidActivity a) { return a.pendingEventId; }

    public static String getPendingEventData(SpratAndroidActivity a) { return a.pendingEventData; }

    public static void setPendingEventData(SpratAndroidActivity a, String data) { a.pendingEventData = data; }

    public static boolean hasPendingEvent(SpratAndroidActivity a) { return a.pendingEventData != null || a.pendingEventId != 0; }

    public static void clearPendingEvent(SpratAndroidActivity a) {
        a.pendingEventId = 0;
        a.pendingEventData = null;
    }

    public static String getPendingUrl(SpratAndroidActivity a) { return a.pendingUrl; }

    public static String getPendingUrlData(SpratAndroidActivity a) { return a.pendingUrlData; }

    public static boolean hasPendingUrl(SpratAndroidActivity a) { return a.pendingUrl != null; }

    public static void clearPendingUrl(SpratAndroidActivity a) {
        a.pendingUrl = null;
        a.pendingUrlData = null;
    }

    public static Object getPendingContent(SpratAndroidActivity a) { return a.pendingContent; }

    public static void setPendingViewId(SpratAndroidActivity a, long id) { a.pendingViewId = id; }

    public static void setCurrentPageTag(SpratAndroidActivity a, long tag) { a.activeTag = tag; }

    public static Vector<OverlayLayout> getOverlayStack(SpratAndroidActivity a) { return a.overlayStack; }

    public static void setMainThread(SpratAndroidActivity a, Thread thread) { a.mainThread = thread; }

    /** The engine's handle for the activity's own events. */
    public void enableEvent__N(long eventId, int type) {
        this.eventId = eventId;
    }

    /** Shows a page in the animator in place of the current one (off the UI thread, then posted). */
    public void showPage__N(View page, int removeDuration, boolean onTop, int transition, int direction, int duration) {
        new ViewTransitionThread(this, page, removeDuration, onTop, transition, direction, duration).start();
    }

    /** Shows a page over the current page once there is one, or as a dialog when the current page's group is the active one. */
    public void showOverlay__N(View page, int transition, int direction, int duration) {
        uiHandler.post(new ViewReadyWaiter(this, page, transition, direction, duration));
    }

    /** Removes an overlay page (all of them with current set), hiding the keyboard first unless keepKeyboard. */
    public void hideOverlay__N(boolean keepKeyboard, View page, boolean current, int transition, int direction, int duration, boolean onTop) {
        postToUiThread(new KeyboardHideRunnable(this, keepKeyboard, page, current, transition, direction, duration, onTop));
    }

    /** Retry of hideOverlay__N while the page is not yet attached; the keyboard is left as it is. */
    public static void showOverlay(SpratAndroidActivity a, boolean current, View page, int transition, int direction, int duration, boolean onTop) {
        postToUiThread(new KeyboardHideRunnable(a, true, page, current, transition, direction, duration, onTop));
    }

    /** Drops every page the animator holds. */
    public void clearPages__N() {
        postToUiThread(new ViewClearRunnable(this));
    }

    /** The animator's in and out animations for the next page; none for a transition createTransition does not know. */
    public static void setTransitionAnimation(SpratAndroidActivity a, int transition, int direction, int duration, boolean onTop) {
        int w = a.getScreenWidth(), h = a.getScreenHeight();
        Animation in = createTransition(transition, true, w, h);
        Animation out = createTransition(transition, false, w, h);
        if (in != null && out != null && duration > 0) {
            in.setDuration(duration);
            out.setDuration(duration);
        } else {
            in = out = null;
        }
        a.viewAnimator.setInAnimation(in);
        a.viewAnimator.setOutAnimation(out);
    }

    /**
     * Transition codes: 0 fade, 1 push to the left, 2 push to the right, 3 push up, 4 push down,
     * 5 flip about the Y axis. Any other code has no animation (null).
     */
    public static Animation createTransition(int transition, boolean in, int screenWidth, int screenHeight) {
        switch (transition) {
            case 0:
                return in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            case 1:
                return in ? new TranslateAnimation(screenWidth, 0, 0, 0) : new TranslateAnimation(0, -screenWidth, 0, 0);
            case 2:
                return in ? new TranslateAnimation(-screenWidth, 0, 0, 0) : new TranslateAnimation(0, screenWidth, 0, 0);
            case 3:
                return in ? new TranslateAnimation(0, 0, screenHeight, 0) : new TranslateAnimation(0, 0, 0, -screenHeight);
            case 4:
                return in ? new TranslateAnimation(0, 0, -screenHeight, 0) : new TranslateAnimation(0, 0, 0, screenHeight);
            case 5:
                return in ? new FlipAnimation(screenWidth / 2f, screenHeight / 2f, -90f, 0f, true)
                          : new FlipAnimation(screenWidth / 2f, screenHeight / 2f, 0f, 90f, false);
            default:
                return null;
        }
    }

    /** After a page is shown: it joins the overlay stack, pages no longer in the animator leave it. */
    public static void onOverlayShown(SpratAndroidActivity a) {
        synchronized (a.overlayStack) {
            for (int i = a.overlayStack.size() - 1; i >= 0; i--)
                if (a.overlayStack.get(i).getParent() != a.viewAnimator)
                    a.overlayStack.remove(i);
            if (a.currentPage != null && !a.overlayStack.contains(a.currentPage))
                a.overlayStack.add(a.currentPage);
        }
    }

    /** A page's animation ended: once the animator's transition is over, only the current page stays in it. */
    public void onPageAnimationEnd() {
        uiHandler.post(new Runnable() {
            public void run() {
                View shown = viewAnimator.getCurrentView();
                if (shown == null || viewAnimator.getChildCount() < 2)
                    return;
                for (int i = viewAnimator.getChildCount() - 1; i >= 0; i--) {
                    View child = viewAnimator.getChildAt(i);
                    if (child != shown && (child.getAnimation() == null || child.getAnimation().hasEnded()))
                        viewAnimator.removeViewAt(i);
                }
                if (viewAnimator.getChildCount() == 1 && shown instanceof OverlayLayout)
                    ((OverlayLayout) shown).hideChildren((OverlayLayout) shown, false);
                onOverlayShown(SpratAndroidActivity.this);
            }
        });
    }

    /** The engine learns that a page changed (its front-end handle). */
    public void pageHasChanged(long feHandle) {
        nativePageChanged(feHandle);
    }

    /** The engine learns the new screen size after an orientation change (it asks getScreenWidth__N...). */
    public void orientationHasChanged() {
        nativeOrientationChanged(getScreenWidth(), getScreenHeight());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            if (started)
                postToUiThread(new OrientationChangeRunnable(this));
        }
    }

    /** Which of portrait, upside-down portrait, landscape left and landscape right the app allows. */
    public void setAllowedOrientations__N(boolean portrait, boolean portraitUpsideDown, boolean landscapeLeft, boolean landscapeRight) {
        allowedOrientations = new boolean[] { portrait, portraitUpsideDown, landscapeLeft, landscapeRight };
    }

    /** The orientation the manifest gives the activity. */
    public int getDefaultOrientation() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /** After the status bar came or went: new metrics, new layout. */
    public void updateScreenLayout() {
        updateDisplayMetrics();
        viewAnimator.requestLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu go to the engine as event 30 of the current page.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && currentPage != null) {
            currentPage.sendKeyEvent(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Engine work that must run on the UI thread: each entry posts its runnable, which calls back.

    public void openOnUiThread__N(long id) { postToUiThread(new ActivityOpenRunnable(this, id)); }

    public void closeOnUiThread__N(long id) { postToUiThread(new ActivityCloseRunnable(this, id)); }

    public void longEventOnUiThread__N(long start, long end, boolean keepFocus, int mode) {
        postToUiThread(new ActivityLongEventRunnable(this, start, end, keepFocus, mode));
    }

    public void updateOnUiThread__N(int type, String payload, boolean keepFocus, boolean animate, boolean flag, boolean forceRefresh) {
        postToUiThread(new ActivityUpdateRunnable(this, type, payload, keepFocus, animate, flag, forceRefresh));
    }

    public void performOnMainThread(long start, long end, ActivityCallback callback) {
        postToUiThread(new MainThreadPerformer(this, start, end, callback));
    }

    public void refreshCurrentPage__N() { postToUiThread(new ActivityQueueRunnable(this)); }

    public void postAction(ActionHandler handler, int index) { postToUiThread(new ActionRunnable(this, handler, index)); }

    public static void openById(SpratAndroidActivity a, long id) { a.nativeOpen(id); }

    public static void closeById(SpratAndroidActivity a, long id) { a.nativeClose(id); }

    public static void dispatchLongEvent(SpratAndroidActivity a, long start, long end, boolean keepFocus, int mode) {
        a.nativeLongEvent(start, end, keepFocus, mode);
    }

    public void applyUpdate(int type, String payload, boolean keepFocus, boolean animate, boolean flag, boolean forceRefresh) {
        nativeUpdate(type, payload, keepFocus, animate, flag, forceRefresh);
    }

    public static void performOnMainThreadAsync(SpratAndroidActivity a, long start, long end, ActivityCallback callback) {
        a.nativePerformOnMainThread(start, end);
        if (callback != null)
            callback.onPerformed(start, end);
    }

    private native void nativePageChanged(long feHandle);

    private native void nativeOrientationChanged(int width, int height);

    private native void nativeOpen(long id);

    private native void nativeClose(long id);

    private native void nativeLongEvent(long start, long end, boolean keepFocus, int mode);

    private native void nativeUpdate(int type, String payload, boolean keepFocus, boolean animate, boolean flag, boolean forceRefresh);

    private native void nativePerformOnMainThread(long start, long end);

    /** Keeps a tapped notification for the engine before event 93 tells it to look. */
    public static native void storePendingEvent(String data, long id);

    // Form widgets and picker dialogs.

    /** A picker's answer: data (null on cancel) goes to the engine as event code for handle id. */
    public static void sendPickerResult(SpratAndroidActivity a, long id, int code, String data) { a.sendEvent(code, data, id); }

    /**
     * A date dialog (times in seconds since 1970, 0 for no bound; mode 0 shows the calendar). The
     * chosen date goes back as result code selectCode, a cancel as cancelCode.
     */
    public void showDatePicker__N(int startSeconds, int minSeconds, int maxSeconds, String title, int mode, long id, int selectCode, int cancelCode) {
        runOnUiThread(new DatePickerRunnable(this, startSeconds, minSeconds, maxSeconds, title, mode, id, selectCode, cancelCode));
    }

    /** A time dialog kept between the times of day of min and max; set gives setCode, cancel cancelCode. */
    public void showTimePicker__N(int startSeconds, int minSeconds, int maxSeconds, boolean is24Hour, long id, int setCode, int cancelCode) {
        runOnUiThread(new TimePickerRunnable(this, startSeconds, minSeconds, maxSeconds, is24Hour, id, setCode, cancelCode));
    }

    // Alerts, dialogs, toasts, menus.

    /** The options menu the window made (the action bar's menu). */
    public Menu optionsMenu;
    /** The engine's menu that the options menu shows. */
    public ActionMenuView currentMenu;
    private ActionMenuView contextMenuView;
    public boolean menuOpen;
    /** True when the window has no action bar: menus then open as context menus. */
    public static boolean noActionBar;
    private final Map<Long, WeakReference<AlertDialog>> alertDialogs = new HashMap<Long, WeakReference<AlertDialog>>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        SpActionBar.menu = menu;
        return true;
    }

    /** The options menu stays on the action bar while it is empty, so the engine's items added later show on it. */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu) || featureId == android.view.Window.FEATURE_OPTIONS_PANEL;
    }

    public void showOptionsMenu(ActionMenuView menuView) {
        currentMenu = menuView;
        postToUiThread(new OpenOptionsMenuRunnable(this));
    }

    /** Opens menuView's items as a context menu on the anchor, or on the current page without one. */
    public void showContextMenu(View anchor, ActionMenuView menuView) {
        contextMenuView = menuView;
        View v = anchor != null ? anchor : (currentPage != null ? currentPage : viewAnimator);
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof SpEditText)
            addEditTextMenu(menu, (SpEditText) v);
        else if (contextMenuView != null)
            contextMenuView.populateMenu(menu);
    }

    /** An alert with 1 to 3 buttons (events 68, 69, 70 with id); the holder receives the dialog. */
    public AlertHolder showAlert__N(String title, String message, int buttonCount, String positive, String neutral, String negative, long id) {
        AlertHolder holder = new AlertHolder();
        postToUiThread(new AlertDialogRunnable(this, holder, title, message, buttonCount, positive, neutral, negative, id));
        return holder;
    }

    /** Closes an alert from code, unless a button already closes it. */
    public void closeAlert__N(long id) {
        WeakReference<AlertDialog> ref = alertDialogs.remove(id);
        final AlertDialog dialog = ref != null ? ref.get() : null;
        if (dialog != null)
            postToUiThread(new Runnable() {
                public void run() { dialog.dismiss(); }
            });
    }

    public static Map<Long, WeakReference<AlertDialog>> getAlertDialogs(SpratAndroidActivity a) { return a.alertDialogs; }

    public static void setAlertIsClosing(long id) {
        SpratAndroidActivity a = getInstance();
        if (a != null)
            a.alertDialogs.remove(id);
    }

    /** Shows a page's view in a dialog; cancelling it sends event 67 for the pending view id. */
    public void showDialog__N(View view, int transition, int direction, int duration) {
        if (view.getParent() != null)
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogCancelListener(this, pendingViewId));
        dialog.show();
    }

    /** A list to choose from: the chosen index is result 80, cancel is event 67. */
    public void showListDialog__N(final String title, final String[] items, final long handle) {
        postToUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(SpratAndroidActivity.this).setTitle(title)
                        .setItems(items, new DialogItemClickListener(SpratAndroidActivity.this, handle))
                        .setOnCancelListener(new DialogCancelListener(SpratAndroidActivity.this, handle)).show();
            }
        });
    }

    public void showToast__N(String message, int duration) {
        postToUiThread(new ToastRunnable(this, message, duration));
    }

    /** The dialog the app ends with: its button opens the help page and finishes. */
    public void showExitDialog__N(final String title, final String message) {
        postToUiThread(new Runnable() {
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(SpratAndroidActivity.this).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new ExitDialogClickListener(SpratAndroidActivity.this)).create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void openUrl__N(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Media, device services, notifications, device tables.

    /** The handle events 71 (shake) and 73 (accelerometer reading) go to. */
    public long sensorHandle;
    private MediaPlayer audioPlayer;
    private AudioErrorListener audioErrorListener;
    private ShakeDetector shakeDetector;
    private LocationTracker locationTracker;
    private final HashMap<String, DatabaseManager> databaseManagers = new HashMap<String, DatabaseManager>();

    /** Plays a sound file, or else an asset of that name; result 6 for the request when it ends or fails. */
    public void playSound__N(String path, long startTime) {
        if (audioPlayer != null) {
            // A sound still playing is cut short: its request gets its result 6 now.
            if (audioPlayer.isPlaying())
                audioErrorListener.onError(audioPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            audioPlayer.release();
        }
        audioPlayer = new MediaPlayer();
        audioErrorListener = new AudioErrorListener(this, new boolean[1], startTime);
        audioPlayer.setOnCompletionListener(new AudioCompletionListener(this, startTime));
        audioPlayer.setOnErrorListener(audioErrorListener);
        flurryLogEvent__N("AudioPlaying", true, null, null);
        try {
            if (new File(path).isFile()) {
                audioPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor fd = getAssets().openFd(path);
                audioPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            audioErrorListener.onError(audioPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Sends an SMS; result 3 for the request once it is sent, 4 if sending fails. */
    public void sendSms__N(String number, String text, long startTime) {
        String action = getPackageName() + ".SMS_SENT." + startTime;
        SmsSentReceiver receiver = new SmsSentReceiver(this, startTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, new IntentFilter(action));
        PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent(action).setPackage(getPackageName()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
        } catch (IllegalArgumentException e) {
            // No number or no text: the request fails as a failed send does.
            unregisterReceiver(receiver);
            postResult(4, startTime);
        }
    }

    private ShakeDetector shakeDetector() {
        if (shakeDetector == null)
            shakeDetector = new ShakeDetector(this);
        return shakeDetector;
    }

    /** From now on a shake sends event 71 to the handle. */
    public void enableShake__N(long handle) {
        sensorHandle = handle;
        shakeDetector().arm();
    }

    /** Turns event 73 (a new accelerometer reading, at most ten a second) to the handle on or off. */
    public void enableAccelerometer__N(long handle, boolean enable) {
        sensorHandle = handle;
        shakeDetector().setShakeEnabled(enable);
    }

    public float getAccelerationX__N() { return shakeDetector().getX(); }

    public float getAccelerationY__N() { return shakeDetector().getY(); }

    public float getAccelerationZ__N() { return shakeDetector().getZ(); }

    /** True when the shell finds an su binary. */
    public boolean isRooted__N() {
        ArrayList<String> lines = ShellCommandRunner.execute(RootCheckCommand.check_su_binary);
        return lines != null && !lines.isEmpty();
    }

    /** The database manager of a database file under getDbPath__N(); null names the app's database. */
    public Object getDatabaseManager__N(String name) {
        String path = new File(getDbPath__N(), name != null ? name : "app.db").getAbsolutePath();
        synchronized (databaseManagers) {
            DatabaseManager manager = databaseManagers.get(path);
            if (manager == null)
                databaseManagers.put(path, manager = new DatabaseManager(path));
            return manager;
        }
    }

    /** Follows the GPS position from its first call on. */
    public synchronized LocationTracker getLocationTracker() {
        if (locationTracker == null)
            locationTracker = new LocationTracker(this);
        return locationTracker;
    }

    // Billing, update check, analytics, ads.

    /** Kinds of billing reply, the second argument of br. */
    public static final int buyProductType = 1;
    public static final int consumeProductType = 2;
    public static final int queryProductsType = 3;
    public static final int retrievePurchasesType = 4;
    public boolean billingAvailable;
    public long billingHandle;
    private BillingHelper billingHelper;

    public static BillingHelper getBillingHelper(SpratAndroidActivity a) { return a.billingHelper; }

    public static void setBillingHelper(SpratAndroidActivity a, BillingHelper helper) { a.billingHelper = helper; }

    /** Until setup has run, a helper not set up, which answers each request with its failure. */
    private BillingHelper billingHelper() { return billingHelper != null ? billingHelper : new BillingHelper(this, null); }

    /** Sets billing up with the app's public key; replies go to the handle. */
    public void initBilling__N(String publicKey, long handle) {
        billingHandle = handle;
        postToUiThread(new BillingSetupRunnable(this, publicKey));
    }

    public boolean isBillingAvailable__N() { return billingAvailable; }

    public void buyProduct__N(String productId, long startTime) {
        billingHelper().launchPurchaseFlow(productId, new BuyProductListener(this, startTime));
    }

    public void consumeProduct__N(String productId, long startTime) {
        billingHelper().consume(productId, new ConsumeProductListener(this, startTime));
    }

    public void queryProducts__N(String[] productIds, long startTime) {
        Vector<String> ids = new Vector<String>(Arrays.asList(productIds));
        billingHelper().queryInventory(true, ids, new QueryProductsListener(this, ids, startTime));
    }

    public void retrievePurchases__N(long startTime) {
        billingHelper().queryInventory(false, null, new RetrievePurchasesListener(this, startTime));
    }

    /** Billing reply to the engine: the request, its kind, the data JSON and the error JSON. */
    public native void br(long startTime, int type, String data, String error, long handle);

    private String downloadUrl;
    private String latestVersion;
    private int updateStatus;
    private boolean mandatory;
    private int updateCode;
    private String codeDescription;

    /**
     * Asks the update server whether a newer version of the app is out; result 3 with the update
     * info for the request, or 4 when the check fails. The server's address is the setting
     * "update_server_url", by default the string resource of that name.
     */
    public void checkForUpdate__N(String appId, String version, long startTime) {
        String server = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("update_server_url", getString(R.string.update_server_url));
        BackgroundStarter starter = new BackgroundStarter(this, server, appId, version, "Android", Build.VERSION.RELEASE,
                Locale.getDefault().getLanguage());
        starter.listener = new UpdateCheckCallback(this, startTime);
        postToUiThread(starter);
    }

    public static void notifyUpdateCheckFailed(SpratAndroidActivity a, long startTime) { a.postResult(4, startTime); }

    public static void setDownloadUrl(SpratAndroidActivity a, String value) { a.downloadUrl = value; }

    public static String getDownloadUrl(SpratAndroidActivity a) { return a.downloadUrl; }

    public static void setLatestVersion(SpratAndroidActivity a, String value) { a.latestVersion = value; }

    public static String getLatestVersion(SpratAndroidActivity a) { return a.latestVersion; }

    public static void setUpdateStatus(SpratAndroidActivity a, int value) { a.updateStatus = value; }

    public static int getUpdateStatus(SpratAndroidActivity a) { return a.updateStatus; }

    public static void setMandatory(SpratAndroidActivity a, boolean value) { a.mandatory = value; }

    public static boolean getMandatory(SpratAndroidActivity a) { return a.mandatory; }

    public static void setUpdateCode(SpratAndroidActivity a, int value) { a.updateCode = value; }

    public static int getUpdateCode(SpratAndroidActivity a) { return a.updateCode; }

    public static void setCodeDescription(SpratAndroidActivity a, String value) { a.codeDescription = value; }

    public static String getCodeDescription(SpratAndroidActivity a) { return a.codeDescription; }

    /** Starts the analytics session that the events below are reported in. */
    public void flurryStartSession__N(String apiKey) {
        AnalyticsReporter.startSession(this, apiKey);
    }

    /** Reports an event with its parameters (keys and values pair up; both may be null); a timed one stays open until ended. */
    public void flurryLogEvent__N(String name, boolean timed, String[] keys, String[] values) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++)
            params.put(keys[i], values[i]);
        AnalyticsReporter.logEvent(name, params, timed);
    }

    public void flurryEndTimedEvent__N(String name) {
        AnalyticsReporter.endTimedEvent(name);
    }

    // Plug-ins.

    /** The Facebook and Google Analytics plug-ins, loaded when the engine first sets them up. */
    private PluginHost[] plugins;

    /**
     * Called by the engine: loads both plug-ins (once) and hands each the engine's event and
     * native references.
     */
    public void initPlugins__N(long eventRef, long nativeRef) {
        if (plugins == null)
            plugins = new PluginHost[] {
                    new com.facebook.android.smartfaceplugin.PluginImp(this),
                    new com.google.analytic.smartfaceplugin.PluginImp(this) };
        for (PluginHost plugin : plugins)
            plugin.initPlugins(eventRef, nativeRef);
    }

    /** Results of the activities the plug-ins started (log-in, friend picker...) go back to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugins != null)
            for (PluginHost plugin : plugins)
                plugin.onActivityResult(requestCode, resultCode, data);
    }

    // Implemented by the engine.

    private native void nativeStart(String dataPath, int width, int height, int dpi);

    private native void nativePause();

    private native void nativeResume();

    private native void nativeDestroy();

    private native void nativeEvent(int code, String json, long handle);

    public static native void onTimerTick();
}

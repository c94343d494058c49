package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpratAndroidActivity and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpratAndroidActivity", isInAndroidSdk = false)
public class ShadowSpratAndroidActivity extends ShadowActivity {
    @Implementation
    protected void nativeStart(String dataPath, int width, int height, int dpi) {
        Engine.call("SpratAndroidActivity.nativeStart", dataPath, width, height, dpi);
    }
    @Implementation
    protected void nativePause() {
        Engine.call("SpratAndroidActivity.nativePause");
    }
    @Implementation
    protected void nativeResume() {
        Engine.call("SpratAndroidActivity.nativeResume");
    }
    @Implementation
    protected void nativeDestroy() {
        Engine.call("SpratAndroidActivity.nativeDestroy");
    }
    @Implementation
    protected void nativeEvent(int code, String json, long handle) {
        Engine.call("SpratAndroidActivity.nativeEvent", code, json, handle);
    }
    @Implementation
    protected void br(long startTime, int type, String data, String error, long handle) {
        Engine.call("SpratAndroidActivity.br", startTime, type, data, error, handle);
    }
    @Implementation
    protected void nativePageChanged(long feHandle) {
        Engine.call("SpratAndroidActivity.nativePageChanged", feHandle);
    }
    @Implementation
    protected void nativeOrientationChanged(int width, int height) {
        Engine.call("SpratAndroidActivity.nativeOrientationChanged", width, height);
    }
    @Implementation
    protected void nativeOpen(long id) {
        Engine.call("SpratAndroidActivity.nativeOpen", id);
    }
    @Implementation
    protected void nativeClose(long id) {
        Engine.call("SpratAndroidActivity.nativeClose", id);
    }
    @Implementation
    protected void nativeLongEvent(long start, long end, boolean keepFocus, int mode) {
        Engine.call("SpratAndroidActivity.nativeLongEvent", start, end, keepFocus, mode);
    }
    @Implementation
    protected void nativeUpdate(int type, String payload, boolean keepFocus, boolean animate, boolean flag, boolean forceRefresh) {
        Engine.call("SpratAndroidActivity.nativeUpdate", type, payload, keepFocus, animate, flag, forceRefresh);
    }
    @Implementation
    protected void nativePerformOnMainThread(long start, long end) {
        Engine.call("SpratAndroidActivity.nativePerformOnMainThread", start, end);
    }
    @Implementation
    protected static void storePendingEvent(String data, long id) {
        Engine.call("SpratAndroidActivity.storePendingEvent", data, id);
    }
    @Implementation
    protected static void onTimerTick() {
        Engine.call("SpratAndroidActivity.onTimerTick");
    }
}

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
    protected static void onTimerTick() {
        Engine.call("SpratAndroidActivity.onTimerTick");
    }
}

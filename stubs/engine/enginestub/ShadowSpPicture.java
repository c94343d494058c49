package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpPicture and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpPicture", isInAndroidSdk = false)
public class ShadowSpPicture extends ShadowViewGroup {
    @Implementation
    protected static void notifyZoomLevel(long nativeRef, double zoomLevel) {
        Engine.call("SpPicture.notifyZoomLevel", nativeRef, zoomLevel);
    }
    @Implementation
    protected static void reloadForRepeatBox(long nativeRef) {
        Engine.call("SpPicture.reloadForRepeatBox", nativeRef);
    }
    @Implementation
    protected static void cancelTask(long nativeRef) {
        Engine.call("SpPicture.cancelTask", nativeRef);
    }
}

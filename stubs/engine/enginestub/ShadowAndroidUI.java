package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.AndroidUI and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.AndroidUI", isInAndroidSdk = false)
public class ShadowAndroidUI {
    @Implementation
    protected static void notifyNewFontSize(long objectID, int size) {
        Engine.call("AndroidUI.notifyNewFontSize", objectID, size);
    }
    @Implementation
    protected static void notifyAnimateChange(long objectID, String id, int hash) {
        Engine.call("AndroidUI.notifyAnimateChange", objectID, id, hash);
    }
}

package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpScrollView and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpScrollView", isInAndroidSdk = false)
public class ShadowSpScrollView extends ShadowViewGroup {
    @Implementation
    protected static void notifyScrollAmounts(long nativeRef, int scrollX, int scrollY) {
        Engine.call("SpScrollView.notifyScrollAmounts", nativeRef, scrollX, scrollY);
    }
    @Implementation
    protected static void setPagingIndex(long nativeRef, int page) {
        Engine.call("SpScrollView.setPagingIndex", nativeRef, page);
    }
}

package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of unnamed.NativeViewHolder.NativeView. */
@Implements(className = "unnamed.NativeViewHolder$NativeView", isInAndroidSdk = false)
public class ShadowNativeView {
    @Implementation
    protected static void nativeAttach(long handle) {
        Engine.call("NativeViewHolder.nativeAttach", handle);
    }

    @Implementation
    protected static void nativeDetach(long handle) {
        Engine.call("NativeViewHolder.nativeDetach", handle);
    }
}

package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpCanvas and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpCanvas", isInAndroidSdk = false)
public class ShadowSpCanvas extends ShadowSurfaceView {
    @Implementation
    protected static void initNativeCanvas(long ref) {
        Engine.call("SpCanvas.initNativeCanvas", ref);
    }
}

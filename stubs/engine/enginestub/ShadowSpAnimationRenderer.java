package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpAnimationRenderer and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpAnimationRenderer", isInAndroidSdk = false)
public class ShadowSpAnimationRenderer {
    @Implementation
    protected static void nativeSurfaceChanged(long ref, int width, int height) {
        Engine.call("SpAnimationRenderer.nativeSurfaceChanged", ref, width, height);
    }
    @Implementation
    protected static void nativeDrawFrame(long ref) {
        Engine.call("SpAnimationRenderer.nativeDrawFrame", ref);
    }
}

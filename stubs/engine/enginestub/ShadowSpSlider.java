package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpSlider and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpSlider", isInAndroidSdk = false)
public class ShadowSpSlider extends org.robolectric.shadows.ShadowView {
    @Implementation
    protected void notifyHeight(long ref, int height) {
        Engine.call("SpSlider.notifyHeight", ref, height);
    }
}

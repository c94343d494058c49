package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpDatePicker and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpDatePicker", isInAndroidSdk = false)
public class ShadowSpDatePicker extends org.robolectric.shadows.ShadowViewGroup {
    @Implementation
    protected static void setFirstShow(long nativeRef, boolean firstShow) {
        Engine.call("SpDatePicker.setFirstShow", nativeRef, firstShow);
    }
}

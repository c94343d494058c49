package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpEditText and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpEditText", isInAndroidSdk = false)
public class ShadowSpEditText extends org.robolectric.shadows.ShadowTextView {
    @Implementation
    protected void notifyNativeText(long nativeObjectRef, String textValue) {
        Engine.call("SpEditText.notifyNativeText", nativeObjectRef, textValue);
    }
}

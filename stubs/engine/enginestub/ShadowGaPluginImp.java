package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.google.analytic.smartfaceplugin.PluginImp and answers them from Engine. */
@Implements(className = "com.google.analytic.smartfaceplugin.PluginImp", isInAndroidSdk = false)
public class ShadowGaPluginImp {
    @Implementation
    protected void initNative(long scriptHandle, long engineHandle) {
        Engine.call("PluginImp.initNative", scriptHandle, engineHandle);
    }
}

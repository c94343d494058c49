package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Engine stand-in: records the native calls of com.google.analytic.smartfaceplugin.PluginImp and answers them from Engine. */
@Implements(className = "com.google.analytic.smartfaceplugin.PluginImp", isInAndroidSdk = false)
public class ShadowGaPluginImp {
    /** The plug-in itself: the engine keeps it, as JNI does, to call its __N methods. */
    @RealObject
    Object plugin;

    @Implementation
    protected void initNative(long scriptHandle, long engineHandle) {
        Engine.call("PluginImp.initNative", scriptHandle, engineHandle, plugin);
    }
}

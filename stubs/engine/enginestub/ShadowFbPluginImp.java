package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Engine stand-in: records the native calls of com.facebook.android.smartfaceplugin.PluginImp and answers them from Engine. */
@Implements(className = "com.facebook.android.smartfaceplugin.PluginImp", isInAndroidSdk = false)
public class ShadowFbPluginImp {
    /** The plug-in itself: the engine keeps it, as JNI does, to call its __N methods. */
    @RealObject
    Object plugin;

    @Implementation
    protected void initNative(long handle, long callback) {
        Engine.call("PluginImp.initNative", handle, callback, plugin);
    }
    @Implementation
    protected void fireEvent(long eventNo, String jsonString, long[] refList) {
        Engine.call("PluginImp.fireEvent", eventNo, jsonString, refList);
    }
}

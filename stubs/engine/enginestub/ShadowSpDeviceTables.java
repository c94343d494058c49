package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpDeviceTables and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpDeviceTables", isInAndroidSdk = false)
public class ShadowSpDeviceTables {
    @Implementation
    protected String getValue(String fieldName) {
        return Engine.answer(Engine.call("SpDeviceTables.getValue", fieldName), null);
    }
    @Implementation
    protected void notifyDeviceContactsReaded(long id) {
        Engine.call("SpDeviceTables.notifyDeviceContactsReaded", id);
    }
}

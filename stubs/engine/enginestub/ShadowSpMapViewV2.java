package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpMapViewV2 and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpMapViewV2", isInAndroidSdk = false)
public class ShadowSpMapViewV2 extends org.robolectric.shadows.ShadowViewGroup {
    @Implementation
    protected static void notifyPinSelected(long instance, String pinId) {
        Engine.call("SpMapViewV2.notifyPinSelected", instance, pinId);
    }
    @Implementation
    protected static void updateMapInformation(long instance, double centerLatitude, double centerLongitude, double touchLatitude, double touchLongitude, int zoomLevel) {
        Engine.call("SpMapViewV2.updateMapInformation", instance, centerLatitude, centerLongitude, touchLatitude, touchLongitude, zoomLevel);
    }
}

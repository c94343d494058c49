package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Engine stand-in: records the native calls of com.garvavex.sprat.SpRepeatBoxNew and answers them from Engine. */
@Implements(className = "com.garvavex.sprat.SpRepeatBoxNew", isInAndroidSdk = false)
public class ShadowSpRepeatBoxNew extends ShadowViewGroup {
    @Implementation
    protected static void constructRow(long nativeId, int row_index, int type, int scroll, int[] indexArray, long[] timeArray, Object[] views) {
        Engine.call("SpRepeatBoxNew.constructRow", nativeId, row_index, type, scroll, indexArray, timeArray, views);
    }
    @Implementation
    protected static boolean isGroupingHeader(long nativeId, int row_index) {
        return Engine.answer(Engine.call("SpRepeatBoxNew.isGroupingHeader", nativeId, row_index), false);
    }
    @Implementation
    protected static void freeNotifiedViews(long nativeId, long[] viewIds, long[] timeStamps) {
        Engine.call("SpRepeatBoxNew.freeNotifiedViews", nativeId, viewIds, timeStamps);
    }
    @Implementation
    protected static void deleteRow(long nativeId, int index) {
        Engine.call("SpRepeatBoxNew.deleteRow", nativeId, index);
    }
    @Implementation
    protected static void fireOnRowRender(long nativeId, int row_index) {
        Engine.call("SpRepeatBoxNew.fireOnRowRender", nativeId, row_index);
    }
    @Implementation
    protected static String getDeleteAlertTitle(long nativeId) {
        return Engine.answer(Engine.call("SpRepeatBoxNew.getDeleteAlertTitle", nativeId), null);
    }
    @Implementation
    protected static String getDeleteAlertText(long nativeId) {
        return Engine.answer(Engine.call("SpRepeatBoxNew.getDeleteAlertText", nativeId), null);
    }
    @Implementation
    protected static String getDeleteAlertPositiveButtonText(long nativeId) {
        return Engine.answer(Engine.call("SpRepeatBoxNew.getDeleteAlertPositiveButtonText", nativeId), null);
    }
    @Implementation
    protected static String getDeleteAlertNegativeButtonText(long nativeId) {
        return Engine.answer(Engine.call("SpRepeatBoxNew.getDeleteAlertNegativeButtonText", nativeId), null);
    }
    @Implementation
    protected static void saveScrollPositionToNDK(long repeatbox_handle, int firstVisibleIndex, int firstVisibleOffset) {
        Engine.call("SpRepeatBoxNew.saveScrollPositionToNDK", repeatbox_handle, firstVisibleIndex, firstVisibleOffset);
    }
    @Implementation
    protected static void moveRow(long repeatbox_handle, int index, boolean direction) {
        Engine.call("SpRepeatBoxNew.moveRow", repeatbox_handle, index, direction);
    }
    @Implementation
    protected static void notifyOnScroll(long repeatbox_handle, boolean edable, int top, int firstVisiblePosition, int scroll) {
        Engine.call("SpRepeatBoxNew.notifyOnScroll", repeatbox_handle, edable, top, firstVisiblePosition, scroll);
    }
    @Implementation
    protected static void notifySelectedRow(long nativeId, int gestureString, boolean isSelect) {
        Engine.call("SpRepeatBoxNew.notifySelectedRow", nativeId, gestureString, isSelect);
    }
    @Implementation
    protected static void notifyViewsForOnRowRender(long nativeId, int[] indexArray, long[] viewIdArray, Object[] viewObjectArray, long[] timeArray) {
        Engine.call("SpRepeatBoxNew.notifyViewsForOnRowRender", nativeId, indexArray, viewIdArray, viewObjectArray, timeArray);
    }
    @Implementation
    protected void clearCopiedObjectsOnMainThread(long nativeId) {
        Engine.call("SpRepeatBoxNew.clearCopiedObjectsOnMainThread", nativeId);
    }
}

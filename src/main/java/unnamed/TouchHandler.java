package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.garvavex.sprat.SpratAndroidActivity;

import java.util.HashMap;

/**
 * One per widget: holds the native handle the engine registered for each event type
 * (enableEvent__N hands them on through AndroidUI.handleTouch) and sends those events. The tap
 * (90) the widgets send on touch-up is gated by isActive. The touch listener reports a touch-down
 * (57) and the long-click listener a long press (59), each only when its type is registered;
 * AndroidUI.setupTouchHandler installs them or the do-nothing pair.
 */
public class TouchHandler {
    static final int EVENT_TAP = 90;
    static final int EVENT_TOUCH_DOWN = 57;
    static final int EVENT_LONG_PRESS = 59;

    /** Installed while touch is off: they see nothing and leave the touch to the view. */
    public static final View.OnTouchListener noTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
    public static final View.OnLongClickListener noLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    private final SpratAndroidActivity activity;
    private final View view;
    private final HashMap<Integer, Long> events = new HashMap<Integer, Long>();

    /** Returns false so the view's own onTouchEvent (gesture detectors, tap) still runs. */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                dispatch(EVENT_TOUCH_DOWN);
            return false;
        }
    };
    /** Consumes the long click only when a long-press event went out. */
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return dispatch(EVENT_LONG_PRESS);
        }
    };
    public View.OnTouchListener activeTouchListener;
    public View.OnLongClickListener activeLongClickListener;

    public TouchHandler(SpratAndroidActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /** Registers the native handle for an event type; type -1 (gesture add/remove) registers nothing. */
    public void setTouchTiming(long eventId, int eventType) {
        if (eventType == -1)
            return;
        synchronized (events) {
            events.put(eventType, eventId);
        }
    }

    public boolean handlesEvent(int eventType) {
        synchronized (events) {
            return events.containsKey(eventType);
        }
    }

    /** Sends the event to the engine with its registered handle; returns false when it is not registered. */
    public boolean dispatch(int eventType) {
        Long id;
        synchronized (events) {
            id = events.get(eventType);
        }
        if (id == null)
            return false;
        activity.sendEvent(eventType, id);
        return true;
    }

    public void fireEvent(int eventType) { dispatch(eventType); }

    /** The tap gate: true when the engine registered the tap event (90). */
    public boolean isActive() {
        return handlesEvent(EVENT_TAP);
    }

    public boolean isEnabled() { return isActive(); }

    public boolean isTouchEnabled() { return isActive(); }

    public boolean isTapEnabled() { return isActive(); }

    public boolean hasClickEvent() { return isActive(); }

    /**
     * A view that is not clickable gets no more of a touch once its ACTION_DOWN goes unconsumed,
     * so its gesture detectors would never see the fling or pinch: gestures make it clickable.
     */
    public void enableGestures() {
        view.setClickable(true);
    }

    public void disableGestures() {
        view.setClickable(false);
    }

    public void start() { enableGestures(); }

    public void stop() { disableGestures(); }
}

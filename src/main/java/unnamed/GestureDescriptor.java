/*
 * Holds one gesture's id, type, direction and touch and tap counts, and gives them back as a JSON
 * string from toString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A descriptor of a gesture.
 */
public final class GestureDescriptor {

    public String id;
    public String type;
    public String direction;
    private int requiredTouches = 1;
    private int requiredTaps = -1;

    public GestureDescriptor(
        final String id, final String type, final String direction, final int requiredTouches,
        final int requiredTaps) {
        this.id = id;
        this.type = type;
        this.direction = direction;
        this.requiredTouches = requiredTouches;
        this.requiredTaps = requiredTaps;
    }

    /** Whether any of these gestures is a pinch. */
    public static boolean hasPinch(final Iterable<GestureDescriptor> gestures) {
        // The type must match "pinch" exactly, case included. An empty list gives false, and a
        // gesture with a null type throws when it is reached.
        for (final GestureDescriptor gesture : gestures) {
            if (gesture.type.equals("pinch")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // org.json drops a key whose value is null, so a null id, type or direction is left out of
        // the string rather than written as null.
        final JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            json.put("direction", direction);
            json.put("requiredTouches", requiredTouches);
            json.put("requiredTaps", requiredTaps);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

package com.garvavex.sprat;

/**
 * Views that enable one event type by ID, and press or long-press touch.
 */
public interface AndroidUI$WithEvents {
    void enableEvent__N(long data, int type);
    void enableTouch__N(boolean press, boolean longPress);
}

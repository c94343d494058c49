package com.garvavex.sprat;

/**
 * Views that animate a property toward targetColor over duration, using the given ease.
 */
public interface AndroidUI$WithAnimatable {
    public void animate__N(long data, String id, String property, int targetColor, int ease, long duration);
}

package com.garvavex.sprat;

/**
 * Gestures are added and later removed by the same id.
 */
public interface AndroidUI$WithGesture {
    void addGesture__N(String id, String bundle, String target, int l, int m);

    void removeGesture__N(String id);
}

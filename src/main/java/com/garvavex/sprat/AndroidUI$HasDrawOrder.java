package com.garvavex.sprat;

/**
 * updateDrawOrder reorders only children of parents that implement this and are ViewGroups.
 */
public interface AndroidUI$HasDrawOrder {
    public AndroidUI$DrawOrder getDrawOrder();
}

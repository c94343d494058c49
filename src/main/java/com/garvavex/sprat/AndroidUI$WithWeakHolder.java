package com.garvavex.sprat;

/**
 * Views that return an object held through their tag.
 */
public interface AndroidUI$WithWeakHolder {
    public Object getWeaksObjectFromTag__N();
}

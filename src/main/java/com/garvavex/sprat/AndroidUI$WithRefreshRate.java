package com.garvavex.sprat;

/**
 * Views that take an integer refresh rate.
 */
public interface AndroidUI$WithRefreshRate {
    void setRefreshRate__N(int rate);
}

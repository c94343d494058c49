package com.garvavex.sprat;

/**
 * Views that take an effect as a style and value pair.
 */
public interface AndroidUI$WithEffect {
    void setEffect__N(int style, int value);
}

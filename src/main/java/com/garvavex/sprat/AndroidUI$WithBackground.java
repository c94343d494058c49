package com.garvavex.sprat;

/**
 * Views whose background shape, border and fit are all set in a single call.
 */
public interface AndroidUI$WithBackground {
    public void setBackground__N(boolean disabled, float alpha, float radius,
                                 float thickness, int handleColor,
                                 int handleShadowColor, int calcSize,
                                 int maxSize, int shape, int textureFitMode);
}

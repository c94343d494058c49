package com.garvavex.sprat;

/**
 * Views whose text font, colour, gradient, size fitting and spacing are set in a single call.
 */
public interface AndroidUI$WithForeground {
    void setForeground__N(String uri, String typeface,
                          int fill, int gradient, int gradientOrientation, int gradientRadius,
                          float size, float initialSize, boolean adjusting,
                          boolean bold, boolean italic, boolean underline, boolean dis, boolean contrast,
                          boolean accurateSize, float spacing, boolean accurateSpacing);
}

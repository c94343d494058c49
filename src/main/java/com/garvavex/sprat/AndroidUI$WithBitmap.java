package com.garvavex.sprat;

/**
 * Takes separate image names for the normal, pressed, disabled and forced states.
 */
public interface AndroidUI$WithBitmap {
    public void setImages__N(float opacity, int stretch, int align, String uriNormal, String uriPressed, String uriDisabled, String uriForced, boolean applyScale, int targetWidth);
}

package com.garvavex.sprat;

/**
 * applyTextStyle passes null here to turn automatic fitting off.
 */
public interface AndroidUI$HasAutomaticFontSize {
    public void setFontSizeAdjuster(AndroidUI$FontSizeAdjuster f);
}

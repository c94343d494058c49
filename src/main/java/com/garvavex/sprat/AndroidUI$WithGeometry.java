package com.garvavex.sprat;

/**
 * Position is passed together with the parent's width and height.
 */
public interface AndroidUI$WithGeometry {
    void setPosition__N(int x, int y, int w, int h, int parW, int parH);

    void setVisible__N(boolean visible, boolean enabled, boolean transparent);
}

package com.garvavex.sprat;

/**
 * Views whose input settings are all set in a single call.
 */
public interface AndroidUI$WithInputBehaviour {
    void setBehaviour__N(int i, String s, int il, int as, int f, int fv, int q, String h, String hc, boolean en);
}

package com.garvavex.sprat;

/**
 * Views whose text value can be read and replaced as a String.
 */
public interface AndroidUI$WithTextString {
    public String getTextValue__N();

    public void setTextValue__N(String s);
}

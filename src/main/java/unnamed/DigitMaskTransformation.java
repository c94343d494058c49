/*
 * Hides digits in a TextView's shown text. ReplacementTransformationMethod swaps each char of
 * getOriginal for the char at the same index in getReplacement, so both arrays must keep equal
 * length.
 */
package unnamed;

import android.text.method.ReplacementTransformationMethod;

/**
 * TextView transformation method that replaces all digits with asterisks.
 */
public final class DigitMaskTransformation extends ReplacementTransformationMethod {

    private static final char[] DIGITS = "1234567890".toCharArray();
    private static final char[] MASK_CHARS = "**********".toCharArray();

    @Override
    protected final char[] getOriginal() {
        return DIGITS;
    }

    @Override
    protected final char[] getReplacement() {
        return MASK_CHARS;
    }
}

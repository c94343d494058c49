package unnamed;

/**
 * Prepares right-to-left text (Arabic) for the one-line label: the text is embedded as a
 * right-to-left run, so it reads from the right even where it starts with digits or Latin
 * letters, and the layout places and orders it as one right-to-left line.
 */
final class TextFormatter {
    private static final char RIGHT_TO_LEFT_EMBEDDING = '\u202B';
    private static final char POP_DIRECTIONAL_FORMATTING = '\u202C';

    private TextFormatter() {
    }

    static String format(String text) {
        return RIGHT_TO_LEFT_EMBEDDING + text + POP_DIRECTIONAL_FORMATTING;
    }
}

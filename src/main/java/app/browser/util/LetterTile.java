package app.browser.util;

/**
 * Colour and initials of a letter tile made from a website name.
 */
public final class LetterTile {
    public static final int[] COLORS = {0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5, 0xFF00897B, 0xFF7CB342, 0xFFFB8C00, 0xFF6D4C41};

    /** The same name always gets the same colour. */
    public static int colorFor(String name) {
        return COLORS[Math.floorMod(name.hashCode(), COLORS.length)];
    }

    /** The first letters of the first two words, in capitals: "open ai" gives "OA". */
    public static String initials(String name) {
        StringBuilder initials = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) initials.appendCodePoint(word.codePointAt(0));
        }
        return initials.toString().toUpperCase();
    }
}

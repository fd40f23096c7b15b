package unnamed;

import android.graphics.Typeface;

/**
 * The shared fonts (also called aab and FontUtils): the number font, the regular and the bold text font.
 */
public final class TypefaceHolder {
    public static final Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
    public static final Typeface regular = Typeface.DEFAULT;
    public static final Typeface bold = Typeface.DEFAULT_BOLD;

    /** Text other than a number (digits, sign, point, comma, percent) is drawn bold rather than regular. */
    public static boolean needsBoldTypeface(String text) {
        return text != null && !text.matches("[-+0-9.,%\\s]*");
    }
}

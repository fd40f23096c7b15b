package unnamed;

/**
 * Holds placeholder values. getPlaceholder never returns null.
 */
public class Placeholders {

    /**
     * @return an empty placeholder
     */
    static public String getPlaceholder() {
        return "";
    }


}

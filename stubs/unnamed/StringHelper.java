// Stand-in for the Venus template engine (outside code): its string check.
package unnamed;

public class StringHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

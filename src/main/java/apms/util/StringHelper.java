/*
 * Cuts a string to limit characters, so truncating abcdef at 3 gives abc.
 */
package apms.util;

public class StringHelper {

    /** The first limit characters of s (s itself when shorter or null). */
    public static String truncate(String s, int limit) {
        return s == null || s.length() <= limit ? s : s.substring(0, limit);
    }
}

package apms.util;

public class SafeValues {

    public static final Number NAN = Float.NaN;
    public static final Boolean FALSE = Boolean.FALSE;

    public static Boolean nullToFalse(Boolean source) {
        return source == null ? FALSE : source;
    }

    /**
     * Returns the value with its fraction dropped when it is above the int range and holds a whole number,
     * otherwise null.
     */
    public static Double toLongIfIntegral(Double source) {
        // The source must not be null. For example, 3.0E9 returns 3.0E9, while 1.5 or 100.0
        // returns null.
        if (source.doubleValue() >= 2147483648.0 && source.longValue() == source) {
            return source.longValue() * 1.0;
        }
        return null;
    }

    public static Number nullToNaN(Number source) {
        return source == null ? NAN: source;
    }

    public static String nullToString(String source) {
        // A null source becomes the four-character string "null".
        return source == null ? String.valueOf(source) : source;
    }

}

/*
 * Static helpers for building log and JSON output. They append strings to a caller's
 * StringBuilder, add numbers to a JSONArray through SafeValues.nullToNaN, and log a throwable's
 * message after whatever text the builder already holds.
 */
package apms.util;

import logging.Logger;

import org.json.JSONArray;

public class JsonUtils {

    /**
     * The AgentHelper prefix is appended after the builder's existing content, followed by string;
     * the full builder text is returned and the builder keeps it.
     */
    public static String appendSession(StringBuilder sb, String string) {
        sb.append(AgentHelper.prefix());
        sb.append(string);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        return sb;
    }

    /**
     * Only str is cut to limit characters by StringHelper.truncate; the four other strings follow
     * unchanged in argument order, and the same builder is returned.
     */
    public static StringBuilder buildMessage(String str, int limit, StringBuilder sb, String str1, String str2, String str3, String str4) {
        sb.append(StringHelper.truncate(str, limit));
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb;
    }

    public static void putInt(int i, JSONArray array) {
        array.put(SafeValues.nullToNaN(Integer.valueOf(i)));
    }

    public static void putLong(long j, JSONArray array) {
        array.put(SafeValues.nullToNaN(Long.valueOf(j)));
    }

    public static void logError(Throwable throwable, StringBuilder sb, Logger logger) {
        // Throwable.getMessage() may be null, in which case StringBuilder appends the text "null".
        sb.append(throwable.getMessage());
        logger.error(sb.toString());
    }

    public static void logWarning(Throwable throwable, StringBuilder sb, Logger logger) {
        sb.append(throwable.getMessage());
        logger.warn(sb.toString());
    }
}

/*
 * Formats one log call as one line.
 */
package apms.util;

/**
 * Turns one log call into the line a writer writes.
 */
public interface LogFormatter {

    /** "I/tag: message", with the letter of android.util.Log's level. */
    LogFormatter DEFAULT = new LogFormatter() {
        @Override
        public String format(int level, String tag, String msg) {
            String letter = level >= 2 && level <= 7 ? "VDIWEA".substring(level - 2, level - 1) : String.valueOf(level);
            return letter + "/" + tag + ": " + msg;
        }
    };

    String format(int level, String tag, String msg);
}

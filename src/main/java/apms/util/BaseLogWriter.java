/*
 * Base of log writers. Each instance carries its own level filters, a level config and a
 * maxLength, which defaults to 0x1000 (4096) characters.
 */
package apms.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A log appender: its level filters, the longest piece it writes at once, its level, and the
 * write itself.
 */
public abstract class BaseLogWriter implements TraceMarker {

    public final List<LevelFilter> filters = new ArrayList<>();

    public int maxLength = 0x1000;

    public final Config config = new Config();

    public abstract void writeLog(int level, String tag, String msg);

    public static class Config {
        public int level;
    }
}

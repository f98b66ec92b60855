/*
 * Exposes one process-wide synchronized logger, created when the class loads.
 */
package logging;

import apms.util.SynchronizedLogger;

/**
 * Hands out the one logger the SDK shares.
 */
public class LoggerFactory {

    public static final Logger LOGGER = new SynchronizedLogger();

    public static Logger getLogger() {
        return LOGGER;
    }
}

/*
 * Holds one logger, shared statically by the ANR reporting code.
 */
package apms.util;

import logging.Logger;
import logging.LoggerFactory;

/**
 * State shared by the ANR reporting parts.
 */
public class AnrState {
    public static Logger logger = LoggerFactory.getLogger();
}

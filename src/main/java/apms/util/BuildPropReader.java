/*
 * Loads the Android system build.prop file from the root directory into a Properties object, and
 * getInstance caches one reader for reuse. If loading throws, the IOException reaches the caller
 * and the file is still closed; a failure to close is only logged as a warning.
 */
package apms.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import logging.Logger;
import logging.LoggerFactory;

public class BuildPropReader {

    public static final Logger LOG = LoggerFactory.getLogger();

    public static BuildPropReader instance;

    public final Properties props = new Properties();

    public BuildPropReader() throws IOException {
        InputStream in = new FileInputStream(
                new File(Environment.getRootDirectory(), "build.prop"));
        try {
            props.load(in);
        } finally {
            try {
                in.close();
            } catch (Exception exception) {
                LOG.warn(JsonUtils.newBuilder("failed to close build prop file: ").append(exception.getMessage()).toString());
            }
        }
    }

    public static synchronized BuildPropReader getInstance() throws IOException {
        // Synchronized lazy creation, so concurrent first callers share one reader; if the
        // constructor throws, instance stays null and the next call tries again.
        if (instance == null) instance = new BuildPropReader();
        return instance;
    }

}

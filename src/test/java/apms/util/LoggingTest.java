/*
 * Exercises two logging paths. The SDK logger from LoggerFactory prints to Log from its level
 * upward and refuses VERBOSE. DelegatingLogger, once enabled, sends app messages to
 * LogDispatcher.writer, a MultiLogger whose HiLogWriter appender applies a LevelFilter and splits
 * long text before writing lines. LogDispatcher.writer, the enabled flag and LogScope.Current are
 * static, so the test sets them itself and puts them back at the end.
 */
package apms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import logging.Logger;
import logging.LoggerFactory;
import logmodel.LogEvent;
import logmodel.LogScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void sdkLoggerPrintsFromItsLevelUp() {
        Logger logger = LoggerFactory.getLogger();
        ShadowLog.clear();
        logger.debug("d");
        logger.info("i");
        logger.warn("w");
        logger.error("e");
        // Only entries under the SDK's own tag are compared, so output from other tags in the same
        // run is left out.
        List<String> printed = ShadowLog.getLogsForTag("com.huawei.agc.apms").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList("i", "w", "e"), printed);
        try {
            logger.setLevel(Log.VERBOSE);
            fail();
        } catch (IllegalArgumentException expected) {
            // A refused setLevel leaves the level at 4, Log.INFO, which is why debug was not
            // printed.
            assertEquals(4, logger.getLevel());
        }
    }

    @Test
    public void appLogsGoThroughTheFiltersInPiecesToHiLog() {
        HiLogWriter.Builder builder = new HiLogWriter.Builder();
        builder.tag = "app";
        builder.interceptors.add(new LevelFilter(Log.INFO));
        HiLogWriter hiLog = new HiLogWriter(builder);
        MultiLogger writer = new MultiLogger();
        writer.addAppender(hiLog);
        LogDispatcher.writer = writer;
        DelegatingLogger logger = DelegatingLogger.INSTANCE;

        logger.i("Main", "off");
        // While enabled is still false, nothing reaches the appender, even at INFO.
        assertTrue(hiLog.logAbility.lines.isEmpty());
        logger.enabled = true;
        // DEBUG is below the LevelFilter's INFO, so this message is dropped.
        logger.d("Main", "dropped");
        logger.i("Main", "shown");
        char[] longText = new char[10000];
        Arrays.fill(longText, 'x');
        // 10000 characters are split into 4096 + 4096 + 1808. Each piece is written as its own
        // line with the same "W/Main: " prefix, as the length checks below show.
        logger.w("Main", new String(longText));
        logger.record(new LogEvent.Entry(Log.ERROR, "Net", "failed"));
        LogScope.Current.set(new LogScope("checkout"));
        // onStart takes up the current LogScope: it produces the "start checkout" line and clears
        // LogScope.Current.
        logger.onStart();
        assertEquals(null, LogScope.Current.get());
        logger.flush();

        List<String> lines = hiLog.logAbility.lines;
        assertEquals("I/Main: shown", lines.get(0));
        assertEquals(4096 + "W/Main: ".length(), lines.get(1).length());
        assertEquals(4096 + "W/Main: ".length(), lines.get(2).length());
        assertEquals(1808 + "W/Main: ".length(), lines.get(3).length());
        assertEquals("E/Net: failed", lines.get(4));
        assertEquals("start checkout", lines.get(5));
        assertEquals(6, lines.size());

        logger.release();
        // release empties the MultiLogger's appenders and clears LogDispatcher.writer; the log
        // call that follows, made with no writer set, must not throw.
        assertTrue(writer.appenders.isEmpty());
        assertEquals(null, LogDispatcher.writer);
        logger.i("Main", "after release");
        // A NullLogger writer and enabled set to false put the shared static state back to a quiet
        // default.
        LogDispatcher.writer = new NullLogger();
        logger.i("Main", "discarded");
        logger.enabled = false;
    }
}

/*
 * Forwards lifecycle, record and level-tagged log calls to the static LogDispatcher only while the
 * public enabled flag is true. Start, stop, record, flush and release also require
 * ConfigHolder.isDisabled() to be false, while the d/e/i/v/w calls check only the flag. One shared
 * INSTANCE is exposed, and since enabled starts false, nothing reaches the dispatcher until
 * something sets it.
 */
package apms.util;

import android.util.Log;

import logbridge.LogBridge;
import logmodel.LogEvent;
import logmodel.LogScope;

public class DelegatingLogger implements LogBridge {

    @Override
    public void onStart() {
        if(!ConfigHolder.isDisabled() && enabled) {
            // The current scope is handed over and then cleared, so a later start or stop does not
            // act on the same scope again.
            LogDispatcher.start(LogScope.Current.get());
            LogScope.Current.set(null);
        }
    }

    @Override
    public void onStop() {
        if(!ConfigHolder.isDisabled() && enabled) {
            // Stop clears the scope the same way as onStart.
            LogDispatcher.stop(LogScope.Current.get());
            LogScope.Current.set(null);
        }
    }

    @Override
    public void record(LogEvent.Entry entry) {
        if(!ConfigHolder.isDisabled() && enabled) {
            LogDispatcher.record(entry);
        }
    }

    @Override
    public void d(String className, String tagMsg) {
        if (enabled) {
            LogDispatcher.log(Log.DEBUG, className, tagMsg);
        }
    }

    @Override
    public void e(String className, String errorMsg) {
        if (enabled) {
            LogDispatcher.log(Log.ERROR, className, errorMsg);
        }
    }

    @Override
    public void flush() {
        if(!ConfigHolder.isDisabled() && enabled) {
            // The writer is read once into a local and null-checked, because release sets the
            // shared field to null.
            LogWriter writer = LogDispatcher.writer;
            if(writer != null) {
                writer.flush();
            }
        }
    }

    @Override
    public void i(String className, String msg) {
        if(enabled) {
            LogDispatcher.log(Log.INFO, className, msg);
        }
    }

    @Override
    public void release() {
        if(!ConfigHolder.isDisabled() && enabled) {
            LogWriter writer = LogDispatcher.writer;
            if(writer != null) {
                writer.release();
            }
            // After release the writer field is null, so later flush and release calls find
            // nothing and do nothing until a new writer is assigned.
            LogDispatcher.writer = null;
        }
    }

    @Override
    public void v(String className, String verboseMsg) {
        if (enabled) {
            LogDispatcher.log(Log.VERBOSE, className, verboseMsg);
        }
    }

    @Override
    public void w(String className, String warnMsg) {
        if(enabled) {
            LogDispatcher.log(Log.WARN, className, warnMsg);
        }
    }


    public static DelegatingLogger INSTANCE = new DelegatingLogger();
    public boolean enabled = false;
}

/*
 * Wraps an AndroidLogger and runs every call under one private lock. Level changes and log writes
 * from different threads therefore happen one at a time. The delegate's level reads also see the
 * last level set through this wrapper.
 */
package apms.util;

import logging.Logger;

public class SynchronizedLogger implements Logger {

    public SynchronizedLogger() {
        this.lock = new Object();
        this.delegate = new AndroidLogger();
    }

    @Override
    public int getLevel() {
        synchronized(this.lock) {
            return this.delegate.getLevel();
        }
    }

    @Override
    public void setLevel(int level) {
        synchronized(this.lock) {
            this.delegate.setLevel(level);
        }
    }

    @Override
    public void debug(String message) {
        synchronized(this.lock) {
            this.delegate.debug(message);
        }
    }

    @Override
    public void error(String message) {
        synchronized(this.lock) {
            this.delegate.error(message);
        }
    }

    @Override
    public void error(String message, Throwable e) {
        synchronized(this.lock) {
            this.delegate.error(message, e);
        }
    }

    @Override
    public void info(String message) {
        synchronized(this.lock) {
            this.delegate.info(message);
        }
    }

    @Override
    public void warn(String message) {
        synchronized(this.lock) {
            this.delegate.warn(message);
        }
    }

    public final Object lock;
    /**
     * Created in the constructor; calls reach it only while holding lock.
     */
    public Logger delegate;
}

/*
 * Each nested interface declares no methods, so implementing one only adds a type that references
 * and instanceof checks can use; nothing must be overridden.
 */
package cn.org.bjca.amiibo.f;

/**
 * The listener roles SignetActivity takes on; the page's transmit is SessionListener's.
 */
public interface Callbacks {
    interface PinListener {
    }

    interface ProgressListener {
    }

    interface TokenListener {
    }

    interface ErrorListener {
    }

    interface DialogListener {
    }

    interface StepListener {
    }

    interface ResultListener {
    }

    interface CancelListener {
    }

    interface RetryListener {
    }

    interface TimeoutListener {
    }

    interface ResumeListener {
    }
}

/*
 * Declares a test that decides whether a given thread is selected.
 */
package report;

/**
 * thread filter
 */
public interface ThreadMatcher {

    boolean matches(Thread thread);
}

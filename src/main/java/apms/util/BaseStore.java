/*
 * Base of the agent's persisted switch store; subclasses define clear().
 */
package apms.util;

/**
 * A persisted store of the agent's switches.
 */
public abstract class BaseStore {
    public abstract void clear();
}

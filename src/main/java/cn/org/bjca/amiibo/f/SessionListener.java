/*
 * handle in SignetWebReqAdapter dispatches on the same function and info strings.
 */
package cn.org.bjca.amiibo.f;

/**
 * The page's bridge: window.signet.transmit(origin, function, info).
 */
public interface SessionListener {
    void transmit(String origin, String function, String info);
}

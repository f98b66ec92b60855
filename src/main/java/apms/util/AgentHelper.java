/*
 * Three stateless helpers used when tracing requests. normalizeUrl decides whether a url is traced
 * and strips its fragment, prefix tags messages with the current session from SessionManager, and
 * snapshot finds the app frame that made a request.
 */
package apms.util;

import java.net.URL;

/**
 * Helpers of the agent: the url form it traces, the session prefix of its messages, and where in
 * the app a request was made.
 */
public class AgentHelper {

    /** The url without its fragment; null (not traced) unless it is an http or https url. */
    public static String normalizeUrl(String url) {
        // Any url the parser rejects returns null, and so does any other scheme such as ftp.
        try {
            String protocol = new URL(url).getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Only the first '#' counts, so a url ending in '#a#b' loses all of '#a#b'.
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    public static String prefix() {
        return "[" + SessionManager.getInstance().currentSession.a() + "] ";
    }

    /** The first frame of the calling stack outside the agent, okhttp and the platform, or "". */
    public static String snapshot() {
        // A fresh Throwable's trace starts at this method, and its own apms. frame is skipped like
        // the other library frames.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (!cls.startsWith("apms.") && !cls.startsWith("okhttp3.") && !cls.startsWith("okio.")
                    && !cls.startsWith("java.") && !cls.startsWith("android.") && !cls.startsWith("org.apache.http.")) {
                return element.toString();
            }
        }
        return "";
    }
}

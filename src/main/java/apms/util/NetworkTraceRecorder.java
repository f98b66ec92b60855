/*
 * Tracks one network trace per recorder and collects the ids of the sessions active while it runs.
 * startTrace rejects a trace without a URL, or any trace once one is current. Otherwise it sets
 * the trace's state to 1, registers with the SessionManager singleton and stores the current
 * session's id. After that, onSession adds the id of each session it is told about, but only while
 * the trace reports started and not finished.
 */
package apms.util;

import com.huawei.agconnect.apms.util.Session;

import java.util.Locale;

import org.json.JSONArray;

import logging.Logger;
import logging.LoggerFactory;

public class NetworkTraceRecorder implements SessionListener {
    public static final Logger LOG = LoggerFactory.getLogger();
    public JSONArray sessionIds = new JSONArray();
    public NetworkTrace currentTrace = null;

    @Override
    public void onSession(Session session) {
        if (currentTrace != null
                && session != null
                && currentTrace.isStarted()
                && !currentTrace.isFinished()) {
            sessionIds.put(session.a());
        }
    }

    public void startTrace(NetworkTrace trace) {
        if (trace.url == null) {
            LOG.error("cannot start network trace, because the url is null.");
            return;
        }
        // A recorder holds one trace at a time; a second start is logged with the running trace's
        // URL and then ignored.
        if (currentTrace != null) {
            LOG.error(String.format(Locale.ENGLISH, "Network Trace '%s' has already started, should not start again.", currentTrace.url));
            return;
        }
        currentTrace = trace;
        trace.state = 1;
        Session session = SessionManager.getInstance().currentSession;
        SessionManager.getInstance().addListener(this);
        sessionIds.put(session.a());
        // When the current session's d() check is true, the TraceDispatcher singleton is asked to
        // dispatch right after the trace starts.
        if (session.d()) {
            TraceDispatcher dispatcher = TraceDispatcher.getInstance();
            dispatcher.dispatch();
        }
    }

}

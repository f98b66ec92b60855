/*
 * The instrumentation fills this trace field by field during a request. On creation it registers
 * with SessionManager and stores the current session id, and every new session is appended until
 * buildReport unregisters it. buildReport turns the trace into one cached RequestMetrics, and
 * errors arriving after finish are passed on to that report. The completed flag is guarded by
 * stateLock, and callers use it to report a trace once.
 */
package apms.util;

import android.text.TextUtils;

import com.huawei.agconnect.apms.util.Session;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * Mutable record of one HTTP request. The state moves from 0 (created) to 1 (request recorded) to 2
 * (finished); after finish, most setters do nothing.
 */
public final class NetworkTrace implements SessionListener {
    public NetworkTrace() {
        this.webElementState = 0;
        this.stateLock = new Object();
        this.flag = false;
        this.extra = "";
        this.startTime = System.currentTimeMillis();
        this.httpCode = 0;
        this.bytesSent = 0L;
        this.bytesReceived = 0L;
        // finishTime stays -1 until markFinished stamps it.
        this.finishTime = -1L;
        this.state = 0;
        this.sessionCount = 0;
        this.host = "";
        this.pageName = "";
        this.traceName = "";
        this.errorMessage = "";
        this.segmentIndex = -1;
        this.eventIndex = -1;
        this.segments = new CopyOnWriteArrayList<>();
        this.events = new CopyOnWriteArrayList<>();
        this.retries = 0;
        this.failureCount = 0;
        this.reuseCount = 0;
        this.cacheHits = 0;
        // -1 marks values not yet measured, while retries, failures, reuse and cache hits count up
        // from 0.
        this.priority = -1;
        this.cacheMisses = -1;
        this.redirectCount = -1;
        this.dnsTime = -1;
        this.connectTime = -1;
        this.tlsHandshakeTime = -1;
        this.requestTime = -1;
        this.responseReadTime = -1;
        this.maxSize = -1;
        this.requestStartTime = -1L;
        this.responseCode = -1;
        this.sessionIds = new JSONArray();
        this.completed = false;
        // The current session must not be null here; its a() value becomes the first entry of
        // sessionIds.
        Session session = SessionManager.getInstance().currentSession;
        SessionManager.getInstance().addListener(this);
        this.sessionIds.put(session.a());
        this.sessionId = "";
    }

    /**
     * The host is derived once from url; any parse failure, including a null url, leaves it empty
     * so a later call tries again.
     */
    public final void resolveHost() {
        if(TextUtils.isEmpty(this.host)) {
            try {
                this.host = new URL(this.url).getHost();
            }
            catch(Throwable unused_ex) {
                this.host = "";
            }
        }
    }

    public boolean isStarted() {
        return this.state >= 1;
    }

    /**
     * Keeps the largest size seen; since maxSize starts at -1, a first size of 0 is already
     * stored.
     */
    public void updateMaxSize(int size) {
        if(size > this.maxSize) {
            this.maxSize = size;
        }
    }

    public void setBytesReceived(long bytes) {
        // Negative counts are ignored and the previous value is kept.
        if(bytes >= 0L) {
            this.bytesReceived = bytes;
        }
    }

    /**
     * Before finish the message goes into this trace; after finish it goes to the cached report,
     * or is dropped if buildReport has not run yet.
     */
    public void setErrorMessage(String s) {
        if(!this.isFinished()) {
            this.errorMessage = s;
            return;
        }
        if(this.report != null) {
            this.report.setErrorMessage(s);
        }
    }

    public void addSegment(TraceSpan segment) {
        if(!this.isFinished()) {
            this.segments.add(segment);
            // segmentIndex starts at -1, so after the first add it is 0, pointing at that segment.
            ++this.segmentIndex;
        }
    }

    /**
     * With a negative index it falls back to the last list entry and caches that index; e.g. three
     * segments put straight into the list give index 2. An empty list yields null.
     */
    public TraceSpan currentSegment() {
        int index = this.segmentIndex;
        if(index < 0) {
            index = this.segments.size() - 1;
            this.segmentIndex = index;
        }
        this.segmentIndex = index;
        if(index < 0) {
            return null;
        }

        return this.segments.get(index);
    }

    public void setCompleted(boolean b) {
        synchronized(this.stateLock) {
            this.completed = b;
        }
    }

    public boolean isCompleted() {
        synchronized(this.stateLock) {
            return this.completed;
        }
    }

    public boolean isFinished() {
        return this.state >= 2;
    }

    /**
     * After finish this does nothing, so state never moves back from 2 to 1.
     */
    public void setBytesSent(long bytes) {
        if(!this.isFinished()) {
            this.bytesSent = bytes;
            // From here on, url and method can no longer change.
            this.state = 1;
        }
    }

    public void setMethod(String s) {
        if(!this.isStarted()) {
            this.method = s;
        }
    }

    /**
     * It unregisters on every call, even when it returns null for a missing url, so sessionIds
     * stops growing. The report is built once and reused.
     */
    public RequestMetrics buildReport() {
        SessionManager.getInstance().removeListener(this);
        if(this.url == null) {
            return null;
        }
        if(this.report == null) {
            this.report = new RequestMetrics(this);
        }

        return this.report;
    }

    public RequestMetrics finishAndReport() {
        // Finishing first stamps finishTime before the report is built from this trace.
        this.markFinished();
        return this.buildReport();
    }

    /**
     * Only the first call sets finishTime; later calls keep that time.
     */
    public void markFinished() {
        if(!this.isFinished()) {
            this.state = 2;
            this.finishTime = System.currentTimeMillis();
        }
    }

    public void setHttpCode(int code) {
        if(!this.isFinished()) {
            this.httpCode = code;
        }
    }

    public void recordElapsedTime() {
        // The elapsed time is computed on every call but written to responseCode only before
        // finish.
        int elapsedTime = HttpMetricUtils.getElapsedTime(this);
        if(!this.isFinished()) {
            this.responseCode = elapsedTime;
        }
    }

    public final void setResponseCode(int code) {
        if(!this.isFinished()) {
            this.responseCode = code;
        }
    }

    public void setPageName(String s) {
        if(s != null && !this.isFinished()) {
            this.pageName = s;
        }
    }

    public void setResponseSize(long size) {
        if(!this.isFinished() && size >= 0L) {
            this.responseSize = size;
        }
    }

    /**
     * A null from AgentHelper.normalizeUrl is ignored, and url is fixed once state reaches 1.
     */
    public void setUrl(String s) {
        String normalized = AgentHelper.normalizeUrl(s);
        if(normalized != null) {
            if(!this.isStarted()) {
                this.url = normalized;
            }
        }
    }

    /**
     * Uses the same fallback as currentSegment, applied to the events list.
     */
    public RequestSpan currentEvent() {
        int index = this.eventIndex;
        if(index < 0) {
            index = this.events.size() - 1;
            this.eventIndex = index;
        }
        this.eventIndex = index;
        if(index < 0) {
            return null;
        }

        return this.events.get(index);
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void incrementFailureCount() {
        if(!this.isFinished()) {
            ++this.failureCount;
        }
    }

    public void incrementRetries() {
        if(!this.isFinished()) {
            ++this.retries;
        }
    }

    public boolean hasError() {
        // For example, httpCode 404 counts as an error, and 399 with an empty message does not.
        return this.isHttpError() || this.hasErrorMessage();
    }

    public final boolean isHttpError() {
        return this.httpCode >= 400L;
    }

    public final boolean hasErrorMessage() {
        String message = this.errorMessage;
        if(message == null) {
            return false;
        }
        return !"".equals(message);
    }

    @Override
    public void onSession(Session session) {
        if(session == null) {
            return;
        }
        // Each call appends, so one session delivered twice is recorded twice.
        this.sessionIds.put(session.a());
    }

    public void setRequestStartTime(long time) {
        if(!this.isFinished()) {
            this.requestStartTime = time;
        }
    }

    public int webElementState;
    /**
     * Guards only completed.
     */
    public final Object stateLock;
    public boolean flag;
    public String extra;
    public long startTime;
    public int httpCode;
    public long bytesSent;
    public long bytesReceived;
    public long finishTime;
    /**
     * 0 means created, 1 means request recorded, 2 means finished.
     */
    public int state;
    public String url;
    public int responseCode;
    public String method;
    public String contentType;
    public String host;
    public String pageName;
    public String traceName;
    public String errorMessage;
    /**
     * -1 means no index is known yet.
     */
    public int segmentIndex;
    public int eventIndex;
    public List<TraceSpan> segments;
    public List<RequestSpan> events;
    public int failureCount;
    public int retries;
    public int reuseCount;
    public int sessionCount;
    public String sessionId;
    /**
     * Ids of the session at creation, then of each session announced before buildReport.
     */
    public JSONArray sessionIds;
    public int priority;
    public int cacheHits;
    public int cacheMisses;
    public int redirectCount;
    public int dnsTime;
    public int connectTime;
    public int tlsHandshakeTime;
    public int requestTime;
    public int responseReadTime;
    public int maxSize;
    public long requestStartTime;
    public long responseSize;
    /**
     * Set by buildReport and reused on later calls.
     */
    public RequestMetrics report;
    public Object listener;
    public boolean completed;
}

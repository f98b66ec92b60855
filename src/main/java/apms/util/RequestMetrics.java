/*
 * Builds a report snapshot from a NetworkTrace. The constructor first updates the trace itself: it
 * may finish the current segment, bump its retry count, recount usable spans, resolve the host and
 * fill the page name from a host cache. It then copies the trace's fields, several under different
 * names. Only errorMessage is read and written under the lock; every other field is plain.
 */
package apms.util;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class RequestMetrics {

    public long receivedBytes;
    public long sentBytes;
    public String errorMessage;
    public int dnsTime;
    public int connectTime;
    public int sendTime;
    public int receiveTime;
    public String path;
    public final Object lock = new Object();

    public String pageName;
    public int statusCode;
    public String sessionId;
    public String host;    
    public String method;
    public String contentType;
    public long startTime;
    public long requestTime;
    public long transferTime;
    
    public String traceId;

    public int errorCode;
    public String exceptionName;

    public int attemptCount;
    public int failureCount;
    public int connectionRetries;

    public List<TraceSpan> connections;

    public int spanCapacity;
    public int activeSpanCount;
    public List<RequestSpan> spans;

    public JSONArray sessionIds;
    
    public int requestSize;
    public int responseSize;
    public int headerSize;
    public int state;

    public RequestMetrics(NetworkTrace metrics) {

        String url = metrics.url;
        
        int i = url.indexOf('?');
        if (i < 0) {
        	i = url.indexOf(';');
        	if (i < 0) {
        	    i = url.length();
        	}
        }

        TraceSpan currSpan = metrics.currentSegment();
        if (currSpan != null) {
            // A current segment that cannot be finished yet counts as one more retry.
            if (!currSpan.finishIfReady()) {
            	metrics.retries++;
            }	        
        }

        // Recounts only when sessionCount minus one differs from reuseCount, so 3 and 2 skip the
        // loop; the count covers non-null, non-skipped spans.
        if (metrics.sessionCount - 1 != metrics.reuseCount) {

        	int valid = 0;
        	for (RequestSpan span : metrics.events) {
                if (span != null && !span.skipped) {
                	valid++;
                }
            }
            
            metrics.reuseCount = valid;
		}
        
        metrics.resolveHost();
        // Resolution is tried a second time if the first leaves the host empty.
        if (TextUtils.isEmpty(metrics.host)) {
    		metrics.resolveHost();
    	}

        if (TextUtils.isEmpty(metrics.pageName)) {
        	// The page name falls back to the cached value for the host, or to the empty string if
        	// the cache has none.
        	String pageName = HttpMetricUtils.cache.get(metrics.host);
			metrics.pageName = pageName != null ? pageName : "";
        }

        
        this.path = url.substring(0, i);
        this.sessionId = metrics.sessionId;
        this.method = metrics.method;
        this.contentType = metrics.contentType;

        this.transferTime = metrics.responseSize;
        
        // fall back to startTime when requestStartTime is unset
        long startTime = -1L;
        if (metrics.requestStartTime != -1L) {
            startTime = metrics.requestStartTime;
        } else {
            startTime = metrics.startTime;
        }
        this.startTime = startTime;

        this.requestTime = -1L;
        // Stays -1 unless the finish is later than the chosen start; for example, start 1000 and
        // finish 1250 give 250, narrowed through int before storing.
        if (metrics.finishTime > startTime) {
            this.requestTime = (int)(metrics.finishTime - startTime);
        }
        
        if (metrics.flag) {
        	TraceSpan span = metrics.currentSegment();
        	long delta = 0L;
        	if (span != null && span.finishIfReady()) {
        		// With the flag set, a finishable current segment adds sequence minus index, so
        		// 250 plus 40 minus 10 gives 280; a -1 request time is adjusted the same way.
        		delta = span.sequence - span.index;
        	}
        	this.requestTime += delta;
        }
        
        this.statusCode = metrics.httpCode;
        this.errorMessage = metrics.errorMessage;
        // Several targets take differently named source fields, e.g. errorCode from responseCode.
        // Keep each pair as written.
        this.sentBytes = metrics.bytesSent;
        this.receivedBytes = metrics.bytesReceived;
        this.host = metrics.host;
        this.errorCode = metrics.responseCode;
        this.pageName = metrics.pageName;
        // Lists and the JSON array are assigned, not copied, so the snapshot shares them with the
        // trace.
        this.connections = metrics.segments;
        this.connectionRetries = metrics.retries;
        this.failureCount = metrics.failureCount;
        this.spans = metrics.events;
        this.activeSpanCount = metrics.reuseCount;
        this.spanCapacity = metrics.sessionCount;
        this.attemptCount = metrics.priority;
        this.requestSize = metrics.cacheHits;
        this.responseSize = metrics.cacheMisses;
        this.headerSize = metrics.redirectCount;
        this.dnsTime = metrics.dnsTime;
        this.connectTime = metrics.connectTime;
        this.sendTime = metrics.tlsHandshakeTime;
        this.receiveTime = metrics.requestTime;
        this.exceptionName = metrics.traceName;
        this.state = metrics.state;
        this.sessionIds = metrics.sessionIds;
        this.traceId = metrics.extra;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public String getErrorMessage() {
        synchronized (lock) {
            return errorMessage;
        }
    }

    public void setErrorMessage(String exceptionMessage) {
        synchronized (lock) {
            this.errorMessage = exceptionMessage;
        }
    }

	public int getDnsTime() {
		return dnsTime;
	}

	public int getConnectTime() {
		return connectTime;
	}

	public String getPageName() {
		return pageName;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getPath() {
		return path;
	}
}

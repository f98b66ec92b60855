/*
 * Builds a "native_http" event from one RequestMetrics snapshot and serializes it as a positional
 * JSON array. The constructor copies the scalar metrics, attaches a fresh config header, and turns
 * the two span lists into nested arrays through toHeaderArray and toConnectionArray, using the
 * ResponseHeader and ConnectionInfo snapshot types. toJsonArray then writes the header first and
 * every field at a fixed position. The two-argument constructor runs the main one first and only
 * then may fill in a fallback exception name.
 */
package http.report;

import android.text.TextUtils;

import java.util.List;

import events.BaseEvent;
import json.JsonSerializable;
import apms.util.ConfigHolder;
import apms.util.JsonUtils;
import apms.util.RequestMetrics;
import apms.util.RequestSpan;
import apms.util.SafeValues;
import apms.util.TraceSpan;

import org.json.JSONArray;

public class HttpRequestLog extends BaseEvent {

    public String path;
    public String method;
    public long transferTime;
    public int statusCode;
    public long receivedBytes;
    public long sentBytes;
    public String contentType;
    public long requestTime;
    public String errorMessage;
    public String host;
    public int errorCode;
    public String pageName;
    /**
     * One five-element array per TraceSpan taken from metrics.connections, built once in the
     * constructor; never null, because a null list yields an empty array.
     */
    public JSONArray responseHeaders;
    public int connectionRetries;
    public int failureCount;
    /**
     * One eleven-element array per RequestSpan taken from metrics.spans; like responseHeaders, it
     * is an empty array rather than null when the list is missing.
     */
    public JSONArray connectionInfos;
    public int activeSpanCount;
    public int spanCapacity;
    public int attemptCount;
    public int requestSize;
    public int responseSize;
    public int headerSize;
    public int connectTime;
    public int dnsTime;
    public int sendTime;
    public int receiveTime;
    public String exceptionName;
    public int state;
    public String sessionId;
    public String traceId;

    public HttpRequestLog(RequestMetrics metrics) {
        // The event time is the metrics' start time, not the request time.
        eventTime = metrics.startTime;
        eventType = "native_http";
        path = metrics.path;
        method = metrics.method;
        transferTime = metrics.transferTime;
        statusCode = metrics.statusCode;
        receivedBytes = metrics.receivedBytes;
        sentBytes = metrics.sentBytes;
        contentType = metrics.contentType;
        requestTime = metrics.requestTime;
        errorMessage = metrics.getErrorMessage();
        // Each event gets a fresh config that carries the request's session ids. It becomes the
        // first element of the serialized array.
        header = ConfigHolder.create();
        header.setSessionIds(metrics.sessionIds);
        host = metrics.host;
        errorCode = metrics.errorCode;
        pageName = metrics.pageName;
        // Nested arrays are built here, at construction, so later changes to the span objects do
        // not show up in the serialized event.
        responseHeaders = toHeaderArray(metrics.connections);
        connectionRetries = metrics.connectionRetries;
        failureCount = metrics.failureCount;
        connectionInfos = toConnectionArray(metrics.spans);
        activeSpanCount = metrics.activeSpanCount;
        spanCapacity = metrics.spanCapacity;
        attemptCount = metrics.attemptCount;
        requestSize = metrics.requestSize;
        responseSize = metrics.responseSize;
        headerSize = metrics.headerSize;
        connectTime = metrics.connectTime;
        dnsTime = metrics.dnsTime;
        sendTime = metrics.sendTime;
        receiveTime = metrics.receiveTime;
        exceptionName = metrics.exceptionName;
        errorMessage = metrics.getErrorMessage();
        state = metrics.state;
        sessionId = metrics.sessionId;
        traceId = metrics.traceId;
    }

    /**
     * Frozen copy of a TraceSpan, serialized as name, tag, index, sequence, finished.
     */
    public static class ResponseHeader extends JsonSerializable {
        public String name;
        public String tag;
        public int index;
        public int sequence;
        public boolean finished;

        public ResponseHeader(TraceSpan span) {
            name = span.name;
            tag = span.tag;
            index = span.index;
            sequence = span.sequence;
            // Stores whatever finishIfReady returns at construction time, so the flag reflects the
            // span when the event is built, not when it is sent.
            finished = span.finishIfReady();
        }

        @Override
        public JSONArray toJsonArray() {
            JSONArray array = new JSONArray();
            array.put(SafeValues.nullToString(name));
            // The tag falls back inline to the four-letter text "null", not JSON null, so a
            // consumer cannot tell a missing tag from the literal word.
            array.put(tag == null ? "null" : tag);
            JsonUtils.putInt(index, array);
            JsonUtils.putInt(sequence, array);
            array.put(SafeValues.nullToFalse(finished));
            return array;
        }
    }

    /**
     * Frozen copy of a RequestSpan, serialized as an eleven-element array whose order differs from
     * the field order.
     */
    public static class ConnectionInfo extends JsonSerializable {
        public String label;
        public int startOffset;
        public int index;
        public int lastOffset;
        public int endOffset;
        public boolean valid;
        public String host;
        public String path;
        public String query;
        public boolean skipped;
        public String fragment;

        public ConnectionInfo(RequestSpan span) {
            label = span.label;
            startOffset = span.startOffset;
            index = span.index;
            lastOffset = span.lastOffset;
            endOffset = span.endOffset;
            valid = span.valid;
            host = span.host;
            path = span.path;
            query = span.query;
            skipped = span.skipped;
            fragment = span.fragment;
        }

        @Override
        public JSONArray toJsonArray() {
            JSONArray array = new JSONArray();
            array.put(SafeValues.nullToString(label));
            // Order is label, index, startOffset, endOffset, lastOffset, not the declaration
            // order; readers of the array depend on these positions.
            JsonUtils.putInt(index, array);
            JsonUtils.putInt(startOffset, array);
            JsonUtils.putInt(endOffset, array);
            JsonUtils.putInt(lastOffset, array);
            array.put(SafeValues.nullToFalse(valid));
            array.put(host == null ? "null" : host);
            array.put(path == null ? "null" : path);
            array.put(query == null ? "null" : query);
            array.put(SafeValues.nullToFalse(skipped));
            array.put(fragment != null ? fragment : "null");
            return array;
        }
    }

    /**
     * Produces 32 elements: position 0 is the header's own array, 1 is eventTime, 2 is path, and
     * the nested span arrays sit at positions 25 and 28, with traceId last at 31.
     */
    @Override
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        // header is always set by the constructor, so it is non-null here for any instance built
        // through either constructor.
        array.put(header.toJsonArray());
        JsonUtils.putLong(eventTime, array);
        // Null strings are written as the text "null" rather than JSON null, keeping every
        // position a string for the consumer.
        array.put(path == null ? "null" : path);
        JsonUtils.putInt(state, array);
        array.put(host == null ? "null" : host);
        array.put(sessionId == null ? "null" : sessionId);
        array.put(pageName == null ? "null" : pageName);
        array.put(method == null ? "null" : method);
        array.put(contentType == null ? "null" : contentType);
        JsonUtils.putLong(requestTime, array);
        JsonUtils.putInt(statusCode, array);
        JsonUtils.putLong(transferTime, array);
        JsonUtils.putInt(attemptCount, array);
        JsonUtils.putInt(requestSize, array);
        JsonUtils.putInt(responseSize, array);
        JsonUtils.putInt(headerSize, array);
        JsonUtils.putLong(sentBytes, array);
        JsonUtils.putInt(connectTime, array);
        JsonUtils.putInt(dnsTime, array);
        JsonUtils.putInt(sendTime, array);
        JsonUtils.putInt(receiveTime, array);
        JsonUtils.putLong(receivedBytes, array);
        JsonUtils.putInt(errorCode, array);
        JsonUtils.putInt(connectionRetries, array);
        JsonUtils.putInt(failureCount, array);
        array.put(responseHeaders);
        JsonUtils.putInt(activeSpanCount, array);
        JsonUtils.putInt(spanCapacity, array);
        array.put(connectionInfos);
        array.put(errorMessage == null ? "null" : errorMessage);
        array.put(exceptionName == null ? "null" : exceptionName);
        array.put(traceId != null ? traceId : "null");
        return array;
    }

    /**
     * Returns an empty array for a null list, so position 25 is never null; for two spans the
     * result is [[5 values],[5 values]].
     */
    public final JSONArray toHeaderArray(List<TraceSpan> list) {
        if (list == null) {
            return new JSONArray();
        }
        int size = list.size();
        JSONArray ja = new JSONArray();
        for (int i = 0; i < size; i++) {
            TraceSpan item = list.get(i);
            ja.put(new ResponseHeader(item).toJsonArray());
        }
        return ja;
    }

    /**
     * Same null handling as toHeaderArray; a list of three spans gives three eleven-element arrays
     * at position 28.
     */
    public final JSONArray toConnectionArray(List<RequestSpan> list) {
        if (list == null) {
            return new JSONArray();
        }
        int size = list.size();
        JSONArray ja = new JSONArray();
        for (int i = 0; i < size; i++) {
            RequestSpan span = list.get(i);
            ja.put(new ConnectionInfo(span).toJsonArray());
        }
        return ja;
    }

    public String getPath() {
        return path;
    }

    /**
     * Replacing path after construction changes only position 2 of the serialized array; nothing
     * else derives from it.
     */
    public void setPath(String url) {
        path = url;
    }

    /**
     * Runs the full copy first, so the fallback sees the metrics' own exceptionName and only fills
     * a gap.
     */
    public HttpRequestLog(RequestMetrics metrics, String type) {
        this(metrics);
        // TextUtils.isEmpty is true for both null and "", so either case takes type; any non-empty
        // name from the metrics is kept.
        if (TextUtils.isEmpty(exceptionName)) {
            exceptionName = type;
        }
    }
}

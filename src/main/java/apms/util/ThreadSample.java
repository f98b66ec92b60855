package apms.util;

import json.JsonSerializable;

import org.json.JSONArray;

public class ThreadSample extends JsonSerializable {
    public static class ThreadInfo {
        public static final String LINE_SEPARATOR = System.lineSeparator();
        public int priority;
        public String name;
        public String state;
        public String stackTrace = "";

        public ThreadInfo(Thread thread) {
            StringBuilder sb;
            // The thread id keeps threads that share a name apart, e.g. "main tid=1".
            this.name = thread.getName() + " tid=" + thread.getId();
            this.priority = thread.getPriority();
            this.state = thread.getState().toString();
            StackTraceElement[] elements = thread.getStackTrace();
            // A thread with no frames keeps an empty stack trace, never null.
            if (elements.length > 0) {
                sb = new StringBuilder();
                for (StackTraceElement element : elements) {
                    // Each frame becomes a tab-indented "at" line ending in the platform line
                    // separator.
                    sb.append("\tat ").append(element.toString()).append(ThreadInfo.LINE_SEPARATOR);
                }
                this.stackTrace = sb.toString();
            }
        }
    }

    public ThreadSample() {
    }

    public ThreadSample(String threadName, String extra, int samplePeriod, String stackTrace) {
        this.threadName = threadName;
        this.extra = extra;
        // The sample period is stored in code and serialized second.
        this.code = samplePeriod;
        this.detail = stackTrace;
    }


    @Override
    public JSONArray toJson() {
        // Array order is threadName, code, detail, extra; a null detail or extra becomes the text
        // "null".
        JSONArray json = new JSONArray();
        json.put(SafeValues.nullToString(this.threadName));
        JsonUtils.putInt(this.code, json);
        json.put((this.detail == null) ? "null" : this.detail);
        json.put((this.extra == null) ? "null" : this.extra);
        return json;
    }

    public String threadName;
    public String extra;
    public int code;
    public String detail;
}

/*
 * Holds one thread's name, state, priority and stack text, and serializes them as a four-element
 * JSON array. The nested ThreadInfo captures the same facts from a live Thread, building a name
 * that includes the thread id and a line-per-frame stack dump.
 */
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
            // For example, a thread named main with id 2 gives "main tid=2".
            this.name = thread.getName() + " tid=" + thread.getId();
            this.priority = thread.getPriority();
            this.state = thread.getState().toString();
            StackTraceElement[] elements = thread.getStackTrace();
            // A thread with no frames, such as one that has ended, gives an empty array, and
            // stackTrace stays "".
            if (elements.length > 0) {
                sb = new StringBuilder();
                for (StackTraceElement element : elements) {
                    // Each frame becomes a tab, "at ", the frame text and the platform line
                    // separator.
                    sb.append("\tat ").append(element.toString()).append(ThreadInfo.LINE_SEPARATOR);
                }
                this.stackTrace = sb.toString();
            }
        }
    }

    /**
     * Leaves the strings null and priority 0; toJson writes the nulls out as text.
     */
    public ThreadSample() {
    }

    public ThreadSample(String threadName, String state, int priority, String stackTrace) {
        this.threadName = threadName;
        this.state = state;
        this.priority = priority;
        this.detail = stackTrace;
    }


    @Override
    public JSONArray toJson() {
        // Order is threadName, priority, detail, state; a null detail or state becomes the text
        // "null".
        JSONArray json = new JSONArray();
        json.put(SafeValues.nullToString(this.threadName));
        // The priority goes through putInt and SafeValues.nullToNaN.
        JsonUtils.putInt(this.priority, json);
        json.put((this.detail == null) ? "null" : this.detail);
        json.put((this.state == null) ? "null" : this.state);
        return json;
    }

    public String threadName;
    public String state;
    public int priority;
    public String detail;
}
